/*
 * Runs on a worker thread to ask the server how to set up an incoming call. It gathers account,
 * location, device and network details, encrypts them with ARIACipher, posts them and decrypts the
 * reply. A successful reply launches ActivityInbound with the media server, codec and audio
 * settings plus the call identifiers. A refused reply is stored as a missed call through
 * PushMessageWapper.insertCallLog. The fields are set once in the constructor and read only by
 * run.
 */
package com.o.security.call.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.o.security.call.activity.ActivityInbound;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.define.DefineClientInfo;
import com.o.security.call.utils.DeviceInfoUtil;
import com.o.security.call.utils.Log;
import com.o.security.call.utils.aria.ARIACipher;
import com.o.security.call.utils.socket.HttpUtil;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.OVPacketResult;
import com.o.security.call.utils.socket.parse.Parse3520;

public class Send3520 implements Runnable 
{
	private String callId = null;
	private String senderId = null;
	private String channelId = null;
	private String channelStart = null;
	
	private SecuritySQLiteExecute securitySql = null;
	
	private Context context = null;
	
	public Send3520( Context context, String senderId, String callId, String channelId, String channelStart, SecuritySQLiteExecute securitySql )
	{
		this.senderId = senderId;
		this.callId = callId;
		this.channelId = channelId;
		this.channelStart = channelStart;
		this.securitySql = securitySql;
		this.context = context;
	}
	
	
	
	
	/**
	 * Returns the manufacturer in lower case, or an empty string when Build.MANUFACTURER is null.
	 */
	private String getDeviceManu()
	{
		String deviceManu = Build.MANUFACTURER;
		if(deviceManu != null)
		{
			deviceManu = deviceManu.toLowerCase();
		}
		else
		{
			deviceManu = "";
		}
		return deviceManu;
	}
	
	
	/**
	 * Maps the connection to a network code, checked in order: connected Wi-Fi, then an LTE active
	 * network, then connected mobile, otherwise the Wi-Fi code. Wi-Fi wins even when LTE is also
	 * up. Any exception, such as a null active network when nothing is connected, yields "NT0000".
	 */
	private String getNetWorkState()
	{
		try
		{
			ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo activeInfo = connectionManager.getActiveNetworkInfo();
			int dNetSubtype = activeInfo.getSubtype(); 
			
			if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) 
				return "NT0001";	    
		    if (dNetSubtype == TelephonyManager.NETWORK_TYPE_LTE) 
		    	return "NT0003";
		    if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()) 
		    	return "NT0002";
		    
		    return "NT0001";
		}
		catch(Exception e)
		{
			return "NT0000";
		}
	}

	@Override
	public void run() 
	{	
		try
		{
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
			// Missing preferences become empty strings rather than null.
			String uhid = spf.getString("USER_ID", "");
			String dhid = spf.getString("DEVICE_ID", "");
			String ltid = DeviceInfoUtil.getLocCtr(context);
			
			String deviceModel = DeviceInfoUtil.getDeviceModel();
			String osVer = DeviceInfoUtil.getOSVersion();
			String netState = getNetWorkState();
			String devMaker = getDeviceManu();
			
			String sendData = MakePacket.make3520(uhid, ltid, callId, channelId, channelStart, dhid, deviceModel, osVer, netState, devMaker );
			Log.i( "SECURITY_CALL", "send 3520 ::" + sendData );
			// The same cipher object later decrypts the reply, so the request and the response use
			// one key.
			ARIACipher cipher = new ARIACipher(DefineClientInfo.ARIA_KEY);
			sendData = cipher.encryptString(sendData);
			
			OVPacketResult result = HttpUtil.sendHttp( "http://203.0.113.37:62401/call" , "3520", "0", sendData, "POST", null, null, 5000 );
						
			// A null result or a null body ends the run without launching anything or logging a
			// call.
			if( result != null && result.bodyData != null )
			{
				String str = cipher.decryptString(result.bodyData.trim());
				Parse3520 parse = new Parse3520();
				Log.i( "SECURITY_CALL", "receive 3520" );
				
				// A reply that fails to parse is dropped; only a parsed retCode decides between
				// launching the call screen and logging a missed call.
				if( parse.parse( str ) ) 
				{
					if( parse.retCode == 1 )// 성공 했다면...
					{
						Intent msgIntent = new Intent( context, ActivityInbound.class );
						// SINGLE_TOP with CLEAR_TOP reuses an existing ActivityInbound instead of
						// stacking a second one on top.
						msgIntent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION );
						msgIntent.putExtra("HD_CODEC", parse.hdCodec);
						msgIntent.putExtra("SD_CODEC", parse.sdCodec);
						msgIntent.putExtra("MV_ID", parse.mvId);
						msgIntent.putExtra("MV_IP", parse.mvIp);
						// The port travels as a String and the audio settings below as ints, so
						// the receiver must read each with the matching getter.
						msgIntent.putExtra("MV_PORT", String.valueOf(parse.mvPort));
						msgIntent.putExtra("MV_PWD", parse.mvPwd);
						
						msgIntent.putExtra("CALL_ID", callId);
						msgIntent.putExtra("CHANNEL_ID", channelId);
						msgIntent.putExtra("CHANNEL_START", channelStart);
						msgIntent.putExtra("SENDER_ID", senderId);
						
						msgIntent.putExtra("SAMPLE_RATE", (int)parse.sampleRate);
						msgIntent.putExtra("AUDIO_DRIVER", (int)parse.audioDriver);
						msgIntent.putExtra("AUDIO_SOURCE", (int)parse.audioSource);
						msgIntent.putExtra("AUDIO_MANAGER", (int)parse.audioManager);
						msgIntent.putExtra("ECHO_CANCEL", (int)parse.echoCancel);
						msgIntent.putExtra("RX_GAIN", (int)parse.rxGain);
						msgIntent.putExtra("TX_GAIN", (int)parse.txGain);
						
						// The request code comes from the low 32 bits of the clock, so it varies
						// per launch.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), msgIntent, 0 );
						try
						{
				        	pendingIntent.send();	
				        }
						catch( Exception ex )
				        {
							// A failed launch is only logged; no missed call is recorded.
							Log.e("SECURITY_CALL", ex.toString(), ex);
				        }
	
				    }
					else// 실패면..
					{
						// Any retCode other than 1 records the sender as a missed call.
						PushMessageWapper.insertCallLog( context, senderId, 1,securitySql );
					}
					
				}
			}
		}
		catch( Exception ex )
		{
			// Network, cipher and parsing errors are all logged here, and the call is neither
			// launched nor logged.
			Log.e("SECURITY_CALL", ex.toString(), ex);
		}
	}
	
}
