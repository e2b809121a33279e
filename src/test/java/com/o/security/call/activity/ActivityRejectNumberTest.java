/*
 * Checks which value ActivityRejectNumber stores under PIN_SELECT_PHONE_PID for each row. choose
 * builds a new screen each time, so every pick starts from the stored preferences, clicks a row
 * and OK, and reads the key back.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.o.security.call.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityRejectNumberTest {

	private final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private String choose(int row) {
		ActivityRejectNumber activity = Robolectric.buildActivity(ActivityRejectNumber.class).setup().get();
		activity.findViewById(row).performClick();
		activity.findViewById(R.id.btn_ok).performClick();
		assertTrue(activity.isFinishing());
		// Read after OK, which finishes the screen; the tests expect one of M, S or R.
		return spf.getString("PIN_SELECT_PHONE_PID", null);
	}

	@Test
	public void choiceIsStored() {
		// Both a main and a sub number are stored, so every row can be picked.
		spf.edit().putString("PIN_PHONE_NUMBER", "1012345678").putString("PIN_PHONE_COUNTRY_CD", "82")
				.putString("PIN_PHONE_UNIQUE_COUNTRY_CD", "KOR").putLong("PIN_END_DTM", 2L).putLong("PIN_START_DTM", 2L)
				.putString("PIN_SUB_PHONE_NUMBER", "2025550100").putString("PIN_SUB_PHONE_COUNTRY_CD", "1")
				.putString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", "USA").commit();
		// ll_number_2 gives S, ll_reject gives R and ll_number_1 gives M.
		assertEquals("S", choose(R.id.ll_number_2));
		assertEquals("R", choose(R.id.ll_reject));
		assertEquals("M", choose(R.id.ll_number_1));

		// without a sub number, the sub choice falls back to the main one
		spf.edit().putString("PIN_SUB_PHONE_NUMBER", "").commit();
		// R is stored first, so the M that follows cannot be left over from the previous pick.
		spf.edit().putString("PIN_SELECT_PHONE_PID", "R").commit();
		assertEquals("M", choose(R.id.ll_number_2));
	}
}
