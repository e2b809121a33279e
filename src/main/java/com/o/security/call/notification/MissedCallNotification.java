/*
 * The constructor builds and posts the notification at once; the object keeps no state.
 */
package com.o.security.call.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.o.security.call.R;
import com.o.security.call.activity.LoadingActivity;

/**
 * Posts the missed call notification when made: the given icon and text, cleared when tapped,
 * which opens the app's start (the tabs, with the passcode screen over them when one is set).
 */
public class MissedCallNotification {
	/**
	 * A fixed id means a new missed call replaces the earlier notification, and SecurityService
	 * can cancel it by the same id.
	 */
	public static final int NOTIFICATION_UNIQUE_ID = 9001021;

	public MissedCallNotification(Context context, int iconResId, String text) {
		// The request code comes from the current time, so separate posts get distinct codes; the
		// int cast keeps only the low 32 bits.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
				new Intent(context, LoadingActivity.class), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(iconResId)
				.setTicker(text)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_UNIQUE_ID, notification);
	}
}
