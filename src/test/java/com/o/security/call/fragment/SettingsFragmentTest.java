/*
 * Checks the settings tab of TabActivity: each row starts its own screen, an OK result from the
 * my-info screen finishes the tabs, and the passcode and hidden switches work through the passcode
 * screen. settings signs a user up, launches the app through Stubs.launch and switches to the
 * settings tab; lock clicks a switch, takes the activity Stubs.follow gives for the Intent it
 * started and types digits on its keypad. The second test runs its three lock calls on one
 * TabActivity, so each step starts from the state the previous one left.
 */
package com.o.security.call.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.o.security.call.R;
import com.o.security.call.Stubs;
import com.o.security.call.activity.ActivityAlarm;
import com.o.security.call.activity.ActivityCallQualityTest;
import com.o.security.call.activity.ActivityCharge;
import com.o.security.call.activity.ActivityChargeClient;
import com.o.security.call.activity.ActivityMyInfo;
import com.o.security.call.activity.ActivityRejectNumber;
import com.o.security.call.activity.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	/**
	 * Indexed by digit value, so the order must stay 0 through 9.
	 */
	private static final int[] PASSCODE_KEYS = { R.id.ll_passcode_0, R.id.ll_passcode_1, R.id.ll_passcode_2, R.id.ll_passcode_3,
			R.id.ll_passcode_4, R.id.ll_passcode_5, R.id.ll_passcode_6, R.id.ll_passcode_7, R.id.ll_passcode_8,
			R.id.ll_passcode_9 };

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(app);

	/** Opens the settings page of the tabs reached from the launcher. */
	private TabActivity settings() throws Exception {
		Stubs.signedUp();
		// The cast expects the launcher path to end on TabActivity.
		TabActivity tabs = (TabActivity) Stubs.launch();
		tabs.findViewById(R.id.ll_settings).performClick();
		return tabs;
	}

	/** Clicks a switch and types the digits on the passcode screen it opens. */
	private void lock(TabActivity tabs, int toggle, String digits) throws Exception {
		tabs.settingsFragment.getView().findViewById(toggle).performClick();
		Activity lock = Stubs.follow(shadowOf(app).getNextStartedActivity());
		for (char c : digits.toCharArray()) {
			// c - '0' turns '0'..'9' into 0..9; any other character would fall outside the array.
			lock.findViewById(PASSCODE_KEYS[c - '0']).performClick();
		}
		// The passcode screen finishing is the sign that the digits were accepted.
		assertTrue(lock.isFinishing());
	}

	@Test
	public void rowsOpenTheirScreensAndLogoutClosesTheTabs() throws Exception {
		Stubs.server();
		TabActivity tabs = settings();
		// rows and screens pair by index, so an entry added to one needs its match at the same
		// place in the other.
		int[] rows = { R.id.ll_my_info, R.id.ll_select_call_number, R.id.ll_receivce_alarm, R.id.ll_call_quality, R.id.ll_charge,
				R.id.ll_payment };
		Class<?>[] screens = { ActivityMyInfo.class, ActivityRejectNumber.class, ActivityAlarm.class, ActivityCallQualityTest.class,
				ActivityCharge.class, ActivityChargeClient.class };
		Intent myInfo = null;
		for (int i = 0; i < rows.length; i++) {
			tabs.settingsFragment.getView().findViewById(rows[i]).performClick();
			// getNextStartedActivity takes the Intent off the queue, so each click is checked
			// against its own Intent.
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Keeps the first row's Intent, the my-info one, to answer below.
			myInfo = i == 0 ? started : myInfo;
		}
		shadowOf(tabs).receiveResult(myInfo, Activity.RESULT_OK, new Intent());
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void passcodeSwitchSetsAndReleasesAndHiddenSwitchHidesAndBringsBackTheLauncher() throws Exception {
		Stubs.server();
		TabActivity tabs = settings();
		// Six digits typed twice; the assertion shows the first six become the stored password.
		lock(tabs, R.id.tb_settings_passcode, "123456123456");
		assertEquals("123456", spf.getString("LOCK_PASSWORD", ""));

		lock(tabs, R.id.tb_settings_hidden, "654321654321");
		// Turning the hidden switch on must disable this component.
		ComponentName hidden = new ComponentName(app, "com.o.security.call.activity.ActivityHidden");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(hidden));
		assertTrue(spf.getBoolean("APP_HIDDEN", false));

		// Six digits once are enough to switch hidden off; afterwards LOCK_PASSWORD is empty and
		// the component and launch Intent are back.
		lock(tabs, R.id.tb_settings_hidden, "654321");
		// The "x" default tells an emptied key from a missing one.
		assertEquals("", spf.getString("LOCK_PASSWORD", "x"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(hidden));
		assertNotNull(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}
}
