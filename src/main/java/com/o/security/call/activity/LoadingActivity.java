/*
 * Routes at launch by the IS_REGIST preference and always finishes itself, so this screen never
 * stays in the back stack.
 */
package com.o.security.call.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.o.security.call.R;

/**
 * Start screen. A user who has not signed up goes to sign-up; a signed-up user goes to the tabs,
 * which log in again, with the passcode screen over them when a passcode is set.
 */
public class LoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
		if (spf.getBoolean("IS_REGIST", false)) {
			Intent intent = new Intent(this, TabActivity.class);
			// EXTRA_LOGIN makes the tabs log in on arrival.
			intent.putExtra("EXTRA_LOGIN", true);
			startActivity(intent);
			if (!TextUtils.isEmpty(spf.getString("LOCK_PASSWORD", ""))) {
				// Started after the tabs so it opens on top of them; an empty LOCK_PASSWORD means
				// no passcode is set.
				startActivity(new Intent(this, LockInputActivity.class));
			}
		} else {
			startActivity(new Intent(this, ActivitySignup.class));
		}
		finish();
	}
}
