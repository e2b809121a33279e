/*
 * Local bound service. onCreate wires up the mappers, contact sync and receiver, then publishes
 * itself in running; onDestroy clears running first and then undoes the rest. Screens get the
 * instance through SecurityLocalBinder and read the public mapper fields directly. The receiver
 * passes call-end broadcasts to the inbound mapper by call id. For any other action, and only the
 * release-call-log action is registered, it marks every call log row read and removes the missed
 * call notification.
 */
package com.o.security.call.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.o.security.call.CallApplication;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.mapper.InboundCallingMapper;
import com.o.security.call.mapper.MvoipCallingMapper;
import com.o.security.call.mapper.MvoipCallingTestMapper;
import com.o.security.call.notification.MissedCallNotification;
import com.o.security.call.push.PushMessageWapper;
import com.o.security.call.utils.ContactSync;

/**
 * Holds the three call mappers and the contact sync for the screens that bind to it, and receives
 * the broadcasts that end an inbound call and mark the call log read.
 */
public class SecurityService extends Service {

	public MvoipCallingMapper mvoipCalling;
	public MvoipCallingTestMapper mvoipCallingTest;
	public InboundCallingMapper inboundCalling;

	/** The service while it runs, else null: push intake asks it whether a call is going on. */
	public static SecurityService running;

	private SecuritySQLiteExecute securitySql;
	private ContactSync contactSync;
	private final IBinder binder = new SecurityLocalBinder();

	/** The binder the screens cast to reach the service. */
	public class SecurityLocalBinder extends Binder {
		public SecurityService getService() {
			return SecurityService.this;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (PushMessageWapper.ACTION_CALL_END.equals(intent.getAction())) {
				inboundCalling.compareCallEnd(intent.getStringExtra(PushMessageWapper.EXTRA_PUSH_CALL_ID));
			} else {
				securitySql.allReadCallLog();
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(MissedCallNotification.NOTIFICATION_UNIQUE_ID);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The inbound mapper and the contact sync share this database object; the cast requires
		// CallApplication to be the app's application class.
		securitySql = ((CallApplication) getApplication()).securitySql;
		mvoipCalling = new MvoipCallingMapper(this);
		mvoipCallingTest = new MvoipCallingTestMapper(this);
		inboundCalling = new InboundCallingMapper(this, securitySql);
		contactSync = new ContactSync(this, securitySql);
		contactSync.registContentObserver();
		IntentFilter filter = new IntentFilter(PushMessageWapper.ACTION_CALL_END);
		filter.addAction(PushMessageWapper.ACTION_RELEASE_CALL_LOG);
		registerReceiver(receiver, filter);
		// Set last, so push intake sees the service only after everything it exposes exists.
		running = this;
	}

	@Override
	public void onDestroy() {
		// Cleared before anything is torn down, so push intake stops using the service before its
		// parts go away.
		running = null;
		unregisterReceiver(receiver);
		contactSync.unRegistContentObserver();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** True while an outgoing, test or inbound call is in progress. */
	public boolean isCall() {
		// True when any one of the three mappers reports a call.
		return mvoipCalling.isCall || mvoipCallingTest.isCall || inboundCalling.isCall;
	}

	/** Syncs the phone contacts; listener gets onSyncFinish from the sync thread. */
	public void startSyncContact(ContactSync.OnContactSyncListener listener) {
		contactSync.startSyncContact(listener);
	}
}
