/*
 * Parses a JSON reply for two string tokens, token1 and token2, returning true if the text is a
 * JSON object.
 */
package com.o.security.call.utils.socket.parse;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ParseChargeRsa extends Parse {

	/**
	 * Stays "" when its key is absent, but a key present with a JSON null value sets it to null.
	 */
	public String	token1	= "";
	public String	token2	= "";
	
	@Override
	public boolean parse(String parseData)
	{
		boolean	result	= false;

		if	(parseData != null && !parseData.equals(""))
		{
			JSONParser jParse	= new JSONParser();

			try	{
				JSONObject jObj = (JSONObject)jParse.parse(parseData.trim());

				if	(jObj.containsKey("token1"))
					token1	= (String)jObj.get("token1");
				if	(jObj.containsKey("token2"))
					token2	= (String)jObj.get("token2");

				result	 = true;
			} catch (Exception e) {
			}
		}

		return result;
	}
}
