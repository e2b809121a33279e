/*
 * Reads the JSON reply to call request 3200 into public fields for a media server and audio
 * settings. parse trims and parses the text, sets retCode from ret_code, and only for a positive
 * code copies each key present. String keys go to the mv and codec fields; integer keys go to the
 * port, audio and gain fields. Absent keys keep their defaults, null or 0, so a 0 cannot be told
 * apart from a value that was never sent.
 */
package com.o.security.call.utils.socket.parse;

import com.o.security.call.utils.socket.PacketElement;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * 사용자 정의 전문 	VoIP	3200 응답
 * 국제전화 시작 전문요청 응답 전문
 *
 *
 *
 */
public class Parse3200 extends Parse {
	
	/** 미디어서버 ip */
	public String mvIp			= null;
	/** 미디어 서버 port */
	public long mvPort			= 0;
	/** 미디어 서버 ID */
	public String mvId			= null;
	/** 미디어 서버 password */
	public String mvPwd			= null;
	
	/** HD  CODEC */
	public String hdCodec		= null;
	/** SD  CODEC */
	public String sdCodec		= null;
	
	/** sampleRate */
	public long sampleRate		= 0;
	/** audioDriver */
	public long audioDriver		= 0;
	/** audioSource */
	public long audioSource		= 0;
	/** audioManager */
	public long audioManager	= 0;
	/** echoCancel */
	public long echoCancel		= 0;
	
	/** receiveGain */
	public long rxGain			= 0;
	/** transmitGain */
	public long txGain			= 0;
	
	@Override
	public boolean parse(String parseData) {
		boolean	result	= false;
		if (parseData == null || parseData.equals("")){
			return result;	
		}
		
		JSONParser	jParse = new JSONParser();
		
		try{
			JSONObject	jObj	= (JSONObject) jParse.parse(parseData.trim());
			
			if(jObj.containsKey(PacketElement.RET_CODE)) {
				// Example: {"ret_code":1,"mv_port":5060} gives retCode 1 and mvPort 5060, leaves
				// every other field unchanged, and parse returns true.
				retCode	= ((Long) jObj.get(PacketElement.RET_CODE)).longValue();
			}		
			
			//실패시에는 아래의 파싱은 진행하지 않는다
			if(retCode > 0){
				
				if(jObj.containsKey(PacketElement.MV_IP)) {
					mvIp	= (String) jObj.get(PacketElement.MV_IP);
				}
				
				if(jObj.containsKey(PacketElement.MV_PORT)) {
					// The Long cast needs a JSON integer. A quoted "5060" or 5060.0 raises
					// ClassCastException and stops the reads at this key.
					mvPort	= ((Long) jObj.get(PacketElement.MV_PORT)).longValue();
				}
				
				if(jObj.containsKey(PacketElement.MV_ID)) {
					mvId	= (String) jObj.get(PacketElement.MV_ID);
				}
				
				if(jObj.containsKey(PacketElement.MV_PWD)) {
					mvPwd	= (String) jObj.get(PacketElement.MV_PWD);
				}
				
				if(jObj.containsKey(PacketElement.HD_CODEC)) {
					hdCodec	= (String) jObj.get(PacketElement.HD_CODEC);
				}
				
				if(jObj.containsKey(PacketElement.SD_CODEC)) {
					sdCodec	= (String) jObj.get(PacketElement.SD_CODEC);
				}
				
				if(jObj.containsKey(PacketElement.SAMPLE_RATE)) {
					sampleRate	= ((Long) jObj.get(PacketElement.SAMPLE_RATE)).longValue();
				}
				
				if(jObj.containsKey(PacketElement.AUDIO_DRIVER)) {
					audioDriver	= ((Long) jObj.get(PacketElement.AUDIO_DRIVER)).longValue();
				}
				
				if(jObj.containsKey(PacketElement.AUDIO_SOURCE)) {
					audioSource	= ((Long) jObj.get(PacketElement.AUDIO_SOURCE)).longValue();
				}
				
				if(jObj.containsKey(PacketElement.AUDIO_MANAGER)) {
					audioManager	= ((Long) jObj.get(PacketElement.AUDIO_MANAGER)).longValue();
				}
				
				if(jObj.containsKey(PacketElement.ECHO_CANCEL)) {
					echoCancel	= ((Long) jObj.get(PacketElement.ECHO_CANCEL)).longValue();
				}
				
				if(jObj.containsKey(PacketElement.RX_GAIN)) {
					rxGain	= ((Long) jObj.get(PacketElement.RX_GAIN)).longValue();
				}
				
				if(jObj.containsKey(PacketElement.TX_GAIN)) {
					txGain	= ((Long) jObj.get(PacketElement.TX_GAIN)).longValue();
				}
				
			}
			// Also reached for ret_code 0 or below, where no field is touched, so check retCode
			// before using the results.
			result	= true;
			
		}catch(Exception e){
			// Fields assigned before the failing key keep their values, so a false result can
			// leave the object partly filled.
			result	= false;
		}

		return result;
	}

}
