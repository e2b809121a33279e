/*
 * Reads a JSON reply string into public fields, starting with ret_code. Only when ret_code is
 * positive does it go on to read the server address and credentials, two codec name strings and a
 * set of numeric audio settings. Keys absent from the reply leave their field at its prior value,
 * so a fresh instance keeps null or 0 for them.
 */
package com.o.security.call.utils.socket.parse;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Parse3520 extends Parse {

	public String		mvIp			= null;
	public long			mvPort			= 0;
	public String		mvId			= null;
	public String		mvPwd			= null;
	public String		hdCodec			= null;
	public String		sdCodec			= null;
	public long			sampleRate		= 0;
	public long			audioDriver		= 0;
	public long			audioSource		= 0;
	public long			audioManager	= 0;
	public long			echoCancel		= 0;
	public long			rxGain			= 0;
	public long			txGain			= 0;
	
	@Override
	public boolean parse(String parseData)
	{
		boolean	result	= false;

		// Null or empty input returns false without touching any field.
		if	(parseData != null && !parseData.equals(""))
		{
			JSONParser	jParse	= new JSONParser();

			try{
				JSONObject	jObj	= (JSONObject)jParse.parse(parseData.trim());

				if	(jObj.containsKey("ret_code"))
					retCode	= (long)(Long)jObj.get("ret_code");

				if	(retCode > 0)
				{
					// retCode 성공일때만 파싱한다.

					if	(jObj.containsKey("mv_ip"))
						mvIp	= (String)jObj.get("mv_ip");
					// Numeric keys are cast through Long because json-simple yields Long for
					// integer literals. A value such as 5060.0 or "5060" throws
					// ClassCastException, so parse returns false, and fields assigned before that
					// point keep their new values.
					if	(jObj.containsKey("mv_port"))
						mvPort	= (long)(Long)jObj.get("mv_port");
					if	(jObj.containsKey("mv_id"))
						mvId	= (String)jObj.get("mv_id");
					if	(jObj.containsKey("mv_pwd"))
						mvPwd	= (String)jObj.get("mv_pwd");

					if	(jObj.containsKey("hd_codec"))
						hdCodec		= (String)jObj.get("hd_codec");
					if	(jObj.containsKey("sd_codec"))
						sdCodec		= (String)jObj.get("sd_codec");

					if	(jObj.containsKey("sample_rate"))
						sampleRate	= (long)(Long)jObj.get("sample_rate");
					if	(jObj.containsKey("audio_driver"))
						audioDriver	= (long)(Long)jObj.get("audio_driver");
					if	(jObj.containsKey("audio_source"))
						audioSource	= (long)(Long)jObj.get("audio_source");
					if	(jObj.containsKey("audio_manager"))
						audioManager	= (long)(Long)jObj.get("audio_manager");
					if	(jObj.containsKey("echo_cancel"))
						echoCancel	= (long)(Long)jObj.get("echo_cancel");
					if	(jObj.containsKey("rx_gain"))
						rxGain	= (long)(Long)jObj.get("rx_gain");
					if	(jObj.containsKey("tx_gain"))
						txGain	= (long)(Long)jObj.get("tx_gain");
				}

				// True means the text parsed as a JSON object, not that the request succeeded: a
				// reply with ret_code 0 still returns true, so callers check retCode.
				result	 = true;
			}catch (Exception e){
			}
		}

		return result;
	}
}
