/*
 * Every screen that extends this class gets a DialogProgress built in onCreate, which subclasses
 * pass to HttpSendTask. Any screen can also call showKillDialog, which ends the app once the user
 * confirms.
 */
package com.o.security.call.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.o.security.call.R;
import com.o.security.call.dialog.DialogProgress;
import com.o.security.call.dialog.DialogUtils;

/**
 * Base of the app's screens: the shared progress dialog that server requests show, and the notice
 * that ends the app when the account is no longer valid here.
 */
public class BaseActivity extends FragmentActivity {

	protected DialogProgress dialogProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogProgress = new DialogProgress(this);
	}

	/**
	 * Tells the user that the account is logged in on another device, then closes the app.
	 */
	public void showKillDialog() {
		DialogUtils.showDefaultDialog(this, getString(R.string.anoter_device_login), getString(R.string.app_exit), null, null,
				new DialogUtils.OnDefaultDialogListener() {
					@Override
					public void onOk(Object key) {
						// finishAffinity closes this activity and the ones below it in the same
						// task.
						finishAffinity();
					}

					@Override
					public void onCancel(Object key) {
					}
				}, false);
	}
}
