/*
 * Turns a JSON reply into a list of phone entries. parse reads ret_code first and, only when it is
 * positive, copies each object in phone_list into a new PhonePinInfo appended to phoneList. The
 * boolean result tells whether the text parsed, not whether the server accepted the request.
 */
package com.o.security.call.utils.socket.parse;

import com.o.security.call.info.PhonePinInfo;
import com.o.security.call.utils.socket.PacketElement;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 *	연락처 수신에 대한 응답 전문
 *
 *
 *
 */
public class Parse3000 extends Parse {
	
	public List<PhonePinInfo>		phoneList;
	
	public Parse3000(){
		// The list is created only here and parse only appends to it, so parsing twice on one
		// instance collects the entries of both replies.
		this.phoneList	= new ArrayList<PhonePinInfo>();
	}
	
	@Override
	public boolean parse(String parseData) {
		boolean	result	= false;
		
		if (parseData == null || parseData.equals("")){
			return result;	
		}
		
		JSONParser	jParse = new JSONParser();
		
		try{
			
			JSONObject	jObj	= (JSONObject) jParse.parse(parseData.trim());
			
			// json-simple yields whole numbers as Long, so a quoted or decimal ret_code fails the
			// cast and lands in the catch. Without the key, retCode keeps its prior value, -1 on a
			// fresh object, and the list stays empty.
			if(jObj.containsKey(PacketElement.RET_CODE)) {
				retCode	= ((Long) jObj.get(PacketElement.RET_CODE)).longValue();
			}		
			
			if (retCode > 0 ) {
			
				if(jObj.containsKey(PacketElement.PHONE_LIST)){
					
					JSONArray		jPhoneList	= (JSONArray) jObj.get(PacketElement.PHONE_LIST);
					
					for(int i = 0;i < jPhoneList.size();i++){
						PhonePinInfo info	= new PhonePinInfo();
						JSONObject	jPhoneObj	= (JSONObject) jPhoneList.get(i);
						
						if(jPhoneObj.containsKey(PacketElement.USER_COUNTRY_CD)) {
							info.userCountryCd	= (String) jPhoneObj.get(PacketElement.USER_COUNTRY_CD);
						}
						
						if(jPhoneObj.containsKey(PacketElement.USER_PHONE)) {
							info.userPhone	= (String) jPhoneObj.get(PacketElement.USER_PHONE);
						}
						
						if(jPhoneObj.containsKey(PacketElement.USER_UNIQUE_COUNTRY_CD)) {
							info.userUniqueCountryCd	= (String) jPhoneObj.get(PacketElement.USER_UNIQUE_COUNTRY_CD);
						}
						
						if(jPhoneObj.containsKey(PacketElement.USER_IS_MASTER)) {
							info.isMaster			= (String) jPhoneObj.get(PacketElement.USER_IS_MASTER);
						}
						
						if(jPhoneObj.containsKey(PacketElement.START_DTM)) {
							info.startDtm	= (String) jPhoneObj.get(PacketElement.START_DTM);
						}
						
						if(jPhoneObj.containsKey(PacketElement.END_DTM)) {
							info.endDtm		= (String) jPhoneObj.get(PacketElement.END_DTM);
						}
						
						phoneList.add(info);
					}
				}
			}
			
			
			// Also reached when ret_code is 0 or negative, so callers must test retCode as well as
			// the return value.
			result	= true;
			
		}catch(Exception e){
			// Entries added before a non-object element or a non-string value stay in phoneList.
			result	= false;
		}
		
		return result;
	}
}
