/*
 * Builds the settings page and sends each row to its screen. A tap on any of the three switches
 * opens LockInputActivity instead of changing the setting directly. onResume reads the switch
 * states from preferences again, so the look a tap gave a switch is replaced by the stored value
 * when the user returns. The account screen is started for a result, so a logout there can finish
 * the host activity.
 */
package com.o.security.call.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.o.security.call.R;
import com.o.security.call.activity.ActivityAlarm;
import com.o.security.call.activity.ActivityCallQualityTest;
import com.o.security.call.activity.ActivityCharge;
import com.o.security.call.activity.ActivityChargeClient;
import com.o.security.call.activity.ActivityMyInfo;
import com.o.security.call.activity.ActivityRejectNumber;
import com.o.security.call.activity.LockInputActivity;
import com.o.security.call.activity.TabActivity;

/**
 * Page 3 of the tabs: opens the account, caller number, block schedule, call quality and payment
 * screens, and shows the passcode, hidden-app and incoming-call lock switches from the stored
 * state. A switch is changed through the passcode screen.
 */
public class SettingsFragment extends Fragment {

	private ToggleButton tbPasscode;
	private ToggleButton tbHidden;
	private ToggleButton tbCallReceive;

	public static SettingsFragment newInstance() {
		return new SettingsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_settings, container, false);
		tbPasscode = (ToggleButton) v.findViewById(R.id.tb_settings_passcode);
		tbHidden = (ToggleButton) v.findViewById(R.id.tb_settings_hidden);
		tbCallReceive = (ToggleButton) v.findViewById(R.id.tb_settings_call_receive);

		// All rows and switches share one listener, which branches on the view id.
		int[] ids = { R.id.ll_my_info, R.id.ll_select_call_number, R.id.ll_receivce_alarm, R.id.ll_call_quality, R.id.ll_charge,
				R.id.ll_payment, R.id.tb_settings_passcode, R.id.tb_settings_hidden, R.id.tb_settings_call_receive };
		for (int id : ids) {
			v.findViewById(id).setOnClickListener(onClick);
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The passcode counts as on when LOCK_PASSWORD is not empty; the hidden and call-receive
		// switches default to off.
		tbPasscode.setChecked(!TextUtils.isEmpty(spf.getString("LOCK_PASSWORD", "")));
		tbHidden.setChecked(spf.getBoolean("APP_HIDDEN", false));
		tbCallReceive.setChecked(spf.getBoolean("RECEIVE_CALL", false));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the account screen, started with RESULT_LOGOUT, closes the tab
		// activity; other results are ignored.
		if (requestCode == TabActivity.RESULT_LOGOUT && resultCode == Activity.RESULT_OK) {
			getActivity().finish();
		}
	}

	/**
	 * A switch turned on opens the passcode screen in set mode with the switch's own extra; one
	 * turned off opens it in release mode. onResume shows the stored state again afterwards.
	 */
	private void openLock(boolean turnOn, String extra) {
		Intent intent = new Intent(getActivity(), LockInputActivity.class);
		intent.putExtra(LockInputActivity.EXTRA_LOCK_MODE, turnOn ? LockInputActivity.LOCK_MODE_SET : LockInputActivity.LOCK_MODE_REL);
		// The passcode switch passes null, so only the mode is sent. Turning the hidden switch on
		// sends LOCK_MODE_SET plus EXTRA_HIDDEN_LOCK_MODE=true; turning it off sends LOCK_MODE_REL
		// and no switch extra.
		if (turnOn && extra != null) {
			intent.putExtra(extra, true);
		}
		startActivity(intent);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_my_info:
				startActivityForResult(new Intent(getActivity(), ActivityMyInfo.class), TabActivity.RESULT_LOGOUT);
				break;
			case R.id.ll_select_call_number:
				startActivity(new Intent(getActivity(), ActivityRejectNumber.class));
				break;
			case R.id.ll_receivce_alarm:
				startActivity(new Intent(getActivity(), ActivityAlarm.class));
				break;
			case R.id.ll_call_quality:
				startActivity(new Intent(getActivity(), ActivityCallQualityTest.class));
				break;
			case R.id.ll_charge:
				startActivity(new Intent(getActivity(), ActivityCharge.class));
				break;
			case R.id.ll_payment:
				startActivity(new Intent(getActivity(), ActivityChargeClient.class));
				break;
			case R.id.tb_settings_passcode:
				// isChecked already reflects the tap's toggle, so true means the user is turning
				// the setting on.
				openLock(tbPasscode.isChecked(), null);
				break;
			case R.id.tb_settings_hidden:
				openLock(tbHidden.isChecked(), LockInputActivity.EXTRA_HIDDEN_LOCK_MODE);
				break;
			case R.id.tb_settings_call_receive:
				openLock(tbCallReceive.isChecked(), LockInputActivity.EXTRA_RECEIVE_MODE);
				break;
			}
		}
	};
}
