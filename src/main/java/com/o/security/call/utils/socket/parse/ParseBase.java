/*
 * Parses a JSON reply only for its ret_code, setting the inherited retCode; returns true if the
 * text is a JSON object, and false for null, empty or malformed input.
 */
package com.o.security.call.utils.socket.parse;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ParseBase extends Parse {

	@Override
	public boolean parse(String rqData)
	{
		boolean result = false;

		if	(rqData != null && !rqData.equals(""))
		{
			JSONParser jParse = new JSONParser();

			try	{
				JSONObject	jObj = (JSONObject)jParse.parse(rqData.trim());

				if	(jObj.containsKey("ret_code"))
					retCode		= (long)(Long)jObj.get("ret_code");

				result = true;
			} catch (Exception e) {
			}
		}

		return result;
	}
}
