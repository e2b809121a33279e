/*
 * Parses a JSON charge reply. When its result string is "y", it reads a sale flag, a membership
 * fee and a list array, and each object in that array becomes a ChargeInfo appended to chargeList.
 */
package com.o.security.call.utils.socket.parse;

import com.o.security.call.info.ChargeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ParseChargeList extends Parse {

	public String			result;
	/**
	 * parse never clears this list, so calling parse twice on one instance appends the second list
	 * after the first.
	 */
	public List<ChargeInfo>	chargeList	= new ArrayList<>();
	public String			sale		= "n";
	public long				membershipFee	= 0;

	@Override
	public boolean parse(String parseData)
	{
		boolean	result	= false;

		if	(parseData != null && !parseData.equals(""))
		{
			JSONParser jParse	= new JSONParser();

			try	{
				JSONObject jObj = (JSONObject)jParse.parse(parseData.trim());

				if	(jObj.containsKey("result"))
					this.result	= (String)jObj.get("result");

				// A reply without a result key leaves this.result null, so equals throws
				// NullPointerException, which the catch turns into a false return.
				if	(this.result.equals("y"))
				{
					if	(jObj.containsKey("sale"))
						this.sale	= (String)jObj.get("sale");
					if	(jObj.containsKey("membership_fee"))
						membershipFee	= (long)(Long)jObj.get("membership_fee");

					if	(jObj.containsKey("list"))
					{
						JSONArray	jChargeList	= (JSONArray)jObj.get("list");

						// Each array element must be a JSON object; a non-object element throws
						// ClassCastException, parse returns false, and entries added before it
						// stay in chargeList.
						for	(int i=0; i<jChargeList.size(); i++)
						{
							ChargeInfo			chargeInfo	= new ChargeInfo();
							JSONObject			jChargeInfo	= (JSONObject)jChargeList.get(i);

							if	(jChargeInfo.containsKey("prod_id"))
								chargeInfo.productId	= (String)jChargeInfo.get("prod_id");
							if	(jChargeInfo.containsKey("desc"))
								chargeInfo.desc			= (String)jChargeInfo.get("desc");
							if	(jChargeInfo.containsKey("amount"))
								chargeInfo.amount		= (long)(Long)jChargeInfo.get("amount");
							if	(jChargeInfo.containsKey("dc_amount"))
								chargeInfo.dcAmount		= (long)(Long)jChargeInfo.get("dc_amount");
							if	(jChargeInfo.containsKey("currency"))
								chargeInfo.currency			= (String)jChargeInfo.get("currency");

							this.chargeList.add(chargeInfo);
						}
					}

				}

				result	 = true;
			} catch (Exception e) {
			}
		}

		return result;
	}
}
