/*
 * Maps the app's language codes to locale languages and turns times into text, either in the
 * device's default zone or in a named GMT zone. Every call builds its own SimpleDateFormat, so no
 * formatter is shared between callers or threads.
 */
package com.o.security.call.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Language codes and date and time texts.
 */
public class TimeManager {

	/**
	 * The Locale language of a LANGUAGE code: LT0001 Korean, LT0002 English, LT0003 Japanese,
	 * LT0004 Chinese. Any other code gives Korean, as LT0001 is the default code.
	 */
	public static String setLocaleString(String langCode) {
		if ("LT0002".equals(langCode)) {
			return "en";
		} else if ("LT0003".equals(langCode)) {
			return "ja";
		} else if ("LT0004".equals(langCode)) {
			return "zh";
		}
		return "ko";
	}

	/**
	 * millis in the device's zone, formatted with pattern (a SimpleDateFormat pattern).
	 */
	public static String getCurrentTimeFromFormat(long millis, String pattern) {
		// The default locale is used too, so text such as the AM/PM marker follows the device's
		// language.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * The time of day of millis for a call log row, for example "PM 3:05".
	 */
	public static String longToChatViewString(long millis) {
		return getCurrentTimeFromFormat(millis, "a h:mm");
	}

	/**
	 * Today's date in the zone gmt ("GMT", "GMT+09:00"), as "yyyy-MM-dd".
	 */
	public static String getNationDate(String gmt) {
		return getNationFormat(gmt, "yyyy-MM-dd");
	}

	/**
	 * The time now in the zone gmt ("GMT", "GMT+09:00"), as "HH:mm".
	 */
	public static String getNationTime(String gmt) {
		return getNationFormat(gmt, "HH:mm");
	}

	private static String getNationFormat(String gmt, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// TimeZone.getTimeZone falls back to GMT for a zone id it cannot parse, so a bad gmt gives
		// GMT times rather than an error.
		format.setTimeZone(TimeZone.getTimeZone(gmt));
		return format.format(new Date());
	}
}
