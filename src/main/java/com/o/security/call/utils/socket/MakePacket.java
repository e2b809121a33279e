package com.o.security.call.utils.socket;

import android.text.TextUtils;

import org.json.simple.JSONObject;

/**
 * 사용자 정의 전문을 만들어내는 클래스
 *
 *
 *
 */
public class MakePacket {
	
	/**
	 * 충전 전문생성 	(JSON 사용)
	 * @param token
	 * @param prod
	 * @param userid
	 * @return
	 */
	public static String makeCharge(String token, String prod, String userid) {
		// Uses the "userid" key, not the "user_id" key that every numbered message below sends.
		// The two are different keys on the wire.
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.TOKEN,	 token);
		jObj.put(PacketElement.PROD,	 prod);
		jObj.put(PacketElement.USERID,	 userid);
		// A null argument is still written, as its key with a JSON null value.
		return jObj.toJSONString();	
	}
	
	/**
	 * 전문번호 3000
	 * 어플 번호동기화 요청 전문
	 * @param userId
	 * @param deviceId
	 * @return
	 */
	public static String make3000(String userId, String deviceId, String language){
		// JSONObject is a HashMap, so the key order in the output follows hashing, not the order
		// of these put calls.
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,		userId);
		jObj.put(PacketElement.DEVICE_ID,	deviceId);
		jObj.put(PacketElement.LANGUAGE,	language);
		// These codes are fixed literals repeated in 3010 and 3020, and device_os also in 3200,
		// 3400 and 3520. Change them together.
		jObj.put(PacketElement.APP_CD,		"ACT0001");
		jObj.put(PacketElement.MARKET_CD,	"MKT0001");
		jObj.put(PacketElement.DEVICE_OS,	"AT0001");
		
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3010
	 * 회원가입 전문
	 * @param userId
	 * @param deviceId
	 * @param language
	 * @return
	 */
	public static String make3010(String userId, String deviceId, String language, String password, String pushToken){
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,		userId);
		jObj.put(PacketElement.DEVICE_ID,	deviceId);
		jObj.put(PacketElement.LANGUAGE,	language);
		jObj.put(PacketElement.USER_PWD,	password);
		jObj.put(PacketElement.APP_CD,		"ACT0001");
		jObj.put(PacketElement.MARKET_CD,	"MKT0001");
		jObj.put(PacketElement.DEVICE_OS,	"AT0001");
		// TextUtils.isEmpty is true for both null and "", so a missing token leaves the push_token
		// key out entirely rather than sending it empty.
		if (!TextUtils.isEmpty(pushToken)) {
			jObj.put(PacketElement.PUSH_TOKEN, pushToken);
		}
		
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3020
	 * 가입자 시작 전문
	 * @param userId
	 * @param deviceId
	 * @param language
	 * @return
	 */
	public static String make3020(String userId, String deviceId, String language, String password, String pushToken, String autoLogin){
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,		userId);
		jObj.put(PacketElement.DEVICE_ID,	deviceId);
		jObj.put(PacketElement.LANGUAGE,	language);
		jObj.put(PacketElement.USER_PWD,	password);
		jObj.put(PacketElement.APP_CD,		"ACT0001");
		jObj.put(PacketElement.MARKET_CD,	"MKT0001");
		jObj.put(PacketElement.DEVICE_OS,	"AT0001");			//안드로이드
		if (!TextUtils.isEmpty(pushToken)) {
			jObj.put(PacketElement.PUSH_TOKEN, pushToken);
		}
		// Unlike push_token, auto_login is always written, so a null autoLogin goes out as a JSON
		// null.
		jObj.put(PacketElement.AUTO_LOGIN, autoLogin);
		
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3030
	 * 어플 시작전문
	 * @param userId
	 * @param deviceId
	 * @param language
	 * @param password
	 * @return
	 */
	public static String make3030(String userId, String deviceId, String language, String password){
		// Carries no app_cd, market_cd or device_os, unlike 3000, 3010 and 3020.
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,		userId);
		jObj.put(PacketElement.DEVICE_ID,	deviceId);
		jObj.put(PacketElement.LANGUAGE,	language);
		jObj.put(PacketElement.USER_PWD,	password);
		
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3040
	 * 비밀번호 수정전문
	 * @param userId
	 * @param deviceId
	 * @param language
	 * @return
	 */
	public static String make3040(String userId, String deviceId, String language, String password, String oriPassword){
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,				userId);
		jObj.put(PacketElement.DEVICE_ID,			deviceId);
		jObj.put(PacketElement.LANGUAGE,			language);
		// password goes under user_pwd and oriPassword under user_ori_pwd. Both are Strings, so
		// swapping the arguments compiles and swaps the fields.
		jObj.put(PacketElement.USER_PWD,			password);
		jObj.put(PacketElement.USER_ORI_PWD,		oriPassword);
		
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3050
	 * 패스워드 유효성 검사 전문
	 * @param userId
	 * @param deviceId
	 * @param language
	 * @return
	 */
	public static String make3050(String userId, String deviceId, String language, String password){
		// Builds the same four keys as make3030. Only the message number differs.
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,				userId);
		jObj.put(PacketElement.DEVICE_ID,			deviceId);
		jObj.put(PacketElement.LANGUAGE,			language);
		jObj.put(PacketElement.USER_PWD,			password);
		
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3060
	 * 가입자 정보 수정 	전문요청
	 * @param userId
	 * @param deviceId
	 * @param pushToken
	 * @return
	 */
	public static String make3060(String userId, String deviceId, String pushToken){
		// With a null or empty push token the body holds only user_id and device_id.
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,				userId);
		jObj.put(PacketElement.DEVICE_ID,			deviceId);
		if (!TextUtils.isEmpty(pushToken)) {
			jObj.put(PacketElement.PUSH_TOKEN, pushToken);
		}
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3070
	 * 회원탈퇴 	전문요청
	 * @param userId
	 * @param deviceId
	 * @return
	 */
	public static String make3070(String userId, String deviceId){
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,				userId);
		jObj.put(PacketElement.DEVICE_ID,			deviceId);
		
		return jObj.toJSONString();
	}

	/**
	 * 전문번호 3075
	 * 대표번호 추가 전문
	 * @param userId
	 * @param deviceId
	 * @param userCountryCd
	 * @param userPhone
	 * @return
	 */
	public static String make3075(String userId, String deviceId, String userCountryCd, String userPhone, String unCountryCode){
		// Builds exactly the same keys as make3080, so the body alone does not tell an add from a
		// delete.
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,				userId);
		jObj.put(PacketElement.DEVICE_ID,			deviceId);
		jObj.put(PacketElement.USER_COUNTRY_CD,		userCountryCd);
		jObj.put(PacketElement.USER_PHONE,			userPhone);
		jObj.put(PacketElement.USER_UNIQUE_COUNTRY_CD,	unCountryCode);

		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3080
	 * 대표번호 삭제 전문
	 * @param userId
	 * @param deviceId
	 * @param userCountryCd
	 * @param userPhone
	 * @return
	 */
	public static String make3080(String userId, String deviceId, String userCountryCd, String userPhone, String unCountryCode){
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,				userId);
		jObj.put(PacketElement.DEVICE_ID,			deviceId);
		jObj.put(PacketElement.USER_COUNTRY_CD,		userCountryCd);
		jObj.put(PacketElement.USER_PHONE,			userPhone);
		jObj.put(PacketElement.USER_UNIQUE_COUNTRY_CD,	unCountryCode);
		
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3090
	 * DEALER 시작 전문
	 * @param userId
	 * @param deviceId
	 * @param dealerCd
	 * @return
	 */
	public static String make3090(String userId, String deviceId, String dealerCd){
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,				userId);
		jObj.put(PacketElement.DEVICE_ID,			deviceId);
		jObj.put(PacketElement.DEALER_CD,			dealerCd);
		
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3200
	 * 사용자 정의 전문	VoIP 200 전문에 대응
	 * 국제전화 시작 전문요청
	 * @param userId
	 * @param deviceId
	 * @param language
	 * @param appVer
	 * @param userCountryCd
	 * @param userPhone
	 * @param calledId
	 * @param calledNc
	 * @param calledUnc
	 * @param locCtr
	 * @param deviceModel
	 * @param deviceOsVer
	 * @param deviceManu
	 * @param networkType
	 * @return
	 */
	public static String make3200(
			String userId,
			String deviceId,
			String language,
			String appVer,
			String userCountryCd,
			String  userPhone,
			String  calledId,
			String  calledNc,
			String  calledUnc,
			String  locCtr,
			String  deviceModel,
			String  deviceOsVer,
			String  networkType,
			String deviceManu){
		// The argument order is networkType then deviceManu. All arguments are Strings, so a
		// positional swap compiles and silently exchanges the two fields.
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,				userId);
		jObj.put(PacketElement.DEVICE_ID,			deviceId);
		jObj.put(PacketElement.LANGUAGE,			language);							//사용자의 국가 언어코드
		jObj.put(PacketElement.APP_VER,		 		appVer);							//콜서버의 APP_VER과 일치여부 확인
		jObj.put(PacketElement.USER_COUNTRY_CD,		userCountryCd);						//사용자의 국가별 대표번호
		jObj.put(PacketElement.USER_PHONE,			userPhone);							//사용자의 대표번호
		jObj.put(PacketElement.CALLED_ID,			calledId);							//국제전화에서 수신자 번호
		// called_id, called_nc and called_unc are three separate keys, each filled from its own
		// argument.
		jObj.put(PacketElement.CALLED_NC,			calledNc);							//국제전화에서 수신자 번호
		jObj.put(PacketElement.CALLED_UNC,			calledUnc);							//국제전화에서 수신자 번호
		jObj.put(PacketElement.LOC_CTR,				locCtr);							//현재 위치한 (GPS)국가코드
		//단말기 정보 필수로 삽입요청
		jObj.put(PacketElement.DEVICE_OS,			"AT0001");							//고정값
		jObj.put(PacketElement.DEVICE_MODEL,		deviceModel);						//단말기모델명
		jObj.put(PacketElement.DEVICE_OS_VER,		deviceOsVer);						//단말기 OS 버전
		jObj.put(PacketElement.DEVICE_MANU,			deviceManu);						//단말기 제조사
		jObj.put(PacketElement.NETWORK_TYPE,		networkType);						//통신사 명칭
		
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3095
	 * 쿠폰번호 전송 전문
	 * @param userId
	 * @param deviceId
	 * @param couponNumber
	 * @return
	 */
	public static String make3095(String userId, String deviceId, String couponNumber) {
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,				userId);
		jObj.put(PacketElement.DEVICE_ID,			deviceId);
		jObj.put(PacketElement.COUPON_NO,			couponNumber);
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3400
	 * 사용자 정의 전문	VoIP 400 전문에 대응
	 * @param userId
	 * @param deviceId
	 * @param language
	 * @param appVer
	 * @param locCtr
	 * @param deviceModel
	 * @param deviceOsVer
	 * @param deviceManu
	 * @param networkType
	 * @return
	 */
	public static String make3400(
			String userId,
			String deviceId,
			String language,
			String appVer,
			String locCtr,
			String  deviceModel,
			String  deviceOsVer,
			String  networkType,
			String deviceManu){
		// Same layout as 3200 without the user phone and called-party fields. The same
		// networkType-before-deviceManu argument order applies.
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID,				userId);
		jObj.put(PacketElement.DEVICE_ID,			deviceId);
		jObj.put(PacketElement.LANGUAGE,			language);							//사용자의 국가 언어코드
		jObj.put(PacketElement.APP_VER,		 		appVer);							//콜서버의 APP_VER과 일치여부 확인
		jObj.put(PacketElement.LOC_CTR,				locCtr);							//현재 위치한 (GPS)국가코드
		//단말기 정보 필수로 삽입요청
		jObj.put(PacketElement.DEVICE_OS,			"AT0001");							//고정값
		jObj.put(PacketElement.DEVICE_MODEL,		deviceModel);						//단말기모델명
		jObj.put(PacketElement.DEVICE_OS_VER,		deviceOsVer);						//단말기 OS 버전
		jObj.put(PacketElement.DEVICE_MANU,			deviceManu);						//단말기 제조사
		jObj.put(PacketElement.NETWORK_TYPE,		networkType);						//통신사 명칭
		
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3520
	 * START CALL
	 * 상대방 수신 메시지
	 * @param userId
	 * @param locCtr
	 * @param callId
	 * @param channelId
	 * @param channelStart
	 * @param deviceId
	 * @param deviceModel
	 * @param deviceOsVer
	 * @param networkType
	 * @param deviceManu
	 * @return
	 */
	public static String make3520(
			String userId,
			String locCtr,
			String callId,
			String channelId,
			String channelStart,
			String deviceId,
			String deviceModel,
			String deviceOsVer,
			String networkType,
			String deviceManu){
		// deviceId comes sixth here, after the channel fields, not second as in the other
		// builders.
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.USER_ID, userId);
		jObj.put(PacketElement.LOC_CTR, locCtr);
		jObj.put(PacketElement.CALL_ID, callId);
		jObj.put(PacketElement.CHANNEL_ID, channelId);
		jObj.put(PacketElement.CHANNEL_START, channelStart);
		jObj.put(PacketElement.DEVICE_ID, deviceId);
		jObj.put(PacketElement.DEVICE_OS,	"AT0001");							//고정값
		jObj.put(PacketElement.DEVICE_MODEL,		deviceModel);						//단말기모델명
		jObj.put(PacketElement.DEVICE_OS_VER,		deviceOsVer);						//단말기 OS 버전
		jObj.put(PacketElement.DEVICE_MANU,			deviceManu);						//단말기 제조사
		jObj.put(PacketElement.NETWORK_TYPE,		networkType);						//통신사 명칭
		
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3530
	 * START CALL
	 * 상대방 수신 메시지
	 * @param mvId
	 * @param callId
	 * @param channelId
	 * @param channelStart
	 * @return
	 */
	public static String make3530(String mvId, String callId, String channelId, String channelStart) {
		// Writes the same mv_id key that Parse3200 and Parse3400 read from their responses.
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.MV_ID, mvId);
		jObj.put(PacketElement.CALL_ID, callId);
		jObj.put(PacketElement.CHANNEL_ID, channelId);
		jObj.put(PacketElement.CHANNEL_START, channelStart);
		return jObj.toJSONString();
	}
	
	/**
	 * 전문번호 3540
	 * STOP CALL
	 * 상대방 수신 메시지
	 * @param callId
	 * @param channelId
	 * @param channelStart
	 * @param endType
	 * @return
	 */
	public static String make3540(String callId, String channelId, String channelStart, String endType){
		// Carries no user or device id, only the call, channel and end-type fields.
		JSONObject jObj = new JSONObject();
		jObj.put(PacketElement.CALL_ID, callId);
		jObj.put(PacketElement.CHANNEL_ID, channelId);
		jObj.put(PacketElement.CHANNEL_START, channelStart);
		jObj.put(PacketElement.END_TYPE, endType);
		
		return jObj.toJSONString();
	}
}
