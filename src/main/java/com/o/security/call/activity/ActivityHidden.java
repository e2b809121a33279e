/*
 * Routes at launch to FirstLanguageActivity or LoadingActivity by the FIRST_LANGUAGE preference,
 * finishing itself either way.
 */
package com.o.security.call.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class ActivityHidden extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The default false sends a device with no saved value to language selection.
		boolean isFirst = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("FIRST_LANGUAGE", false);

		if (!isFirst) {
			finish();
			Intent intent = new Intent(this, FirstLanguageActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoadingActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
