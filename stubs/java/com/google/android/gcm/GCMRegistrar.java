/*
 * Plain stand-in of the push client's registrar (Google Cloud Messaging client library): there is no
 * push service here, so registering and unregistering answer as the service would, with a new id
 * (or "unregistered") delivered to the app's GCMBroadcastReceiver; the id is the one last delivered.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	static String registrationId = "";

	/**
	 * Both checks pass here, while the library throws when the device lacks the push service or
	 * the manifest lacks its entries.
	 */
	public static boolean checkDevice(Context context) {
		return true;
	}

	public static boolean checkManifest(Context context) {
		return true;
	}

	public static void register(Context context, String... senderIds) {
		context.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).setPackage(context.getPackageName())
				.putExtra("registration_id", UUID.randomUUID().toString()));
	}

	public static void unregister(Context context) {
		context.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).setPackage(context.getPackageName())
				.putExtra("unregistered", context.getPackageName()));
	}

	public static String getRegistrationId(Context context) {
		return registrationId;
	}
}
