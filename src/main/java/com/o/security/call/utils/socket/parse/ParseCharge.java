/*
 * Parses a JSON reply for its string result field, returning true if the text is a JSON object.
 */
package com.o.security.call.utils.socket.parse;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ParseCharge extends Parse {

	public String	result;

	@Override
	public boolean parse(String parseData)
	{
		// This local boolean shadows the result field, so the field is written through
		// this.result.
		boolean	result	= false;

		if	(parseData != null && !parseData.equals(""))
		{
			JSONParser jParse	= new JSONParser();

			try	{
				JSONObject jObj = (JSONObject)jParse.parse(parseData.trim());

				if	(jObj.containsKey("result"))
					this.result	= (String)jObj.get("result");

				result	 = true;
			} catch (Exception e) {
			}
		}

		return result;
	}
}
