/*
 * Reads the JSON reply to request 3010. parse sets the inherited retCode from ret_code and, only
 * for a positive code, copies the chiper, app_ver, app_rel, com_yn, prefix and postfix strings
 * into public fields. Keys that are absent leave their fields null.
 */
package com.o.security.call.utils.socket.parse;

import com.o.security.call.utils.socket.PacketElement;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * 사용자 정의 전문 	3010 응답 	회원가입 전문에 대한 응답 전문
 *
 *
 *
 */
public class Parse3010 extends Parse{

	/** db 암호키 */
	public String dbEnKey				= null;
	/** 실서버 App ver */
	public String appVer				= null;
	/** 테스트 서버 App ver */
	public String appRelease			= null;
	/** 국제전화 동작 유무 */
	public String comYn					= null;

	/** 국제전화 번호 **/
	public String prefix = null;

	/** 국제전화 번호 **/
	public String postfix = null;
	@Override
	public boolean parse(String parseData) {
		
		boolean	result	= false;
		
		// A whitespace-only string passes this check, but the trimmed text fails to parse, so
		// parse returns false from the catch.
		if (parseData == null || parseData.equals("")){
			return result;	
		}
		
		JSONParser	jParse = new JSONParser();
		
		try{
			
			JSONObject	jObj	= (JSONObject) jParse.parse(parseData.trim());
			
			if(jObj.containsKey(PacketElement.RET_CODE)) {
				retCode	= ((Long) jObj.get(PacketElement.RET_CODE)).longValue();
			}		
			
			//실패시에는 아래의 파싱은 진행하지 않는다
			if(retCode > 0){
				
				if(jObj.containsKey(PacketElement.CHIPER)) {
					dbEnKey	= (String) jObj.get(PacketElement.CHIPER);
				}
				
				if(jObj.containsKey(PacketElement.APP_VER)) {
					appVer	= (String) jObj.get(PacketElement.APP_VER);
				}
				
				if(jObj.containsKey(PacketElement.APP_RELEASE)) {
					appRelease	= (String) jObj.get(PacketElement.APP_RELEASE);
				}
				
				if(jObj.containsKey(PacketElement.COM_YN)){
					comYn		= (String) jObj.get(PacketElement.COM_YN);
				}
				
				if(jObj.containsKey(PacketElement.PREFIX)){
					prefix		= (String) jObj.get(PacketElement.PREFIX);
				}

				if(jObj.containsKey(PacketElement.POSTFIX)){
					postfix		= (String) jObj.get(PacketElement.POSTFIX);
				}
			}
			
			
			// True means only that the JSON was read; a non-positive retCode also reaches here
			// with every field untouched.
			result	= true;
			
		}catch(Exception e){
			// A non-string value fails its cast; fields assigned before it keep their new values.
			result	= false;
		}
		
		return result;
	}

}
