/*
 * Plain stand-in of the push client's registrar (Google Cloud Messaging client library): there is no
 * push service here, so registering asks nobody; the id is the one the host last delivered.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	static String registrationId = "";

	public static boolean checkDevice(Context context) {
		return true;
	}

	public static boolean checkManifest(Context context) {
		return true;
	}

	public static void register(Context context, String... senderIds) {
	}

	public static void unregister(Context context) {
		registrationId = "";
	}

	public static String getRegistrationId(Context context) {
		return registrationId;
	}
}
