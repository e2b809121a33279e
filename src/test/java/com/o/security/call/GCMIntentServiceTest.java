package com.o.security.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.o.security.call.activity.ActivityInbound;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push intents delivered to GCMIntentService as the push host does: registration, ring, block, busy, remote end. */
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
		Stubs.call("/test/user", "{\"user_id\":\"" + user + "\",\"user_pwd\":\"pw\",\"device_id\":\"d" + user + "\"}");
		spf.edit().putString("USER_ID", user).putString("DEVICE_ID", "d" + user).putString("DBEN_KEY", "0123456789abcdef").commit();
		service = Stubs.service();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/** Starts GCMIntentService with the intent and waits until its onHandleIntent is done. */
	private static void deliver(Intent intent) {
		GCMIntentService gcm = Robolectric.buildIntentService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		Stubs.waitFor(() -> shadowOf(gcm).isStoppedBySelf());
	}

	/** Places a call to the user at the stub and delivers its push with the given type. */
	private JSONObject push(JSONObject call, String type) throws Exception {
		if (call == null) {
			call = Stubs.call("/test/call", "{\"user_id\":\"" + user + "\",\"sender_id\":\"821055556666\"}");
		}
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (Object key : call.keySet()) {
			intent.putExtra((String) key, (String) call.get(key));
		}
		deliver(intent.putExtra("type", type));
		return call;
	}

	/** Opens the screen 3520 starts after the push and checks that it rings (vibrates). */
	private ActivityInbound rings() {
		Intent[] started = new Intent[1];
		Stubs.waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		ActivityInbound screen = Robolectric.buildActivity(ActivityInbound.class, started[0]).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.inboundCalling.isCall);
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		return screen;
	}



	/** Waits for the stub's end type, then checks the single missed call-log row; no screen opened. */
	private void missed(String endType) {
		Stubs.waitFor(() -> endType.equals(Stubs.user(user).get("end_type")));
		List<CallLogInfo> logs = sql.getCallLogInfo(app);
		assertEquals(1, logs.size());
		assertEquals(CallLogInfo.CALL_TYPE_MISSED_CALLS, logs.get(0).callType);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void registrationStoresTokenAndSends3060() throws Exception {
		spf.edit().putBoolean("IS_REGIST", true).commit();
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "tok" + user));
		assertEquals("tok" + user, spf.getString("PUSH_TOKEN", null));
		Stubs.waitFor(() -> ("tok" + user).equals(Stubs.user(user).get("push_token")));
	}

	@Test
	public void pushRingsThenPushOfType2EndsTheAnsweredCall() throws Exception {
		JSONObject call = push(null, "1");
		ActivityInbound screen = rings();
		screen.findViewById(R.id.rl_call_answer).performClick();
		Stubs.await(() -> service.inboundCalling.useState == 2);
		assertEquals("active", Stubs.user(user).get("call"));

		push(call, "2");
		Stubs.await(() -> screen.isFinishing() && "0".equals(Stubs.user(user).get("end_type")));
		assertFalse(service.isCall());
	}

	@Test
	public void blockScheduleCoveringNowRefusesThePushUnlessSwitchedOff() throws Exception {
		// Days in the app's order, 1 Monday .. 7 Sunday, are stored in the columns sun .. sat.
		String[] columns = { "sat", "sun", "mon", "tue", "wed", "thu", "fri" };
		AlarmConstants alarm = new AlarmConstants();
		AlarmConstants.class.getField(columns[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]).setInt(alarm, 1);
		alarm.endHour = 23;
		alarm.endMin = 59;
		alarm.isActive = 1;
		sql.insertAlarm(alarm);
		push(null, "1");
		missed("2");

		spf.edit().putBoolean("ALARM_ON", false).commit();
		push(null, "1");
		rings();
	}

	@Test
	public void pushDuringACallIsRefusedAndNotifiedAsMissed() throws Exception {
		service.mvoipCalling.isCall = true;
		push(null, "1");
		missed("2");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(MissedCallNotification.NOTIFICATION_UNIQUE_ID));
	}
}
