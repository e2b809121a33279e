/*
 * Exercises the six-digit passcode screen in its three modes by clicking its on-screen digit keys.
 * Set mode asks for the code twice and stores it under LOCK_PASSWORD only when both entries match.
 * Normal mode finishes only on the stored code and shows a wrong-password message otherwise.
 * Release mode clears the stored code. Both tests share the default preferences, so the order of
 * the steps matters.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.o.security.call.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockInputActivityTest {

	/**
	 * Indexed by digit, so KEYS[7] is the id of the 7 key.
	 */
	private static final int[] KEYS = { R.id.ll_passcode_0, R.id.ll_passcode_1, R.id.ll_passcode_2, R.id.ll_passcode_3,
			R.id.ll_passcode_4, R.id.ll_passcode_5, R.id.ll_passcode_6, R.id.ll_passcode_7, R.id.ll_passcode_8,
			R.id.ll_passcode_9 };

	private final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private LockInputActivity open(int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockInputActivity.class);
		intent.putExtra(LockInputActivity.EXTRA_LOCK_MODE, mode);
		// setup() runs create, start and resume, so the screen is ready to take clicks.
		return Robolectric.buildActivity(LockInputActivity.class, intent).setup().get();
	}

	private static void type(LockInputActivity activity, String digits) {
		for (char c : digits.toCharArray()) {
			// c - '0' turns '7' into 7; any non-digit character would index outside KEYS.
			activity.findViewById(KEYS[c - '0']).performClick();
		}
	}

	@Test
	public void setUnlockAndReleasePasscode() {
		LockInputActivity set = open(LockInputActivity.LOCK_MODE_SET);
		type(set, "123456");
		assertFalse(set.isFinishing());
		type(set, "123456");
		assertTrue(set.isFinishing());
		assertEquals("123456", spf.getString("LOCK_PASSWORD", ""));

		LockInputActivity lock = open(LockInputActivity.LOCK_MODE_NORMAL);
		type(lock, "123457");
		assertFalse(lock.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.membership_leave_p_password_wrong_msg),
				((TextView) lock.findViewById(R.id.tv_passcode_desc)).getText().toString());
		type(lock, "123456");
		assertTrue(lock.isFinishing());

		LockInputActivity release = open(LockInputActivity.LOCK_MODE_REL);
		type(release, "123456");
		assertTrue(release.isFinishing());
		// The default "x" shows that the key now holds an empty string rather than being removed.
		assertEquals("", spf.getString("LOCK_PASSWORD", "x"));
	}

	@Test
	public void secondEntryThatDiffersStartsOver() {
		LockInputActivity set = open(LockInputActivity.LOCK_MODE_SET);
		type(set, "111111");
		type(set, "222222");
		assertFalse(set.isFinishing());
		// A mismatched second entry stores nothing, and the next six digits count as a new first
		// entry.
		assertFalse(spf.contains("LOCK_PASSWORD"));
		type(set, "333333");
		type(set, "333333");
		assertTrue(set.isFinishing());
		assertEquals("333333", spf.getString("LOCK_PASSWORD", ""));
	}
}
