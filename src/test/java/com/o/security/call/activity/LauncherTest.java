/*
 * Drives the app's launch flow end to end under Robolectric, against the server that
 * Stubs.server() prepares. A first run goes from the language choice through loading and signup
 * into the tabs. A signed-up user logs in and then gets the number and passcode lock. A newer
 * release raises the update dialog, and a rejected stored password raises a dialog that ends the
 * app. Each test reads back the default shared preferences the app writes and follows every
 * started intent by hand through Stubs.follow, because Robolectric records started activities
 * without running them.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.o.security.call.R;
import com.o.security.call.Stubs;
import com.o.security.call.dialog.DialogUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Sets the text directly on the EditText found by id; a view of another type there would throw
	 * ClassCastException.
	 */
	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	@Test
	public void firstRunChoosesLanguageAndSignsUpToTheTabs() throws Exception {
		Stubs.server();
		Activity language = Stubs.launch();
		assertTrue(language instanceof FirstLanguageActivity);
		language.findViewById(R.id.ll_english).performClick();
		assertEquals("LT0002", spf.getString("LANGUAGE", null));
		assertTrue(spf.getBoolean("FIRST_LANGUAGE", false));
		// Peeking leaves the intent queued, so getNextStartedActivity on the next step still
		// returns it.
		assertEquals(LoadingActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());

		Activity signup = Stubs.follow(shadowOf(app).getNextStartedActivity());
		assertTrue(signup instanceof ActivitySignup);
		// Builds an id the server has not seen yet from "f" and the last ten digits of nanoTime;
		// for example, nanoTime 123456789012345 gives "f6789012345".
		String id = "f" + System.nanoTime() % 10000000000L;
		type(signup, R.id.et_id, id);
		type(signup, R.id.et_pwd, "pw1234");
		type(signup, R.id.et_re_pwd, "pw1234");
		signup.findViewById(R.id.btn_sign).performClick();
		// Signup completes through the server, so the test waits until the next activity is queued
		// before it reads what signup stored.
		Stubs.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(spf.getBoolean("IS_REGIST", false));
		assertEquals(id, spf.getString("USER_ID", null));
		assertEquals(16, spf.getString("DBEN_KEY", "").length());
		// Checks the account on the server side too, through the stub's test user path.
		assertEquals(id, Stubs.call("/test/user/" + id, null).get("user_id"));
		assertTrue(Stubs.follow(shadowOf(app).getNextStartedActivity()) instanceof TabActivity);
		assertTrue(signup.isFinishing());
	}

	@Test
	public void signedUpUserLogsInAndGetsTheNumberAndPasscodeScreen() throws Exception {
		Stubs.server();
		String id = Stubs.signedUp();
		Stubs.call("/test/paid", "{\"user_id\":\"" + id
				+ "\",\"numbers\":[{\"user_country_cd\":\"82\",\"user_phone\":\"1011112222\",\"user_unique_country_cd\":\"KOR\"}]}");
		Activity tabs = Stubs.launch();
		assertTrue(tabs instanceof TabActivity);
		assertTrue(tabs.getIntent().getBooleanExtra("EXTRA_LOGIN", false));
		// Login fills these preferences after launch, so the test waits for both PREFIX and the
		// number instead of asserting at once.
		Stubs.waitFor(() -> "00".equals(spf.getString("PREFIX", null)) && "1011112222".equals(spf.getString("PIN_PHONE_NUMBER", null)));
		assertEquals("KOR", spf.getString("PIN_PHONE_UNIQUE_COUNTRY_CD", null));

		spf.edit().putString("LOCK_PASSWORD", "123456").commit();
		// With a lock password stored, a fresh launch through the package's launcher intent lands
		// on the passcode screen instead of the tabs.
		assertTrue(Stubs.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())) instanceof LockInputActivity);
	}

	@Test
	public void newerReleaseAsksToUpdateAndWrongPasswordEndsTheApp() throws Exception {
		Stubs.server();
		Stubs.signedUp();
		Stubs.call("/test/app", "{\"app_rel\":\"2\"}");
		// The finally block puts app_rel back to 1 even when the wait fails, so the rest of this
		// test and later tests launch without the update dialog.
		try {
			Stubs.launch();
			Stubs.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdate);
		} finally {
			Stubs.call("/test/app", "{\"app_rel\":\"1\"}");
		}

		// A wrong stored password makes the login on launch fail, which shows the another-device
		// dialog over the tabs.
		spf.edit().putString("USER_PWD", "wrong1").commit();
		Activity tabs = Stubs.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Stubs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog kill = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.anoter_device_login), shadowOf(kill).getMessage().toString());
		assertFalse(tabs.isFinishing());
		kill.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Finishing is checked only after the main looper has run what the click queued.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.isFinishing());
	}
}
