package com.o.security.call.utils.socket;

/**
 * 전문에서 쓰이는 각각의 기본 요소들을 저장하는 클래스
 *
 *
 *
 */
public class PacketElement {
	
	/**
	 * These values are wire keys. Changing one changes both what the builders send and what the
	 * parsers look for. prefix and postfix are read by Parse3010 and Parse3020.
	 */
	public static final String PREFIX = "prefix";

	//기본 요소 TAG
	public static final String USERID	 							= "userid";
	public static final String TOKEN 	 							= "token";
	public static final String TOKEN1 	 							= "token1";
	public static final String TOKEN2 	 							= "token2";
	public static final String PROD 	 							= "prod";
	public static final String AMOUNT 	 							= "amount";
	public static final String START_DTM	 					 	= "start_dtm";
	public static final String END_DTM	 							= "end_dtm";
	public static final String CALL_TIME 	 						= "call_time";
	public static final String CALL_RC 	 							= "call_rc";
	public static final String MV_IP								= "mv_ip";
	public static final String MV_PORT								= "mv_port";
	/**
	 * Written by make3530 and read by Parse3200 and Parse3400.
	 */
	public static final String MV_ID 	 							= "mv_id";
	public static final String MV_PWD 	 							= "mv_pwd";
	public static final String CALL_ID 		 						= "call_id";
	public static final String MSG_ID 	 							= "msg_id";
	/**
	 * Parsers read ret_code as a JSON integer and treat only values above 0 as success.
	 */
	public static final String RET_CODE 	 						= "ret_code";
	public static final String RESULT								= "result";
	public static final String LIST									= "list";
	public static final String DESC									= "desc";
	
	
	/**
	 * Differs from the "userid" key above, which only makeCharge sends.
	 */
	public static final String USER_ID								= "user_id";
	public static final String DEVICE_ID							= "device_id";
	public static final String LANGUAGE								= "language";
	public static final String APP_VER								= "app_ver";
	public static final String USER_COUNTRY_CD						= "user_country_cd"; //사용자의 국가별 대표번호
	public static final String USER_PHONE							= "user_phone"; //사용자의 대표번호
	public static final String CALLED_ID							= "called_id"; //국제전화에서 수신자 번호
	public static final String CALLED_NC							= "called_nc"; //국제전화에서 수신자 번호
	public static final String CALLED_UNC							= "called_unc"; //국제전화에서 수신자 번호
	public static final String LOC_CTR								= "loc_ctr"; //현재 위치한 국가코드
	public static final String DEVICE_OS							= "device_os";
	public static final String DEVICE_MODEL							= "device_model";
	public static final String DEVICE_OS_VER						= "device_os_ver";
	public static final String NETWORK_TYPE							= "network_type";
	public static final String DEVICE_MANU							= "device_manu";
	public static final String COUPON_NO							= "coupon_no";
	
	
	public static final String RX_GAIN                  			= "rx_gain";
    public static final String TX_GAIN                  			= "tx_gain";
    /**
     * The wire key is spelled "chiper" and must match the server text exactly. Parse3010 and
     * Parse3020 store its value in dbEnKey.
     */
    public static final String CHIPER	                 			= "chiper";		// db key 값
	public static final String APP_CD								= "app_cd";		// 앱번호에 대응
	public static final String MARKET_CD							= "market_cd";		// 배포마켓의 코드 번호
	/**
	 * The constant name and the key differ: APP_RELEASE maps to "app_rel".
	 */
	public static final String APP_RELEASE							= "app_rel";	// 앱 버전에 대한 실서버 / 테스트서버의 구분값
	public static final String MEMBERSHIP_FEE						= "membership_fee";
	public static final String PUSH_TOKEN							= "push_token";	//푸시토큰
	public static final String USER_ORI_PWD							= "user_ori_pwd";	//기존암호값
    public static final String DC_AMOUNT							= "dc_amount";		//할인요금
    public static final String AUTO_LOGIN							= "auto_login";		//자동 로그인
    public static final String SALE									= "sale";
    public static final String PROD_ID								= "prod_id";		//빌링연동을 위한 ID
    public static final String DEALER_CD							= "dealer_cd";		//DEALER 청약을 위한 코드
    public static final String HD_CODEC 							= "hd_codec";	// HD 코덱 수신
    public static final String SD_CODEC 							= "sd_codec";	// SD 코덱 수신
    public static final String SAMPLE_RATE							= "sample_rate";
    public static final String AUDIO_DRIVER							= "audio_driver";
    public static final String AUDIO_SOURCE							= "audio_source";
    public static final String AUDIO_MANAGER						= "audio_manager";
    public static final String ECHO_CANCEL							= "echo_cancel";
    public static final String POSTFIX 								= "postfix";
    public static final String END_TYPE								= "end_type";
    /**
     * Must be a JSON array of objects, because Parse3000 casts each element to JSONObject.
     */
    public static final String PHONE_LIST							= "phone_list";//DB 연락처 동기화할때 사용하는 필드
    public static final String COM_YN								= "com_yn";//SIM 없는 단말기 대응
    public static final String CURRENCY								= "currency";//충전금액 화폐단위
    
    //기타 추가 요소
	public static final String USER_IS_MASTER						= "is_master";			//사용자의 대표번호 식별 파라메터
	/**
	 * In 3040 this holds the password argument, while oriPassword goes under user_ori_pwd.
	 */
	public static final String USER_PWD								= "user_pwd";			//사용자 비밀번호 파라메터
	/**
	 * Sent by 3075 and 3080 and also read back per entry of the 3000 phone_list.
	 */
	public static final String USER_UNIQUE_COUNTRY_CD = "user_unique_country_cd";  //사용자의 고유 국가번호
	public static final String CHANNEL_ID							= "channel_id"; //채널아이디
	public static final String CHANNEL_START						= "channel_start"; //채널시작 유무	
}
