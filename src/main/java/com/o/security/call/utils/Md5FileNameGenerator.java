/*
 * Derives fixed-length cache file names from keys of any length by writing their MD5 digest as
 * hex.
 */
package com.o.security.call.utils;

import java.security.MessageDigest;

/**
 * Cache file names: the hex MD5 of a key.
 */
public class Md5FileNameGenerator {

	/**
	 * The 32 lower-case hex digits of the MD5 of key's UTF-8 bytes.
	 */
	public static String generate(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff makes each byte unsigned, so the byte -1 prints as "ff" rather
				// than as a negative number.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always there
			throw new IllegalStateException(e);
		}
	}
}
