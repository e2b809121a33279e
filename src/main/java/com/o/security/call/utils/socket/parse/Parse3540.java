/*
 * Parses a JSON reply into retCode and, only when retCode is positive, the call_rc and call_time
 * numbers; missing keys leave fields unchanged.
 */
package com.o.security.call.utils.socket.parse;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Parse3540 extends Parse {

	public long		callRc		= 0;
	public long		callTime	= 0;

	@Override
	public boolean parse(String parseData)
	{
		boolean result = false;

		if	(parseData != null && !parseData.equals(""))
		{
			JSONParser jParse = new JSONParser();

			try{
				JSONObject jObj = (JSONObject)jParse.parse(parseData.trim());

				if	(jObj.containsKey("ret_code"))
					retCode	= (long)(Long)jObj.get("ret_code");

				if	(retCode > 0)
				{
					if	(jObj.containsKey("call_rc"))
						callRc		= (long)(Long)jObj.get("call_rc");
					if	(jObj.containsKey("call_time"))
						callTime	= (long)(Long)jObj.get("call_time");
				}

				// Returns true for any reply that parses as a JSON object, whatever retCode holds.
				result	 = true;
			}catch (Exception e){
			}
		}

		return result;
	}
}
