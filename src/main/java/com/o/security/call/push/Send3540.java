/*
 * Builds the 3540 packet from the four values, encrypts it with ARIACipher under the shared client
 * key and POSTs it through HttpUtil. A reply body is decrypted, parsed and its retCode logged.
 * Nothing is returned: every exception, whether from packing, the cipher or the network, is caught
 * and only logged.
 */
package com.o.security.call.push;

import com.o.security.call.define.DefineClientInfo;
import com.o.security.call.utils.Log;
import com.o.security.call.utils.aria.ARIACipher;
import com.o.security.call.utils.socket.HttpUtil;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.OVPacketResult;
import com.o.security.call.utils.socket.parse.Parse3540;

/**
 * Tells the call server that an inbound call ended (3540) with the given end type, as the inbound
 * call's own end task does.
 */
public class Send3540 implements Runnable
{
	private String callId = null;
	private String channelId = null;
	private String channelStart = null;
	private String endType = null;

	public Send3540( String callId, String channelId, String channelStart, String endType )
	{
		this.callId = callId;
		this.channelId = channelId;
		this.channelStart = channelStart;
		this.endType = endType;
	}

	@Override
	public void run()
	{
		try
		{
			String sendData = MakePacket.make3540(callId, channelId, channelStart, endType);
			ARIACipher cipher = new ARIACipher(DefineClientInfo.ARIA_KEY);
			// The same cipher object later decrypts the reply, so the reply is read with the same
			// key.
			sendData = cipher.encryptString(sendData);

			OVPacketResult result = HttpUtil.sendHttp( "http://203.0.113.37:62401/call" , "3540", "0", sendData, "POST", null, null, 5000 );

			// With no result or no body there is nothing to parse, and the request is not sent
			// again.
			if( result != null && result.bodyData != null )
			{
				Parse3540 parse = new Parse3540();
				parse.parse( cipher.decryptString(result.bodyData.trim()) );
				Log.i( "SECURITY_CALL", "receive 3540 ::" + parse.retCode );
			}
		}
		catch( Exception ex )
		{
			Log.e("SECURITY_CALL", ex.toString(), ex);
		}
	}
}
