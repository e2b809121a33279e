/*
 * Each test makes a stub user whose device id matches the shadowed phone and binds a running
 * SecurityService. It then sends pushes and checks the ring screen, the call log and the stub's
 * view of the call. setUp sets the ringer to vibrate, so ringing is detected through the vibrator.
 */
package com.o.security.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.o.security.call.activity.ActivityInbound;
import com.o.security.call.activity.LockInputActivity;
import com.o.security.call.db.AlarmConstants;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.info.CallLogInfo;
import com.o.security.call.notification.MissedCallNotification;
import com.o.security.call.service.SecurityService;

import java.util.Calendar;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: registration on login and pushes sent as the phone's broadcasts: ring, block, busy, remote end. */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(app);
	private final SecuritySQLiteExecute sql = ((CallApplication) app).securitySql;
	private SecurityService service;
	private String user;

	@Before
	public void setUp() throws Exception {
		Stubs.server();
		user = "u" + System.nanoTime();
		// The stub user's device id and the shadowed TelephonyManager's id are the same: "d"
		// followed by the user id.
		Stubs.call("/test/user", "{\"user_id\":\"" + user + "\",\"user_pwd\":\"pw\",\"device_id\":\"d" + user + "\"}");
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("d" + user);
		// The id and key are written straight into preferences, as a signed-up phone would already
		// hold them.
		spf.edit().putString("USER_ID", user).putString("DBEN_KEY", "0123456789abcdef").commit();
		// The service is bound before any push arrives.
		service = Stubs.service();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/** Waits for the stub's end type, then checks the single missed call-log row; no screen opened. */
	private void missed(String endType) {
		// Both conditions must hold: the stub has recorded this end type, and the call log has at
		// least one row.
		Stubs.waitFor(() -> endType.equals(Stubs.user(user).get("end_type")) && !sql.getCallLogInfo(app).isEmpty());
		List<CallLogInfo> logs = sql.getCallLogInfo(app);
		assertEquals(1, logs.size());
		assertEquals(CallLogInfo.CALL_TYPE_MISSED_CALLS, logs.get(0).callType);
		// A refused call must start no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void loginOnAPhoneWithGoogleServicesRegistersAndSends3060() throws Exception {
		// Installing a package with this name makes the phone look like one that carries the push
		// framework.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);
		String id = Stubs.signedUp();
		Stubs.launch();
		// Passes once the app has stored a non-empty PUSH_TOKEN and the stub holds the same token
		// for this user.
		Stubs.await(() -> !spf.getString("PUSH_TOKEN", "").isEmpty() && spf.getString("PUSH_TOKEN", "").equals(Stubs.user(id).get("push_token")));
	}

	@Test
	public void unregisteredByThePushServiceUnregistersNoMore() throws Exception {
		// A registration reply saying the app has been unregistered.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", app.getPackageName()));
		long end = System.currentTimeMillis() + 1000;
		// Turns the looper for a full second, then counts broadcasts with the unregistered extra.
		// Only the test's own broadcast may be among them, so the app must not send another.
		Stubs.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, shadowOf(app).getBroadcastIntents().stream().filter(i -> i.hasExtra("unregistered")).count());
	}

	@Test
	public void pushRingsThenPushOfType2EndsTheAnsweredCall() throws Exception {
		// The call's fields are kept so that the later type 2 push refers to the same call.
		JSONObject call = Stubs.push(user, null, "1");
		ActivityInbound screen = Stubs.rings(service);
		screen.findViewById(R.id.rl_call_answer).performClick();
		Stubs.await(() -> service.inboundCalling.userState == 2);
		assertEquals("active", Stubs.user(user).get("call"));

		Stubs.push(user, call, "2");
		// Type 2 ends the answered call: the screen finishes and the stub records end type 0.
		Stubs.await(() -> screen.isFinishing() && "0".equals(Stubs.user(user).get("end_type")));
		assertFalse(service.isCall());
	}

	@Test
	public void blockScheduleCoveringNowRefusesThePushUnlessSwitchedOff() throws Exception {
		// Days in the app's order, 1 Monday .. 7 Sunday, are stored in the columns sun .. sat.
		String[] columns = { "sat", "sun", "mon", "tue", "wed", "thu", "fri" };
		AlarmConstants alarm = new AlarmConstants();
		// DAY_OF_WEEK runs from 1 Sunday to 7 Saturday, so index DAY_OF_WEEK - 1 picks today's
		// column. On a Sunday (1) that is "sat", which is day 7 in the app's order. Reflection
		// then sets that public field to 1.
		AlarmConstants.class.getField(columns[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]).setInt(alarm, 1);
		// The schedule ends at 23:59, so it still covers the current time.
		alarm.endHour = 23;
		alarm.endMin = 59;
		alarm.isActive = 1;
		sql.insertAlarm(alarm);
		Stubs.push(user, null, "1");
		// The blocked push is logged as a missed call, with end type 2 at the stub.
		missed("2");

		// With ALARM_ON false the schedule is ignored, and the next push rings.
		spf.edit().putBoolean("ALARM_ON", false).commit();
		Stubs.push(user, null, "1");
		Stubs.rings(service);
	}

	@Test
	public void pushDuringACallIsRefusedAndItsNotificationOpensThePasscode() throws Exception {
		// Stores a lock password along with a completed registration.
		spf.edit().putBoolean("IS_REGIST", true).putString("USER_PWD", "pw").putString("LOCK_PASSWORD", "123456").commit();
		// Marks a VoIP call as in progress, so the push arrives during a call.
		service.mvoipCalling.isCall = true;
		Stubs.push(user, null, "1");
		missed("2");
		// With a lock password set, tapping the missed-call notification opens LockInputActivity.
		assertTrue(Stubs.tap(MissedCallNotification.NOTIFICATION_UNIQUE_ID, null) instanceof LockInputActivity);
	}
}
