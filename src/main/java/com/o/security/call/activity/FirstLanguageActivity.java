/*
 * Each of four views maps to one LANGUAGE code. The choice and FIRST_LANGUAGE=true are written in
 * a single commit, then LoadingActivity starts and this screen finishes, so Back does not return
 * here.
 */
package com.o.security.call.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.o.security.call.R;

/**
 * First-run language choice. Stores the LANGUAGE code the server and TimeManager use, marks the
 * choice as made and goes on to the loading screen.
 */
public class FirstLanguageActivity extends Activity {

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String language;
			switch (v.getId()) {
			case R.id.ll_korea:
				language = "LT0001";
				break;
			case R.id.ll_english:
				language = "LT0002";
				break;
			case R.id.ll_japan:
				language = "LT0003";
				break;
			// Any other view, which here is only ll_ch, gets the last code.
			default:
				language = "LT0004";
				break;
			}
			// commit() writes before it returns, so LoadingActivity and later readers already see
			// both values.
			PreferenceManager.getDefaultSharedPreferences(FirstLanguageActivity.this).edit().putString("LANGUAGE", language)
					.putBoolean("FIRST_LANGUAGE", true).commit();
			startActivity(new Intent(FirstLanguageActivity.this, LoadingActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_language);

		findViewById(R.id.ll_korea).setOnClickListener(onClick);
		findViewById(R.id.ll_english).setOnClickListener(onClick);
		findViewById(R.id.ll_japan).setOnClickListener(onClick);
		findViewById(R.id.ll_ch).setOnClickListener(onClick);
	}
}
