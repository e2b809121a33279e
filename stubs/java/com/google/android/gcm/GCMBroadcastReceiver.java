/*
 * Plain stand-in of the push client's broadcast receiver (Google Cloud Messaging client library): it
 * hands the registration and push intents the phone delivers to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Started without the wake lock the library's receiver holds.
		context.startService(new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService"));
	}
}
