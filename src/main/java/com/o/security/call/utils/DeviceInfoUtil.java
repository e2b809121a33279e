/*
 * Gathers device, SIM, network and app details for the rest of the app, mostly through
 * TelephonyManager, and turns operator codes into two-letter country codes. Most getters come in
 * pairs: a Context overload fetches TelephonyManager and delegates to an overload that takes the
 * manager. All country lookups go through getServiceNationIdFromMcc, and operator names first pass
 * through removeTokenChar. The default SharedPreferences serve as override or cache for the keys
 * "SIM_SUB_CTR", "SIM_CUR_LOC", "DEVICE_ID" and "LANGUAGE", so a stored value there wins over what
 * the hardware reports.
 */
package com.o.security.call.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfoUtil {

	/**
	 * The three characters stripped from operator names by removeTokenChar before those names
	 * reach the country lookup.
	 */
	public static final String Token_1 = "&";
	public static final String Token_2 = "|";
	public static final String Token_3 = "`";
	
	/**
	 * SIM CARD(USIM) 일련번호.
	 */
	public static String getSimSerialNumber(Context context) {

		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager may return null here, for example with no SIM, so the result is
		// normalised to an empty string below.
		String num = tManager.getSimSerialNumber();

		if (num == null)
			num = "";

		return num;
	}

	/**
	 * SIM CARD(USIM)의 국가 코드. 기기 국가 코드(Locale) 와 다름
	 * 
	 * @param context
	 * @return ISO CountryCode인 2자리 문자열(1개 항목)
	 */

	public static String getSubCtr(Context context) {

		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Delegates so callers that already hold a TelephonyManager, such as getRoamingYN, can
		// reuse it.
		return getSubCtr(context, tManager);
	}

	public static String getSubCtr(Context context, TelephonyManager tManager) {

		// A value stored under "SIM_SUB_CTR" overrides the SIM-derived code. The default argument
		// is still computed on every call, because Java evaluates arguments before getString runs.
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
		// The ISO code is upper-cased and the operator name is upper-cased and stripped, so the
		// name comparison in getServiceNationIdFromMcc is case-insensitive.
		return spf.getString("SIM_SUB_CTR", getServiceNationIdFromMcc(tManager.getSimOperator(), tManager.getSimCountryIso().toUpperCase(),
								removeTokenChar(tManager.getSimOperatorName().toUpperCase())));
	}

	/**
	 * SIM CARD(USIM)의 Mobile(무선통신) Network Operator(통신회사) 코드
	 * 
	 * @return mcc + mnc 정보 (1개 항목)
	 */
	public static String getSubMno(Context context) {

		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return getSubMno(tManager);
	}

	public static String getSubMno(TelephonyManager tManager) {

		// The SIM operator string is MCC followed by MNC; null is turned into "" so callers can
		// concatenate or compare without a check.
		String mno = tManager.getSimOperator();
		if (mno == null)
			mno = "";
		return mno;
	}

	/**
	 * 접속한 네트워크 기준의 실제 현재 위치 국가 코드를 리턴한다
	 *
	 * @param context
	 * @return LOCATED 국가코드.
	 */
	public static String getRealCurCtr(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Uses the network side (getNetworkOperator and its country and name) instead of the SIM
		// side, so while roaming it reflects where the device is, not where the SIM was issued.
		return getServiceNationIdFromMcc(tManager.getNetworkOperator(),
				tManager.getNetworkCountryIso().toUpperCase(),
				removeTokenChar(tManager.getNetworkOperatorName().toUpperCase()));
	}

	/**
	 * SIM 기준의 실제 국가 코드를 리턴한다
	 *
	 * @param context
	 * @return SIM 국가 코드.
	 */
	public static String getRealSubCtr(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Same computation as the default in getSubCtr, but without the "SIM_SUB_CTR" preference
		// override.
		return getServiceNationIdFromMcc(tManager.getSimOperator(), tManager.getSimCountryIso().toUpperCase(),
				removeTokenChar(tManager.getSimOperatorName().toUpperCase()));
	}

	/**
	 * 접속한 네트워크 기준의 현재 위치 국가 코드. 구할 수 없으면 'HK'
	 * 
	 * @param context
	 * @return ISO CountryCode인 2자리 문자열(1개 항목)
	 */
	public static String getLocCtr(Context context) {

		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The public fallback: when neither the network nor the "SIM_CUR_LOC" preference yields a
		// code, "HK" is returned, so this overload never returns empty.
		String ret = getLocCtr(context, tManager); 
		if (TextUtils.isEmpty(ret))
			ret = "HK";
		return ret;
	}

	public static String getLocCtr(Context context, TelephonyManager tManager) {

		// Tries the live network first. getRealCurCtr fetches its own TelephonyManager, so the
		// tManager argument is only used for the preference default below.
		String cur = getRealCurCtr(context);
		if (TextUtils.isEmpty(cur)) {
			// Only reached when the network gives nothing. A stored "SIM_CUR_LOC" wins; otherwise
			// the default recomputes the same network lookup through tManager.
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
			cur = spf.getString("SIM_CUR_LOC", getServiceNationIdFromMcc(tManager.getNetworkOperator(),
											tManager.getNetworkCountryIso().toUpperCase(),
											removeTokenChar(tManager.getNetworkOperatorName().toUpperCase())));
		}
		
		// May still be empty here, unlike the single-argument overload, which substitutes "HK".
		return cur;
	}

	/**
	 * 현재 접속한 네트워크의 통신회사 이름 (대문자)
	 * 
	 * @return 현재(Call)시의 Mobile Carrier 정보 (1개 항목)
	 */
	public static String getLocMno(Context context) {

		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return getLocMno(tManager);
	}

	public static String getLocMno(TelephonyManager tManager) {

		// The operator name is upper-cased before the null check, so the check below only guards
		// the assignment, not the toUpperCase call.
		String mno = tManager.getNetworkOperatorName().toUpperCase();
		if (mno == null)
			mno = "";
		return mno;
	}

	public static String getRoamingYN(Context context) {

		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// SIM country (with its preference override) versus current location country. Roaming is
		// "Y" whenever the two strings differ, including when either one is empty.
		String sub = getSubCtr(context, tManager);
		String cur = getLocCtr(context, tManager);

		// Example: SIM mcc "450..." gives "KR" and the network mcc also gives "KR", so the result
		// is "N". If the network gives "JP" instead, the result is "Y".
		return sub.equals(cur) ? "N" : "Y";
	}

	/**
	 * 기기 고유 일련번호.
	 */
	public static String getDeviceId(Context context) {

		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
		// The ID is cached in preferences after the first successful read, so later calls skip
		// TelephonyManager.
		String deviceId = spf.getString("DEVICE_ID", null);
		if (TextUtils.isEmpty(deviceId)) {
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// When TelephonyManager returns null, an empty string is stored. Because isEmpty
			// treats "" as missing, the next call queries the hardware again.
			if (tManager.getDeviceId() == null)
				deviceId = "";
			else
				deviceId = tManager.getDeviceId();
			// commit() writes synchronously, so the value is on disk before returning.
			spf.edit().putString("DEVICE_ID", deviceId).commit();
		}
		return deviceId;
	}

	/**
	 * 기기 모델명.
	 */
	public static String getDeviceModel() {

		return TextUtils.isEmpty(android.os.Build.MODEL) ? "" : android.os.Build.MODEL;
	}

	public static String getPhoneNumber(Context context) {
		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returned as-is and may be null; unlike the other getters there is no empty-string
		// normalisation.
		return tManager.getLine1Number();
	}

	/**
	 * 설정된 User 언어
	 */
	public static String getLanguage(Context context) {
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
		// Reads the app's stored language choice, not the device locale; "" means nothing has been
		// stored yet. Use getDeviceLanguage for the system setting.
		String language = spf.getString("LANGUAGE", "");
		return language;
	}

	/**
	 * 기기의 언어값을 가져온다.
	 */
	public static String getDeviceLanguage(Context context) {
		// Reads the locale from the current resource configuration, so the result follows the
		// system language as applied to this context.
		Locale clsLocale = context.getResources().getConfiguration().locale;
		String lan = clsLocale.getLanguage();
		return lan;
	}

	/**
	 * App의 version을 가져온다.
	 */
	public static String getAppVersion(Context context) {
		// Fallback returned when the package lookup throws NameNotFoundException; the exception is
		// swallowed.
		String ver = "1.0.0";
		PackageInfo i;
		try {
			i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// versionName comes from the package manifest; if it is unset, null is returned
			// instead of the fallback.
			ver = i.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return ver;
	}

	public static String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String removeTokenChar(String s) {
		// null becomes "" so callers can chain toUpperCase and equals on the result.
		if (s == null)
			return "";

		// Each replace removes every occurrence, for example "A&B|C`D" becomes "ABCD".
		s = s.replace(Token_1, "");
		s = s.replace(Token_2, "");
		s = s.replace(Token_3, "");

		return s;
	}

	/**
	 * MCC(앞 3자리)로 국가 코드를 구한다. LG U+ 계열 통신사는 항상 'KR',
	 * 매칭되는 MCC가 없으면 loc의 앞 2자리를 사용한다.
	 */
	public static String getServiceNationIdFromMcc(String mcc, String loc, String operatorName) {

		// Holds the first three characters of the operator string, which is the MCC prefix of an
		// MCC+MNC value.
		String tempMccMit = "";

		// Only strings longer than three characters are looked up. Anything shorter, null or
		// exactly three characters returns loc unchanged, or "" when loc is null or empty.
		if (mcc != null && mcc.length() > 3) {
			tempMccMit = mcc.substring(0, 3);
		} else {
			return TextUtils.isEmpty(loc) ? "" : loc;
		}

		// Three specific upper-cased operator names are forced to "KR" before any MCC matching,
		// whatever the MCC. Callers pass names through toUpperCase and removeTokenChar first, so
		// the comparison works on that normalised form.
		if (operatorName != null && (operatorName.equals("LGU+") || operatorName.equals("LG U+") || operatorName.equals("LGT")))
			return "KR";

		// A linear if-else chain tried in order: the first equal prefix wins, so when a prefix
		// appears twice, only its first entry can ever be returned. Several prefixes map to one
		// code, for example "310" through "316" all give "US". Example: "45005" gives prefix
		// "450", which returns "KR".
		if (tempMccMit.equals("412"))
			return "AF";
		else if (tempMccMit.equals("276"))
			return "AL";
		else if (tempMccMit.equals("603"))
			return "DZ";
		else if (tempMccMit.equals("544"))
			return "AS";
		else if (tempMccMit.equals("213"))
			return "AD";
		else if (tempMccMit.equals("631"))
			return "AO";
		else if (tempMccMit.equals("365"))
			return "AI";
		else if (tempMccMit.equals("344"))
			return "AG";
		else if (tempMccMit.equals("722"))
			return "AR";
		else if (tempMccMit.equals("283"))
			return "AM";
		else if (tempMccMit.equals("363"))
			return "AW";
		else if (tempMccMit.equals("505"))
			return "AU";
		else if (tempMccMit.equals("232"))
			return "AT";
		else if (tempMccMit.equals("400"))
			return "AZ";
		else if (tempMccMit.equals("364"))
			return "BS";
		else if (tempMccMit.equals("426"))
			return "BH";
		else if (tempMccMit.equals("470"))
			return "BD";
		else if (tempMccMit.equals("342"))
			return "BB";
		else if (tempMccMit.equals("257"))
			return "BY";
		else if (tempMccMit.equals("206"))
			return "BE";
		else if (tempMccMit.equals("702"))
			return "BZ";
		else if (tempMccMit.equals("616"))
			return "BJ";
		else if (tempMccMit.equals("350"))
			return "BM";
		else if (tempMccMit.equals("402"))
			return "BT";
		else if (tempMccMit.equals("736"))
			return "BO";
		else if (tempMccMit.equals("218"))
			return "BA";
		else if (tempMccMit.equals("652"))
			return "BW";
		else if (tempMccMit.equals("724"))
			return "BR";
		else if (tempMccMit.equals("348"))
			return "VG";
		else if (tempMccMit.equals("528"))
			return "BN";
		else if (tempMccMit.equals("284"))
			return "BG";
		else if (tempMccMit.equals("613"))
			return "BF";
		else if (tempMccMit.equals("642"))
			return "BI";
		else if (tempMccMit.equals("456"))
			return "KH";
		else if (tempMccMit.equals("624"))
			return "CM";
		else if (tempMccMit.equals("302"))
			return "CA";
		else if (tempMccMit.equals("625"))
			return "CV";
		else if (tempMccMit.equals("346"))
			return "KY";
		else if (tempMccMit.equals("623"))
			return "CF";
		else if (tempMccMit.equals("622"))
			return "TD";
		else if (tempMccMit.equals("730"))
			return "CL";
		else if (tempMccMit.equals("460"))
			return "CN";
		else if (tempMccMit.equals("461"))
			return "CN";
		else if (tempMccMit.equals("732"))
			return "CO";
		else if (tempMccMit.equals("654"))
			return "KM";
		else if (tempMccMit.equals("629"))
			return "CG";
		else if (tempMccMit.equals("548"))
			return "CK";
		else if (tempMccMit.equals("712"))
			return "CR";
		else if (tempMccMit.equals("612"))
			return "CI";
		else if (tempMccMit.equals("219"))
			return "HR";
		else if (tempMccMit.equals("368"))
			return "CU";
		else if (tempMccMit.equals("362"))
			return "CW";
		else if (tempMccMit.equals("280"))
			return "CY";
		else if (tempMccMit.equals("230"))
			return "CZ";
		else if (tempMccMit.equals("630"))
			return "CD";
		else if (tempMccMit.equals("238"))
			return "DK";
		else if (tempMccMit.equals("638"))
			return "DJ";
		else if (tempMccMit.equals("366"))
			return "DM";
		else if (tempMccMit.equals("370"))
			return "DO";
		else if (tempMccMit.equals("514"))
			return "TL";
		else if (tempMccMit.equals("740"))
			return "EC";
		else if (tempMccMit.equals("602"))
			return "EG";
		else if (tempMccMit.equals("706"))
			return "SV";
		else if (tempMccMit.equals("627"))
			return "GQ";
		else if (tempMccMit.equals("657"))
			return "ER";
		else if (tempMccMit.equals("248"))
			return "EE";
		else if (tempMccMit.equals("636"))
			return "ET";
		else if (tempMccMit.equals("750"))
			return "FK";
		else if (tempMccMit.equals("288"))
			return "FO";
		else if (tempMccMit.equals("542"))
			return "FJ";
		else if (tempMccMit.equals("244"))
			return "FI";
		else if (tempMccMit.equals("208"))
			return "FR";
		else if (tempMccMit.equals("742"))
			return "GF";
		else if (tempMccMit.equals("547"))
			return "PF";
		else if (tempMccMit.equals("628"))
			return "GA";
		else if (tempMccMit.equals("607"))
			return "GM";
		else if (tempMccMit.equals("282"))
			return "GE";
		else if (tempMccMit.equals("262"))
			return "DE";
		else if (tempMccMit.equals("620"))
			return "GH";
		else if (tempMccMit.equals("266"))
			return "GI";
		else if (tempMccMit.equals("202"))
			return "GR";
		else if (tempMccMit.equals("290"))
			return "GL";
		else if (tempMccMit.equals("352"))
			return "GD";
		else if (tempMccMit.equals("340"))
			return "GP";
		else if (tempMccMit.equals("535"))
			return "GU";
		else if (tempMccMit.equals("704"))
			return "GT";
		else if (tempMccMit.equals("611"))
			return "GN";
		else if (tempMccMit.equals("632"))
			return "GW";
		else if (tempMccMit.equals("738"))
			return "GY";
		else if (tempMccMit.equals("372"))
			return "HT";
		else if (tempMccMit.equals("708"))
			return "HN";
		else if (tempMccMit.equals("454"))
			return "HK";
		else if (tempMccMit.equals("216"))
			return "HU";
		else if (tempMccMit.equals("274"))
			return "IS";
		else if (tempMccMit.equals("404"))
			return "IN";
		else if (tempMccMit.equals("405"))
			return "IN";
		else if (tempMccMit.equals("406"))
			return "IN";
		else if (tempMccMit.equals("510"))
			return "ID";
		else if (tempMccMit.equals("432"))
			return "IR";
		else if (tempMccMit.equals("418"))
			return "IQ";
		else if (tempMccMit.equals("272"))
			return "IE";
		else if (tempMccMit.equals("425"))
			return "IL";
		else if (tempMccMit.equals("222"))
			return "IT";
		else if (tempMccMit.equals("338"))
			return "JM";
		else if (tempMccMit.equals("441"))
			return "JP";
		else if (tempMccMit.equals("440"))
			return "JP";
		else if (tempMccMit.equals("416"))
			return "JO";
		else if (tempMccMit.equals("401"))
			return "KZ";
		else if (tempMccMit.equals("639"))
			return "KE";
		else if (tempMccMit.equals("545"))
			return "KI";
		else if (tempMccMit.equals("467"))
			return "KP";
		else if (tempMccMit.equals("450"))
			return "KR";
		else if (tempMccMit.equals("419"))
			return "KW";
		else if (tempMccMit.equals("437"))
			return "KG";
		else if (tempMccMit.equals("457"))
			return "LA";
		else if (tempMccMit.equals("247"))
			return "LV";
		else if (tempMccMit.equals("415"))
			return "LB";
		else if (tempMccMit.equals("651"))
			return "LS";
		else if (tempMccMit.equals("618"))
			return "LR";
		else if (tempMccMit.equals("606"))
			return "LY";
		else if (tempMccMit.equals("295"))
			return "LI";
		else if (tempMccMit.equals("246"))
			return "LT";
		else if (tempMccMit.equals("270"))
			return "LU";
		else if (tempMccMit.equals("455"))
			return "MO";
		else if (tempMccMit.equals("294"))
			return "MK";
		else if (tempMccMit.equals("646"))
			return "MG";
		else if (tempMccMit.equals("650"))
			return "MW";
		else if (tempMccMit.equals("502"))
			return "MY";
		else if (tempMccMit.equals("472"))
			return "MV";
		else if (tempMccMit.equals("610"))
			return "ML";
		else if (tempMccMit.equals("278"))
			return "MT";
		else if (tempMccMit.equals("551"))
			return "MH";
		else if (tempMccMit.equals("340"))
			return "MQ";
		else if (tempMccMit.equals("609"))
			return "MR";
		else if (tempMccMit.equals("617"))
			return "MU";
		else if (tempMccMit.equals("334"))
			return "MX";
		else if (tempMccMit.equals("550"))
			return "FM";
		else if (tempMccMit.equals("259"))
			return "MD";
		else if (tempMccMit.equals("212"))
			return "MC";
		else if (tempMccMit.equals("428"))
			return "MN";
		else if (tempMccMit.equals("297"))
			return "ME";
		else if (tempMccMit.equals("354"))
			return "MS";
		else if (tempMccMit.equals("604"))
			return "MA";
		else if (tempMccMit.equals("643"))
			return "MZ";
		else if (tempMccMit.equals("414"))
			return "MM";
		else if (tempMccMit.equals("649"))
			return "NA";
		else if (tempMccMit.equals("536"))
			return "NR";
		else if (tempMccMit.equals("429"))
			return "NP";
		else if (tempMccMit.equals("204"))
			return "NL";
		else if (tempMccMit.equals("546"))
			return "NC";
		else if (tempMccMit.equals("530"))
			return "NZ";
		else if (tempMccMit.equals("710"))
			return "NI";
		else if (tempMccMit.equals("614"))
			return "NE";
		else if (tempMccMit.equals("621"))
			return "NG";
		else if (tempMccMit.equals("555"))
			return "NU";
		else if (tempMccMit.equals("534"))
			return "MP";
		else if (tempMccMit.equals("242"))
			return "NO";
		else if (tempMccMit.equals("422"))
			return "OM";
		else if (tempMccMit.equals("410"))
			return "PK";
		else if (tempMccMit.equals("552"))
			return "PW";
		else if (tempMccMit.equals("425"))
			return "PS";
		else if (tempMccMit.equals("714"))
			return "PA";
		else if (tempMccMit.equals("537"))
			return "PG";
		else if (tempMccMit.equals("744"))
			return "PY";
		else if (tempMccMit.equals("716"))
			return "PE";
		else if (tempMccMit.equals("515"))
			return "PH";
		else if (tempMccMit.equals("260"))
			return "PL";
		else if (tempMccMit.equals("268"))
			return "PT";
		else if (tempMccMit.equals("330"))
			return "PR";
		else if (tempMccMit.equals("427"))
			return "QA";
		else if (tempMccMit.equals("647"))
			return "RE";
		else if (tempMccMit.equals("226"))
			return "RO";
		else if (tempMccMit.equals("250"))
			return "RU";
		else if (tempMccMit.equals("635"))
			return "RW";
		else if (tempMccMit.equals("356"))
			return "KN";
		else if (tempMccMit.equals("358"))
			return "LC";
		else if (tempMccMit.equals("308"))
			return "PM";
		else if (tempMccMit.equals("360"))
			return "VC";
		else if (tempMccMit.equals("549"))
			return "WS";
		else if (tempMccMit.equals("292"))
			return "SM";
		else if (tempMccMit.equals("626"))
			return "ST";
		else if (tempMccMit.equals("420"))
			return "SA";
		else if (tempMccMit.equals("608"))
			return "SN";
		else if (tempMccMit.equals("220"))
			return "RS";
		else if (tempMccMit.equals("633"))
			return "SC";
		else if (tempMccMit.equals("619"))
			return "SL";
		else if (tempMccMit.equals("525"))
			return "SG";
		else if (tempMccMit.equals("231"))
			return "SK";
		else if (tempMccMit.equals("293"))
			return "SI";
		else if (tempMccMit.equals("540"))
			return "SB";
		else if (tempMccMit.equals("637"))
			return "SO";
		else if (tempMccMit.equals("655"))
			return "ZA";
		else if (tempMccMit.equals("214"))
			return "ES";
		else if (tempMccMit.equals("413"))
			return "LK";
		else if (tempMccMit.equals("634"))
			return "SD";
		else if (tempMccMit.equals("746"))
			return "SR";
		else if (tempMccMit.equals("653"))
			return "SZ";
		else if (tempMccMit.equals("240"))
			return "SE";
		else if (tempMccMit.equals("228"))
			return "CH";
		else if (tempMccMit.equals("417"))
			return "SY";
		else if (tempMccMit.equals("466"))
			return "TW";
		else if (tempMccMit.equals("436"))
			return "TJ";
		else if (tempMccMit.equals("640"))
			return "TZ";
		else if (tempMccMit.equals("520"))
			return "TH";
		else if (tempMccMit.equals("615"))
			return "TG";
		else if (tempMccMit.equals("539"))
			return "TO";
		else if (tempMccMit.equals("374"))
			return "TT";
		else if (tempMccMit.equals("605"))
			return "TN";
		else if (tempMccMit.equals("286"))
			return "TR";
		else if (tempMccMit.equals("438"))
			return "TM";
		else if (tempMccMit.equals("376"))
			return "TC";
		else if (tempMccMit.equals("641"))
			return "UG";
		else if (tempMccMit.equals("255"))
			return "UA";
		else if (tempMccMit.equals("424"))
			return "AE";
		else if (tempMccMit.equals("430"))
			return "AE";
		else if (tempMccMit.equals("431"))
			return "AE";
		else if (tempMccMit.equals("235"))
			return "GB";
		else if (tempMccMit.equals("234"))
			return "GB";
		else if (tempMccMit.equals("310"))
			return "US";
		else if (tempMccMit.equals("311"))
			return "US";
		else if (tempMccMit.equals("312"))
			return "US";
		else if (tempMccMit.equals("313"))
			return "US";
		else if (tempMccMit.equals("314"))
			return "US";
		else if (tempMccMit.equals("315"))
			return "US";
		else if (tempMccMit.equals("316"))
			return "US";
		else if (tempMccMit.equals("332"))
			return "VI";
		else if (tempMccMit.equals("748"))
			return "UY";
		else if (tempMccMit.equals("434"))
			return "UZ";
		else if (tempMccMit.equals("541"))
			return "VU";
		else if (tempMccMit.equals("225"))
			return "VA";
		else if (tempMccMit.equals("734"))
			return "VE";
		else if (tempMccMit.equals("452"))
			return "VN";
		else if (tempMccMit.equals("543"))
			return "WF";
		else if (tempMccMit.equals("421"))
			return "YE";
		else if (tempMccMit.equals("645"))
			return "ZM";
		else if (tempMccMit.equals("648"))
			return "ZW";

		// No prefix matched. loc is returned, cut to its first two characters when longer, so
		// "KRX" becomes "KR"; a null loc is returned as null.
		return  loc != null && loc.length() > 2 ? loc.substring(0, 2) : loc;
	}

}
