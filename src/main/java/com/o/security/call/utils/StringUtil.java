/*
 * Static helpers that check and normalise text: a user id rule, a call timer, phone numbers cut
 * down to digits, and Hangul initials for search. Each method depends only on its argument and
 * shares no state.
 */
package com.o.security.call.utils;

/**
 * String helpers for ids, call timers, phone numbers and Hangul initials.
 */
public class StringUtil {

	/** Initial consonants (compatibility jamo, as typed on a keyboard) in Hangul syllable order. */
	private static final char[] CHOSUNG = { '\u3131', '\u3132', '\u3134', '\u3137', '\u3138', '\u3139', '\u3141',
			'\u3142', '\u3143', '\u3145', '\u3146', '\u3147', '\u3148', '\u3149', '\u314a', '\u314b', '\u314c',
			'\u314d', '\u314e' };

	/**
	 * Checks value against the character rule of type. 104 is the user id: letters and digits only.
	 * Any other type has no rule and fails.
	 */
	public static boolean checkParameter(int type, String value) {
		if (type == 104) {
			// matches needs the whole string to fit the pattern, and the + rules out an empty id.
			return value != null && value.matches("[A-Za-z0-9]+");
		}
		return false;
	}

	/**
	 * Seconds as a call timer, "mm:ss" or, from one hour on, "h:mm:ss". For example 75 gives "01:15".
	 */
	public static String getSecondToFormatString(int seconds) {
		if (seconds >= 3600) {
			// For 3725 seconds this gives 1 hour, 62 % 60 = 2 minutes and 5 seconds, so "1:02:05".
			return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Keeps only digits and '+'. Null stays null.
	 */
	public static String getNumberAndPlusOtherTrim(String number) {
		if (number == null) {
			return null;
		}
		return number.replaceAll("[^0-9+]", "");
	}

	/**
	 * Turns each Hangul syllable into its initial consonant; other characters stay as they are.
	 * For example "대한a" gives "ㄷㅎa".
	 */
	public static String convertToChosung(String text) {
		// text must not be null, unlike the number helpers, which accept null.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '\uac00' && c <= '\ud7a3') {
				// 21 vowels times 28 finals per initial
				c = CHOSUNG[(c - '\uac00') / (21 * 28)];
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Keeps only digits. Null gives "".
	 */
	public static String convertToNumber(String number) {
		if (number == null) {
			return "";
		}
		return number.replaceAll("[^0-9]", "");
	}

	/**
	 * Drops leading '0's, so "01012345678" and "1012345678" compare equal. Null stays null.
	 */
	public static String zeroLeftTrim(String number) {
		if (number == null) {
			return null;
		}
		// Only the leading run of zeros is removed: "000" becomes "" and "1020" is left unchanged.
		return number.replaceFirst("^0+", "");
	}
}
