/*
 * A six-digit passcode screen with three modes picked by intent extras: checking the stored code,
 * setting a new code by typing it twice, and releasing the lock. Taps reach addInput through one
 * click listener; addInput appends a digit, redraws the six dots through setInput, and acts as
 * soon as the sixth digit is in. The code is kept in default SharedPreferences under
 * LOCK_PASSWORD, next to the APP_HIDDEN and RECEIVE_CALL flags. Setting a code can turn these
 * flags on and disable a launcher component, and releasing turns them all back. processIntent must
 * run after initView, because it writes to the status label and redraws the dots.
 */
package com.o.security.call.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.o.security.call.R;

public class LockInputActivity extends BaseActivity {

	/**
	 * Extra keys read by processIntent: an int lock mode and two boolean flags that only matter
	 * when a code is set.
	 */
	public static final String EXTRA_LOCK_MODE = "EXTRA_LOCK_MODE";
	public static final String EXTRA_HIDDEN_LOCK_MODE = "EXTRA_HIDDEN_LOCK_MODE";
	public static final String EXTRA_RECEIVE_MODE = "EXTRA_RECEIVE_MODE";

	/**
	 * With a mode int outside these three, a full six-digit entry triggers nothing, and only
	 * backspace can then change the input.
	 */
	public static final int LOCK_MODE_NORMAL = 0;
	public static final int LOCK_MODE_SET = 1;
	public static final int LOCK_MODE_REL = 2;

	private boolean isHiddenLock = false;
	private boolean isReceiveCall = false;

	/**
	 * Steps are used only in LOCK_MODE_SET: STEP_1 is the first entry and STEP_2 is the
	 * confirmation.
	 */
	public static final int STEP_1 = 0;
	public static final int STEP_2 = 1;

	private int step = STEP_1;

	private int lockMode = LOCK_MODE_NORMAL;

	/**
	 * inputNumber holds 0 to 6 typed digits; step1Number keeps the first entry while set mode
	 * waits for the confirmation.
	 */
	private String inputNumber = "";
	private String step1Number = "";

	private TextView tvInputState = null;

	/**
	 * The six indicator dots, filled from left to right as digits are typed.
	 */
	private View vInputCheck1 = null;
	private View vInputCheck2 = null;
	private View vInputCheck3 = null;
	private View vInputCheck4 = null;
	private View vInputCheck5 = null;
	private View vInputCheck6 = null;

