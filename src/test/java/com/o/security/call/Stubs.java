/*
 * Tests use these helpers to act as the device would: route the app's HTTP to the stub, bind
 * SecurityService, start the services and activities the app requests, and deliver pushes and
 * notification taps. All waiting goes through waitFor, which turns the main looper and sleeps
 * between checks so that background threads can progress. server holds the single stub shared by
 * every test in the JVM.
 */
package com.o.security.call;

import static org.junit.Assert.assertTrue;

import com.o.security.call.activity.ActivityInbound;
import com.o.security.call.service.SecurityService;
import com.o.security.call.stub.StubServer;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Test support: starts the stub server once for the test JVM and points the app's fixed server
 * addresses at it through the JVM's proxy setting; calls the stub's test endpoints; waits for the
 * app's background work while running the main looper.
 */
public final class Stubs {

	private static StubServer server;

	/**
	 * synchronized so that concurrent first calls start only one stub. The proxy properties are
	 * set again on every call, which changes nothing once they are in place.
	 */
	public static synchronized StubServer server() {
		if (server == null) {
			try {
				// Port 0 lets the system choose a free port, which is read back through port().
				server = StubServer.start(0);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
		// http.proxyHost and http.proxyPort make HttpURLConnection send plain HTTP requests to the
		// stub, whatever host the app names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Calls a test endpoint of the stub directly; json is null for a GET. */
	public static JSONObject call(String path, String json) throws Exception {
		// Proxy.NO_PROXY bypasses the JVM proxy set in server(), so this request goes straight to
		// the stub's own port.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + path).openConnection(Proxy.NO_PROXY);
		if (json != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Replies of 400 and above are read from the error stream, so a failing endpoint still
		// returns its JSON body.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return (JSONObject) JSONValue.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Runs the main looper, and starts the services the app asks for that nothing has created yet, as
	 * the host does (Robolectric only records them), until the condition holds, failing after 15 s.
	 * SecurityService is already running (service() hands it to bindService), so its intents are skipped.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			// Drains every started service, creating each one and giving it a single start command
			// with start id 1.
			for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				// SecurityService is skipped so that no second instance appears beside the bound
				// one.
				if (i.getComponent().getClassName().equals(SecurityService.class.getName())) {
					continue;
				}
				try {
					Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1);
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
			try {
				// The short sleep gives app threads time to progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Makes a user at the stub and stores what the language choice and sign-up store; returns the id. */
	public static String signedUp() throws Exception {
		String id = "u" + System.nanoTime();
		JSONObject res = call("/test/user", "{\"user_id\":\"" + id + "\",\"user_pwd\":\"pw1234\"}");
		// FIRST_LANGUAGE and IS_REGIST record the language choice and sign-up as already done.
		// DBEN_KEY takes the stub's "chiper" field.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("FIRST_LANGUAGE", true)
				.putBoolean("IS_REGIST", true).putString("USER_ID", id).putString("USER_PWD", "pw1234")
				.putString("DBEN_KEY", (String) res.get("chiper")).commit();
		return id;
	}

	/** Gives SecurityService to bindService as the host would (Robolectric does not create it). */
	public static SecurityService service() {
		Application app = RuntimeEnvironment.getApplication();
		SecurityService service = Robolectric.setupService(SecurityService.class);
		// From here on, binding to SecurityService returns this instance's binder.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SecurityService.class), service.onBind(null));
		return service;
	}

	/** The stub's view of a user: GET /test/user/<id>. */
	public static JSONObject user(String id) {
		try {
			return call("/test/user/" + id, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Like waitFor, with the main looper's clock 100 ms on per turn (the engine's timers need it). */
	public static void await(BooleanSupplier condition) {
		waitFor(() -> {
			// Moving the clock 100 ms per check fires delayed main-looper tasks, which a plain
			// idle() leaves waiting.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** Starts the app from its launcher as a phone does and follows the activities it starts. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		service();
		// service() runs first so that the launched activities find SecurityService to bind.
		return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the activity the intent names, then the ones it starts in the order started; returns the last one. */
	public static Activity follow(Intent intent) throws Exception {
		Activity activity = null;
		// The deque is used as a stack: pop takes the next intent to start.
		Deque<Intent> next = new ArrayDeque<>(List.of(intent));
		while (!next.isEmpty()) {
			Intent i = next.pop();
			// setup() creates, starts, resumes and shows the activity, so every intent it starts
			// along the way is recorded.
			activity = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
			// the newest comes first, so pushing each one puts them back in the order started
			for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				next.push(started);
			}
		}
		// Returns the last activity built, which is the end of the chain.
		return activity;
	}

	/** Places a call to the user at the stub (when call is null) and sends its push of the given type as the phone's broadcast. */
	public static JSONObject push(String user, JSONObject call, String type) throws Exception {
		if (call == null) {
			// /test/call has the stub place a call and returns the call's fields, which become the
			// push extras.
			call = call("/test/call", "{\"user_id\":\"" + user + "\",\"sender_id\":\"821055556666\"}");
		}
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (Object key : call.keySet()) {
			// Each value is cast to String, so the stub's call JSON may hold only string values.
			intent.putExtra((String) key, (String) call.get(key));
		}
		// type is put last, so it overrides any type field carried in call.
		RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra("type", type));
		return call;
	}

	/** Opens the screen the push starts and checks that it rings (vibrates). */
	public static ActivityInbound rings(SecurityService service) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// peek leaves the intent queued, so getNextStartedActivity below can still take it.
		waitFor(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
		ActivityInbound screen = (ActivityInbound) follow(Shadows.shadowOf(app).getNextStartedActivity());
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.inboundCalling.isCall);
		assertTrue(Shadows.shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		return screen;
	}

	/**
	 * Taps the notification once it shows, as the phone does: a singleTop screen that is on top (top
	 * may be null) gets its intent; otherwise the activities it starts are followed. Returns the
	 * screen shown.
	 */
	public static Activity tap(int id, Activity top) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager bar = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(() -> bar.getNotification(id) != null);
		// In Robolectric, send() records the activity start instead of opening the activity.
		bar.getNotification(id).contentIntent.send();
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		// Only a singleTop activity already on top receives the intent through onNewIntent. Any
		// other target is started fresh and followed.
		if (top == null || !intent.getComponent().equals(top.getComponentName())
				|| app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
			return follow(intent);
		}
		Instrumentation host = ShadowInstrumentation.getInstrumentation();
		// Pause, new intent, then resume is the order the system uses to deliver an intent to a
		// singleTop activity on top.
		host.callActivityOnPause(top);
		host.callActivityOnNewIntent(top, intent);
		host.callActivityOnResume(top);
		return top;
	}
}
