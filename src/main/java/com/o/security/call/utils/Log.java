/*
 * Forwards error and info messages unchanged to android.util.Log, so all app logging goes through
 * this one class.
 */
package com.o.security.call.utils;

/**
 * The app's log, handed on to the host's.
 */
public class Log {

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