	private Vibrator vib;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passcode);

		// The views must exist before processIntent touches tvInputState and the dots.
		initView();
		processIntent();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes processIntent read the new extras rather than those of the intent that
		// first started the activity.
		setIntent(intent);
		processIntent();
	}

	private void processIntent() {
		lockMode = getIntent().getIntExtra(EXTRA_LOCK_MODE, LOCK_MODE_NORMAL);
		isHiddenLock = getIntent().getBooleanExtra(EXTRA_HIDDEN_LOCK_MODE, false);
		isReceiveCall = getIntent().getBooleanExtra(EXTRA_RECEIVE_MODE, false);

		if (lockMode == LOCK_MODE_SET) {
			tvInputState.setTextColor(getResources().getColor(R.color.color_011));
			tvInputState.setText(getString(R.string.lock_cmt_passcode_setting_msg));
		} else {
			tvInputState.setTextColor(getResources().getColor(R.color.color_011));
			tvInputState.setText(getString(R.string.lock_cmt_input_passcode_msg));
		}

		// Any new intent restarts at the first step with empty input, even in the middle of a
		// confirmation.
		step = STEP_1;
		clearInput();
	}

	private void clearInput() {
		inputNumber = "";
		setInput();
	}

	private void removeInput() {
		if (inputNumber.length() > 0) {
			inputNumber = inputNumber.substring(0, inputNumber.length() - 1);
			setInput();
		}
	}

	/**
	 * Digits past the sixth are dropped. The length-6 check below runs right after the sixth digit
	 * is appended.
	 */
	private void addInput(String str) {
		if (inputNumber.length() < 6) {
			inputNumber = inputNumber + str;
			setInput();
		}

		if (inputNumber.length() == 6) {
			if (lockMode == LOCK_MODE_NORMAL) {
				SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
				String password = spf.getString("LOCK_PASSWORD", "");
				// A match closes the screen. A mismatch shows a red message, clears the input and
				// vibrates for 1000 ms.
				if (password.equals(inputNumber)) {
					finish();
				} else {
					tvInputState.setTextColor(Color.RED);
					tvInputState.setText(getString(R.string.membership_leave_p_password_wrong_msg));
					inputNumber = "";
					setInput();
					vib.vibrate(1000);
				}
			} else if (lockMode == LOCK_MODE_SET) {
				// Example: typing 123456 saves it as step1Number and asks again. Typing 123456
				// once more stores it; typing 654321 instead drops back to STEP_1 with both
				// entries cleared.
				if (step == STEP_1) {
					step1Number = inputNumber;
					inputNumber = "";
					step = STEP_2;
					setInput();
					tvInputState.setTextColor(getResources().getColor(R.color.color_011));
					tvInputState.setText(getString(R.string.lock_cmt_lock_again_msg));
				} else {
					if (step1Number.equals(inputNumber)) {
						Toast.makeText(this, getString(R.string.lock_cmt_lock_status_msg), Toast.LENGTH_LONG)
								.show();

						SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
						// commit writes synchronously, so the code is stored before finish runs.
						spf.edit().putString("LOCK_PASSWORD", inputNumber).commit();

						if (isHiddenLock) {

							// Broadcasts a launcher request to remove the shortcut that carries
							// the app name and points at this activity. The ActivityHidden
							// component is then disabled without killing the process.
							Intent uIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
							uIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

							// getLocalClassName gives the name relative to the package, so
							// prefixing the package name yields the full class name the shortcut
							// used.
							String appClass = getPackageName() + "." + getLocalClassName();
							ComponentName comp = new ComponentName(getPackageName(), appClass);

		        			uIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
		        					.setComponent(comp)
		        			);
		        			sendBroadcast(uIntent);

							// Hide the launcher entry
							ComponentName componentToDisable = new ComponentName("com.o.security.call", "com.o.security.call.activity.ActivityHidden");

							getPackageManager().setComponentEnabledSetting(componentToDisable,
									PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

							// APP_HIDDEN records the hidden state so it can be undone when the
							// lock is released.
							spf.edit().putBoolean("APP_HIDDEN", true).commit();
						}

						// RECEIVE_CALL is only set to true here; the release branch is where it is
						// reset to false.
						if (isReceiveCall) {
							spf.edit().putBoolean("RECEIVE_CALL", true).commit();
						}

						finish();
					} else {
						tvInputState.setTextColor(Color.RED);
						tvInputState.setText(getString(R.string.lock_cmt_not_matching_passcode_msg));
						step = STEP_1;
						step1Number = "";
						inputNumber = "";
						setInput();
						vib.vibrate(1000);
					}
				}
			} else if (lockMode == LOCK_MODE_REL) {
				// A matching code clears LOCK_PASSWORD, resets both flags and re-enables
				// ActivityHidden, which reverses everything set mode may have done.
				SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
				String password = spf.getString("LOCK_PASSWORD", "");
				if (password.equals(inputNumber)) {
					Toast.makeText(this, getString(R.string.pw_protection_canceled), Toast.LENGTH_LONG).show();
					// Releasing the lock also resets the RECEIVE_CALL and APP_HIDDEN flags that
					// SET may have turned on, and brings the launcher entry back.
					spf.edit().putString("LOCK_PASSWORD", "").commit();
					spf.edit().putBoolean("RECEIVE_CALL", false).commit();
					spf.edit().putBoolean("APP_HIDDEN", false).commit();
					getPackageManager().setComponentEnabledSetting(new ComponentName("com.o.security.call", "com.o.security.call.activity.ActivityHidden"),
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
					finish();
				} else {
					tvInputState.setTextColor(Color.RED);
					tvInputState.setText(getString(R.string.membership_leave_p_password_wrong_msg));
					inputNumber = "";
					setInput();
					vib.vibrate(1000);
				}
			}
		}
	}

	/**
	 * Every dot is reset to an outline, then the first n are filled, where n is the input length;
	 * for example, length 3 fills dots 1 to 3. The null check skips drawing if the views were
	 * never found.
	 */
	private void setInput() {
		if (vInputCheck1 != null) {
			vInputCheck1.setBackgroundResource(R.drawable.circle_none_white);
			vInputCheck2.setBackgroundResource(R.drawable.circle_none_white);
			vInputCheck3.setBackgroundResource(R.drawable.circle_none_white);
			vInputCheck4.setBackgroundResource(R.drawable.circle_none_white);
			vInputCheck5.setBackgroundResource(R.drawable.circle_none_white);
			vInputCheck6.setBackgroundResource(R.drawable.circle_none_white);

			if (inputNumber.length() > 5) {
				vInputCheck6.setBackgroundResource(R.drawable.circle_fill_white);
			}
			if (inputNumber.length() > 4) {
				vInputCheck5.setBackgroundResource(R.drawable.circle_fill_white);
			}
			if (inputNumber.length() > 3) {
				vInputCheck4.setBackgroundResource(R.drawable.circle_fill_white);
			}
			if (inputNumber.length() > 2) {
				vInputCheck3.setBackgroundResource(R.drawable.circle_fill_white);
			}
			if (inputNumber.length() > 1) {
				vInputCheck2.setBackgroundResource(R.drawable.circle_fill_white);
			}
			if (inputNumber.length() > 0) {
				vInputCheck1.setBackgroundResource(R.drawable.circle_fill_white);
			}
		}
	}

	private void initView() {
		// The vibrator is used on every wrong or non-matching entry.
		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		tvInputState = (TextView) findViewById(R.id.tv_passcode_desc);
		vInputCheck1 = findViewById(R.id.v_input_check_1);
		vInputCheck2 = findViewById(R.id.v_input_check_2);
		vInputCheck3 = findViewById(R.id.v_input_check_3);
		vInputCheck4 = findViewById(R.id.v_input_check_4);
		vInputCheck5 = findViewById(R.id.v_input_check_5);
		vInputCheck6 = findViewById(R.id.v_input_check_6);

		// All eleven keys, close and backspace share one listener that dispatches on the view id.
		findViewById(R.id.ll_passcode_close).setOnClickListener(onClick);
		findViewById(R.id.ll_passcode_0).setOnClickListener(onClick);
		findViewById(R.id.ll_passcode_1).setOnClickListener(onClick);
		findViewById(R.id.ll_passcode_2).setOnClickListener(onClick);
		findViewById(R.id.ll_passcode_3).setOnClickListener(onClick);
		findViewById(R.id.ll_passcode_4).setOnClickListener(onClick);
		findViewById(R.id.ll_passcode_5).setOnClickListener(onClick);
		findViewById(R.id.ll_passcode_6).setOnClickListener(onClick);
		findViewById(R.id.ll_passcode_7).setOnClickListener(onClick);
		findViewById(R.id.ll_passcode_8).setOnClickListener(onClick);
		findViewById(R.id.ll_passcode_9).setOnClickListener(onClick);

		findViewById(R.id.ll_passcode_back).setOnClickListener(onClick);
	}

	/**
	 * In normal mode, close and back send the whole task to the background instead of finishing,
	 * so the lock screen stays in place until the right code is typed. The set and release modes
	 * just finish.
	 */
	public void goHomeOrFinish() {
		if (lockMode == LOCK_MODE_NORMAL) {
			moveTaskToBack(true);
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first back event is handled; repeats from a held key go to the default
			// handling.
			if (event.getRepeatCount() == 0) {
				goHomeOrFinish();
				return true;
			}
			result = super.onKeyDown(keyCode, event);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Digit keys append through addInput, close goes to goHomeOrFinish, and back deletes the last
	 * digit.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_passcode_0:
				addInput("0");
				break;
			case R.id.ll_passcode_1:
				addInput("1");
				break;
			case R.id.ll_passcode_2:
				addInput("2");
				break;
			case R.id.ll_passcode_3:
				addInput("3");
				break;
			case R.id.ll_passcode_4:
				addInput("4");
				break;
			case R.id.ll_passcode_5:
				addInput("5");
				break;
			case R.id.ll_passcode_6:
				addInput("6");
				break;
			case R.id.ll_passcode_7:
				addInput("7");
				break;
			case R.id.ll_passcode_8:
				addInput("8");
				break;
			case R.id.ll_passcode_9:
				addInput("9");
				break;
			case R.id.ll_passcode_close:
				goHomeOrFinish();
				break;
			case R.id.ll_passcode_back:
				removeInput();
				break;
			}
		}
	};
}
