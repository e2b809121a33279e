/*
 * Builds an ongoing call notification and posts it from the constructor under one fixed id. A
 * newer notification therefore replaces the older one, and cancelCallNotification removes
 * whichever is showing.
 */
package com.o.security.call.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.o.security.call.R;

public class MvoipCallNotification extends Notification
{
	public static final int  NOTIFICATION_UNIQUE_ID = 9001020;
	public MvoipCallNotification(Context context, String contentTitle, String contentText, Intent processIntent)
	{
		super(R.drawable.cm_ico_call_n, contentText, System.currentTimeMillis());
		this.tickerText = "007i Call";
		 
		// FLAG_ONGOING_EVENT keeps the notification from being swiped away, so it stays until it
		// is cancelled.
		this.flags |= FLAG_ONGOING_EVENT;
	    // Casting the millisecond clock to int keeps its low 32 bits, which gives a request code
	    // that changes from call to call.
	    this.contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), processIntent, 0);
	    
	    this.extras.putCharSequence(EXTRA_TITLE, contentTitle);
	    this.extras.putCharSequence(EXTRA_TEXT, contentText);
	    
	    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_UNIQUE_ID, this);
		
	}
	
	public static void cancelCallNotification(Context context)
	{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_UNIQUE_ID);
	}

}
