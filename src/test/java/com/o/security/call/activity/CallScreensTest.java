/*
 * Runs the call screens against the server from Stubs.server and a SecurityService from
 * Stubs.service, with a fresh user registered in setUp for every test. Outgoing calls open
 * ActivityMvoip with the fields of an encrypted 3200 answer, and incoming calls start from a push
 * through ring. The tests then follow service.mvoipCalling or service.inboundCalling, the server's
 * record for the user, the call log rows and the notifications. Stubs.tap on the call notification
 * must return the live screen while one exists. Calls run on other threads, so each step waits for
 * the state it needs.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.Stubs;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.define.DefineClientInfo;
import com.o.security.call.info.CallLogInfo;
import com.o.security.call.info.CountryItem;
import com.o.security.call.notification.MissedCallNotification;
import com.o.security.call.notification.MvoipCallNotification;
import com.o.security.call.service.SecurityService;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.aria.ARIACipher;
import com.o.security.call.utils.socket.HttpUtil;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.OVPacketResult;
import com.o.security.call.utils.socket.parse.Parse3200;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

	/**
	 * Indexed by digit, so PASSCODE_KEYS[c - '0'] turns a passcode character into its key; '7'
	 * gives ll_passcode_7.
	 */
	private static final int[] PASSCODE_KEYS = { R.id.ll_passcode_0, R.id.ll_passcode_1, R.id.ll_passcode_2, R.id.ll_passcode_3,
			R.id.ll_passcode_4, R.id.ll_passcode_5, R.id.ll_passcode_6, R.id.ll_passcode_7, R.id.ll_passcode_8,
			R.id.ll_passcode_9 };

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(app);
	private final SecuritySQLiteExecute sql = ((CallApplication) app).securitySql;
	/**
	 * Set fresh in setUp; the tests read its calling objects directly.
	 */
	private SecurityService service;
	private String user;

	@Before
	public void setUp() throws Exception {
		Stubs.server();
		// nanoTime keeps each test's user apart, so server records do not mix.
		user = "u" + System.nanoTime();
		Stubs.call("/test/user", "{\"user_id\":\"" + user + "\",\"user_pwd\":\"pw\"}");
		// USER_ID and DBEN_KEY are written before Stubs.service is called.
		spf.edit().putString("USER_ID", user).putString("DBEN_KEY", "0123456789abcdef").commit();
		service = Stubs.service();
	}



	@Test
	public void callQualityTestCallsShowsTimeAndHangsUp() throws Exception {
		ActivityCallQualityTest quality = Robolectric.buildActivity(ActivityCallQualityTest.class).setup().get();
		// Idling finishes the screen's posted startup work before the test button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		quality.findViewById(R.id.btn_call_test).performClick();
		Intent[] started = new Intent[1];
		// The one-slot array lets the lambda hand the intent out, since a lambda cannot assign a
		// local variable.
		Stubs.waitFor(() -> (started[0] = shadowOf(quality).getNextStartedActivity()) != null);
		assertEquals(ActivityMvoipTest.class.getName(), started[0].getComponent().getClassName());

		ActivityMvoipTest call = Robolectric.buildActivity(ActivityMvoipTest.class, started[0]).setup().get();
		// The wait ends when tv_state shows two digits, a colon and two digits, such as 00:03.
		Stubs.await(() -> ((TextView) call.findViewById(R.id.tv_state)).getText().toString().matches("\\d\\d:\\d\\d"));
		assertEquals("active", Stubs.user(user).get("call"));
		// While the screen lives, the notification must bring back this same activity, not a new
		// one.
		assertSame(call, Stubs.tap(MvoipCallNotification.NOTIFICATION_UNIQUE_ID, call));

		// A second test call while one is running is refused with the is_call_error toast.
		quality.findViewById(R.id.btn_call_test).performClick();
		assertEquals(app.getString(R.string.is_call_error), ShadowToast.getTextOfLatestToast());

		call.findViewById(R.id.rl_call_end).performClick();
		Stubs.await(call::isFinishing);
		assertFalse(service.isCall());
		// After hang-up the server shows the user unregistered and the call ended by the app.
		assertEquals(false, Stubs.user(user).get("registered"));
		assertEquals("app", Stubs.user(user).get("ended_by"));
	}

	@Test
	public void outgoingCallScreenSpeakerMuteDtmfAndLog() throws Exception {
		// The caller needs a paid number; 82/1011112222 is the one sent as the caller in the 3200
		// request.
		Stubs.call("/test/paid", "{\"user_id\":\"" + user + "\",\"numbers\":[{\"user_country_cd\":\"82\",\"user_phone\":\"1011112222\",\"user_unique_country_cd\":\"KOR\"}]}");
		CountryItem item = new CountryUtil(app).countryIdTable.get("USA");
		ARIACipher aria = new ARIACipher(DefineClientInfo.ARIA_KEY);
		// The request is encrypted with the cipher built from DefineClientInfo.ARIA_KEY and the
		// answer decrypted with the same one before Parse3200 reads the call fields.
		String sendData = MakePacket.make3200(user, "", "", "1.0", "82", "1011112222", "2025550100", item.strCountryCode,
				item.strISOCountryCode, "KR", "model", "15", "NT0002", "maker");
		OVPacketResult result = HttpUtil.sendHttp("http://203.0.113.10:62401/call", "3200", "3200", aria.encryptString(sendData), "POST", null, null, 5000);
		Parse3200 parser = new Parse3200();
		assertTrue(parser.parse(aria.decryptString(result.bodyData.trim())));
		// The intent below is built only from an answer with retCode 1.
		assertEquals(1, parser.retCode);
		Intent intent = new Intent(app, ActivityMvoip.class);
		intent.putExtra("MV_ID", parser.mvId);
		intent.putExtra("MV_PWD", parser.mvPwd);
		intent.putExtra("MV_IP", parser.mvIp);
		// The casts make these extras ints, as the parsed fields are of another type.
		intent.putExtra("MV_PORT", (int) parser.mvPort);
		intent.putExtra("HD_CODEC", parser.hdCodec);
		intent.putExtra("SD_CODEC", parser.sdCodec);
		intent.putExtra("COUNTRY_UNIQUE_ID", item.strUniqueId);
		intent.putExtra("PHONE_NUMBER", "2025550100");
		intent.putExtra("SAMPLE_RATE", (int) parser.sampleRate);
		intent.putExtra("AUDIO_DRIVER", (int) parser.audioDriver);
		intent.putExtra("AUDIO_SOURCE", (int) parser.audioSource);
		intent.putExtra("AUDIO_MANAGER", (int) parser.audioManager);
		intent.putExtra("ECHO_CANCEL", (int) parser.echoCancel);
		intent.putExtra("RX_GAIN", (int) parser.rxGain);
		intent.putExtra("TX_GAIN", (int) parser.txGain);

		// The callee is stored as a phone contact named Bob, and the log row later carries that
		// name.
		sql.commitPhoneContactInfo(2, 1, "Bob", "2025550100", item.strISOCountryCode, "USA", "1", 0, "", 0, "");
		ActivityController<ActivityMvoip> screen = Robolectric.buildActivity(ActivityMvoip.class, intent).setup();
		ActivityMvoip call = screen.get();
		// The buttons are pressed only after userState reaches 2.
		Stubs.await(() -> service.mvoipCalling.userState == 2);
		// The server receives country code 1 followed by the number, 12025550100.
		assertEquals("12025550100", Stubs.user(user).get("called"));

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Speaker shows in AudioManager, mute in the service's calling object, and the digit both
		// in the input field and in the server's dtmf field.
		call.findViewById(R.id.ll_dial_center_dial_speaker).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		call.findViewById(R.id.ll_dial_center_dial_mute).performClick();
		assertTrue(service.mvoipCalling.isMute);
		call.findViewById(R.id.ll_dial_center_dial_pad).performClick();
		call.findViewById(R.id.ll_dial_center_dial_5).performClick();
		assertEquals("5", ((EditText) call.findViewById(R.id.et_dial_center_input_number)).getText().toString());
		Stubs.waitFor(() -> "5".equals(Stubs.user(user).get("dtmf")));
		assertSame(call, Stubs.tap(MvoipCallNotification.NOTIFICATION_UNIQUE_ID, call));

		// back leaves the screen while the call goes on; the notification brings a screen back
		call.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		call.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(call.isFinishing());
		// Driving the controller through pause, stop and destroy ends the old screen fully, while
		// isCall shows the call going on.
		screen.pause().stop().destroy();
		assertTrue(service.mvoipCalling.isCall);
		// The screen returned here is a new ActivityMvoip, used to end the call.
		call = (ActivityMvoip) Stubs.tap(MvoipCallNotification.NOTIFICATION_UNIQUE_ID, null);

		call.findViewById(R.id.rl_call_end).performClick();
		Stubs.await(call::isFinishing);
		// One outgoing row is logged for the number, carrying the contact name Bob.
		List<CallLogInfo> logs = sql.getCallLogInfo(app);
		assertEquals(1, logs.size());
		assertEquals(CallLogInfo.CALL_TYPE_OUTGOING_CALLS, logs.get(0).callType);
		assertEquals("2025550100", logs.get(0).phoneNumber);
		assertEquals("Bob", logs.get(0).name);
	}

	/** Places a call to the user at the stub, sends its push as the phone does and opens the screen it starts, which rings. */
	private ActivityInbound ring() throws Exception {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		Stubs.push(user, null, "1");
		ActivityInbound screen = Stubs.rings(service);
		// Until the call is answered, inboundCalling.userState stays -1.
		assertEquals(-1, service.inboundCalling.userState);
		return screen;
	}

	@Test
	public void incomingCallAnsweredThenFarSideHangsUp() throws Exception {
		ActivityInbound screen = ring();
		// Answering shows the in-call controls, and the speaker button's visibility is the signal
		// the wait uses.
		screen.findViewById(R.id.rl_call_answer).performClick();
		Stubs.await(() -> screen.findViewById(R.id.ll_dial_center_dial_speaker).getVisibility() == View.VISIBLE);
		assertEquals(2, service.inboundCalling.userState);
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals("active", Stubs.user(user).get("call"));
		// The answered call has its incoming row in the log before it ends.
		List<CallLogInfo> logs = sql.getCallLogInfo(app);
		assertEquals(1, logs.size());
		assertEquals(CallLogInfo.CALL_TYPE_INCOMMING_CALLS, logs.get(0).callType);
		assertSame(screen, Stubs.tap(MvoipCallNotification.NOTIFICATION_UNIQUE_ID, screen));

		// /test/hangup ends the call from the server side; the screen finishes and the server
		// records end_type "0".
		Stubs.call("/test/hangup", "{\"user_id\":\"" + user + "\"}");
		Stubs.await(screen::isFinishing);
		Stubs.waitFor(() -> "0".equals(Stubs.user(user).get("end_type")));
		assertFalse(service.isCall());
	}

	@Test
	public void incomingCallInNormalRingerModeWhenNoPlayerCanBeMade() throws Exception {
		// the host has no media data for the ring tone, so MediaPlayer.create answers null
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		Stubs.push(user, null, "1");
		Stubs.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		ActivityInbound screen = (ActivityInbound) Stubs.follow(shadowOf(app).getNextStartedActivity());
		// Idling lets the screen finish its startup without a player before answer is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.rl_call_answer).performClick();
		Stubs.await(() -> service.inboundCalling.userState == 2);
		screen.findViewById(R.id.rl_call_end).performClick();
		Stubs.await(screen::isFinishing);
	}

	@Test
	public void incomingCallEndedBeforeAnswerIsMissed() throws Exception {
		// the caller (821055556666) is a phone contact, stored as the contact sync stores it
		sql.commitPhoneContactInfo(1, 1, "Park", "1055556666", "KR", "KOR", "82", 0, "", 0, "");
		ActivityInbound screen = ring();
		// The name comes from the stored contact, so the match works on the national number with
		// its country.
		assertEquals("Park", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
		// Ending before answering gives end_type "1", a missed-call row named Park and a
		// missed-call notification.
		screen.findViewById(R.id.rl_call_end).performClick();
		Stubs.await(screen::isFinishing);
		assertEquals("1", Stubs.user(user).get("end_type"));
		List<CallLogInfo> logs = sql.getCallLogInfo(app);
		assertEquals(1, logs.size());
		assertEquals(CallLogInfo.CALL_TYPE_MISSED_CALLS, logs.get(0).callType);
		assertEquals("Park", logs.get(0).name);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(MissedCallNotification.NOTIFICATION_UNIQUE_ID));
	}

	@Test
	public void incomingCallWithPasscodeAnswersOnlyAfterIt() throws Exception {
		// With RECEIVE_CALL and LOCK_PASSWORD set, the ringing screen asks for the passcode before
		// answering.
		spf.edit().putString("LOCK_PASSWORD", "123456").putBoolean("RECEIVE_CALL", true).commit();
		ActivityInbound screen = ring();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_passcode).getVisibility());
		// A wrong last digit, 123457 against 123456, leaves the call unanswered at -1.
		for (char c : "123457".toCharArray()) {
			screen.findViewById(PASSCODE_KEYS[c - '0']).performClick();
		}
		assertEquals(-1, service.inboundCalling.userState);
		// The right six digits hide the passcode pad and answer with no separate answer click.
		for (char c : "123456".toCharArray()) {
			screen.findViewById(PASSCODE_KEYS[c - '0']).performClick();
		}
		assertEquals(View.GONE, screen.findViewById(R.id.ll_passcode).getVisibility());
		Stubs.await(() -> service.inboundCalling.userState == 2);

		screen.findViewById(R.id.rl_call_end).performClick();
		Stubs.await(screen::isFinishing);
		// Ending from the screen after answering records the app as the side that ended it.
		assertEquals("app", Stubs.user(user).get("ended_by"));
	}
}
