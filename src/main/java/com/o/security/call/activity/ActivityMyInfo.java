/*
 * Shows the signed-in user's ID and the master and optional sub phone numbers kept in default
 * SharedPreferences, and keeps those values in step with a server. Each onResume redraws the
 * screen from preferences and binds SecurityService. Once the service connects, a request with
 * code 3000 is sent, and the handler rewrites the PIN_ keys from the reply and redraws. The plus
 * button sends request 3070 and shows the returned list in a dialog, and tapping the sub number
 * opens a delete dialog; both dialogs call onUpdate so the screen rereads preferences. Logging out
 * wipes preferences and the application's securitySql data, then finishes with RESULT_OK.
 */
package com.o.security.call.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.dialog.DialogPhoneDel;
import com.o.security.call.dialog.DialogPhoneList;
import com.o.security.call.dialog.DialogUtils;
import com.o.security.call.info.PhonePinInfo;
import com.o.security.call.service.SecurityService;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.socket.HttpSendTask;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.parse.Parse3000;

import java.text.SimpleDateFormat;

public class ActivityMyInfo extends BaseActivity {
	
	private TextView tvPhoneNumber	= null; 
	private TextView tvId			= null;
	private TextView tvExpire		= null;
	
	private LinearLayout llSubPhone	= null;
	private TextView tvSubPhoneNumber = null;
	private Button btnPlusPhoneNumber = null;
	
	/**
	 * Shown only while a master number is stored, and hidden again when setMyInfo finds none.
	 */
	private View vHidden = null;
	private ImageView ivPhoneNumber = null;
	private ImageView ivPhoneNumberPlus = null;
	
	/**
	 * Maps a unique country code to a flag drawable for both number rows; it is built in onCreate
	 * before onResume first calls setMyInfo.
	 */
	private CountryUtil cUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		cUtil = new CountryUtil(this);
		// Must run before onResume, because setMyInfo writes to every view field found here.
		initView();
	}
	
	private void initView() {
		// Only the log out button is wired here; ll_sub_phone gets its listener in setMyInfo, and
		// only once a sub number exists.
		findViewById(R.id.btn_log_out).setOnClickListener(onClick);
		
		tvPhoneNumber 	= (TextView) findViewById(R.id.tv_phone_number);
		tvId 			= (TextView) findViewById(R.id.tv_id);
		tvExpire		= (TextView) findViewById(R.id.tv_expire);
		llSubPhone		= (LinearLayout) findViewById(R.id.ll_sub_phone);
		btnPlusPhoneNumber	= (Button) findViewById(R.id.btn_plus_phone_number);
		tvSubPhoneNumber= (TextView) findViewById(R.id.tv_phone_number_plus);
		vHidden			= findViewById(R.id.v_hidden);
		ivPhoneNumber	= (ImageView) findViewById(R.id.iv_phone_number);
		ivPhoneNumberPlus = (ImageView) findViewById(R.id.iv_phone_number_plus);
		
		btnPlusPhoneNumber.setOnClickListener(onClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from what is already stored so the screen is filled before any server reply
		// arrives.
		setMyInfo();
		// onPause sets the field back to null, so every resume binds again and so sends a fresh
		// 3000 request.
		if (securityService == null) {
			bindService(new Intent(this, SecurityService.class), serviceConnection, BIND_AUTO_CREATE);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the bind in onResume; clearing the field afterwards lets the next onResume
		// pass its null check.
		unbindService(serviceConnection);
		securityService = null;
	}
	
	/**
	 * Set only by the connection callback below; this class uses it only for the null check in
	 * onResume.
	 */
	protected SecurityService securityService;
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast holds only when SecurityService returns a SecurityLocalBinder, as a bind
            // inside the same process does.
            SecurityService.SecurityLocalBinder mBinder = (SecurityService.SecurityLocalBinder) service;
            securityService = mBinder.getService();
            
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    		String deviceId = spf.getString("DEVICE_ID", "");
    		String id = spf.getString("USER_ID", "");
    		// When no language has been stored yet, the fixed default code is sent instead.
    		String language = spf.getString("LANGUAGE", "LT0001");
    		
    		String data = MakePacket.make3000(id, deviceId, language);
    		// Passes no progress dialog, so this refresh runs silently; its reply comes back to
    		// handler as message 3000.
    		HttpSendTask send = new HttpSendTask(null, handler, 3000, false, "POST", getApplicationContext());
    		send.executeTask("http://203.0.113.10:62401/call", "3000", "3000", data, null);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the field lets onResume bind again.
            securityService = null;
        }
    };
	
	/**
	 * Both phone dialogs call onUpdate after a change, and the screen then rereads preferences
	 * rather than trusting the dialog's data.
	 */
	private DialogUtils.OnPhoneListDialogListener onPhoneListDialogListener = new DialogUtils.OnPhoneListDialogListener() {

		@Override
		public void onUpdate() {
			setMyInfo();
		}
		
	};
	
	/**
	 * Reads only from preferences, so it shows whatever the last 3000 reply or dialog wrote, and
	 * it can be called any number of times.
	 */
	private void setMyInfo() {
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String phoneNumber = spf.getString("PIN_PHONE_NUMBER", "");
		String id 			= spf.getString("USER_ID", "");
		String phoneCountryCd = spf.getString("PIN_PHONE_COUNTRY_CD", "");
		String phoneUniqueCountryCd = spf.getString("PIN_PHONE_UNIQUE_COUNTRY_CD", "");
		long endDtm	   = spf.getLong("PIN_END_DTM", 0);
		long startDtm  = spf.getLong("PIN_START_DTM", 0);
		String endDtmStr  = spf.getString("PIN_END_DTM_STR", "");
		
		tvId.setText(id);
		
		// A master row is shown only when all four hold: number "010" with country code "82", end
		// 5 and start 3 passes, but start 0 fails and hides everything.
		if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(phoneCountryCd) && endDtm > 0 && startDtm > 0) {
			
			tvExpire.setText(endDtmStr);
					
			tvPhoneNumber.setText(phoneNumber);
			
			vHidden.setVisibility(View.VISIBLE);
			
			ivPhoneNumber.setVisibility(View.VISIBLE);
			// The flag uses the unique country code, not the country code that the check above
			// tests.
			ivPhoneNumber.setImageResource(cUtil.getFlag(phoneUniqueCountryCd));
			
			String subPhoneNumber = spf.getString("PIN_SUB_PHONE_NUMBER", "");
			String subPhoneCountryCd = spf.getString("PIN_SUB_PHONE_COUNTRY_CD", "");
			String subPhoneUniqueCountryCd = spf.getString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", "");
			
			// The sub row replaces the plus button, so at most one of the two is visible.
			if (!TextUtils.isEmpty(subPhoneNumber) && !TextUtils.isEmpty(subPhoneCountryCd)) {
				llSubPhone.setVisibility(View.VISIBLE);
				btnPlusPhoneNumber.setVisibility(View.GONE);
				tvSubPhoneNumber.setText(subPhoneNumber);
				llSubPhone.setOnClickListener(onClick);
				
				
				ivPhoneNumberPlus.setImageResource(cUtil.getFlag(subPhoneUniqueCountryCd));
			} else {
				btnPlusPhoneNumber.setVisibility(View.VISIBLE);
				llSubPhone.setVisibility(View.GONE);
			}
		} else {
			// With no valid master entry, every row and the plus button are hidden, including any
			// stored sub number.
			ivPhoneNumber.setVisibility(View.GONE);
			tvExpire.setText("");
			tvPhoneNumber.setText("");
			vHidden.setVisibility(View.GONE);
			llSubPhone.setVisibility(View.GONE);
			btnPlusPhoneNumber.setVisibility(View.GONE);
		}
	}
	
	// 핸들러
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// msg.what is the code given to HttpSendTask: 3000 for the refresh and 3070 for adding
			// a number.
			switch (msg.what) {
			
			case 3000:
				
				// The body arrives as a Bundle under MSG_BODY_DATA; a null Bundle or missing key
				// skips straight to the redraw.
				Bundle bd = (Bundle) msg.obj;
				if (bd !=  null) {
					
					if (bd.containsKey("MSG_BODY_DATA")) {
						
						String body_data  = bd.getString("MSG_BODY_DATA");
						
						Parse3000 parse = new Parse3000();
						
						if (parse.parse(body_data)) {
							
							// Only retCode 1 stores the returned list; other codes either clear
							// the stored numbers or leave them untouched.
							if (parse.retCode == 1) {
								
								// 성공
								SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor edit = spf.edit();
								
								if (parse.phoneList.size() > 0) {
									
									for (int i = 0; i < parse.phoneList.size(); i++) {
										
										PhonePinInfo pinPhoneInfo = parse.phoneList.get(i);
										
										// Only "M" marks the master, and any other value goes to
										// the sub keys, so if two entries are not "M" the later
										// one wins.
										if (pinPhoneInfo.isMaster.equals("M")) {
											// 마스터
											edit.putString("PIN_PHONE_NUMBER", pinPhoneInfo.userPhone);
											edit.putString("PIN_PHONE_COUNTRY_CD", pinPhoneInfo.userCountryCd);
											edit.putString("PIN_PHONE_UNIQUE_COUNTRY_CD", pinPhoneInfo.userUniqueCountryCd);
											edit.putString("PIN_END_DTM_STR", pinPhoneInfo.endDtm);
											edit.putString("PIN_IS_MASTER", pinPhoneInfo.isMaster);
										
											// Both timestamps use the pattern with milliseconds;
											// if the end date fails to parse, neither long is
											// written, and the values stored before are kept.
											try {
												SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
												edit.putLong("PIN_END_DTM", sdf.parse(pinPhoneInfo.endDtm).getTime());
												edit.putLong("PIN_START_DTM", sdf.parse(pinPhoneInfo.startDtm).getTime());
											} catch (Exception e) {}
										} else {
											// 서브
											edit.putString("PIN_SUB_PHONE_NUMBER", pinPhoneInfo.userPhone);
											edit.putString("PIN_SUB_PHONE_COUNTRY_CD", pinPhoneInfo.userCountryCd);
											edit.putString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", pinPhoneInfo.userUniqueCountryCd);
											edit.putString("PIN_SUB_END_DTM_STR", pinPhoneInfo.endDtm);
											edit.putString("PIN_SUB_IS_MASTER", pinPhoneInfo.isMaster);
										
											try {
												SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
												edit.putLong("PIN_SUB_END_DTM", sdf.parse(pinPhoneInfo.endDtm).getTime());
												edit.putLong("PIN_SUB_START_DTM", sdf.parse(pinPhoneInfo.startDtm).getTime());
											} catch (Exception e) {}
										}
										
									}
									
									// A one-entry list means there is no sub number, so the sub
									// keys are wiped; a single entry that is not "M" is written to
									// the sub keys above and then wiped here.
									if (parse.phoneList.size() == 1) {
										edit.putString("PIN_SUB_PHONE_NUMBER", "");
										edit.putString("PIN_SUB_PHONE_COUNTRY_CD", "");
										edit.putString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", "");
										edit.putString("PIN_SUB_IS_MASTER", "");
										
										edit.putString("PIN_SUB_END_DTM_STR", "");
										edit.putLong("PIN_SUB_START_DTM", 0);
										edit.putLong("PIN_SUB_END_DTM", 0);
									}
									
								} else {
									// 제거
									edit.putString("PIN_PHONE_NUMBER", "");
									// An empty list from a successful reply clears both the master
									// and the sub entries, which hides every row in setMyInfo.
									edit.putString("PIN_PHONE_COUNTRY_CD", "");
									edit.putString("PIN_PHONE_UNIQUE_COUNTRY_CD", "");
									edit.putString("PIN_IS_MASTER", "");
									edit.putString("PIN_END_DTM_STR", "");
									edit.putLong("PIN_START_DTM", 0);
									edit.putLong("PIN_END_DTM", 0);
									
									edit.putString("PIN_SUB_PHONE_NUMBER", "");
									edit.putString("PIN_SUB_PHONE_COUNTRY_CD", "");
									edit.putString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", "");
									edit.putString("PIN_SUB_IS_MASTER", "");
									edit.putString("PIN_SUB_END_DTM_STR", "");
									edit.putLong("PIN_SUB_START_DTM", 0);
									edit.putLong("PIN_SUB_END_DTM", 0);
								}
								
								// commit writes synchronously, so the setMyInfo call below reads
								// the new values.
								edit.commit();
								
							} else if (parse.retCode == -704L ||
									parse.retCode == -706L) {
								// 제거
								SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
								// For -704 and -706 both entries are cleared without any dialog.
								edit.putString("PIN_PHONE_NUMBER", "");
								edit.putString("PIN_PHONE_COUNTRY_CD", "");
								edit.putString("PIN_PHONE_UNIQUE_COUNTRY_CD", "");
								edit.putString("PIN_IS_MASTER", "");
								edit.putString("PIN_END_DTM_STR", "");
								edit.putLong("PIN_START_DTM", 0);
								edit.putLong("PIN_END_DTM", 0);
								
								edit.putString("PIN_SUB_PHONE_NUMBER", "");
								edit.putString("PIN_SUB_PHONE_COUNTRY_CD", "");
								edit.putString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", "");
								edit.putString("PIN_SUB_IS_MASTER", "");
								edit.putString("PIN_SUB_END_DTM_STR", "");
								edit.putLong("PIN_SUB_START_DTM", 0);
								edit.putLong("PIN_SUB_END_DTM", 0);
								edit.commit();
								
							} else if (parse.retCode == -703L ||
									parse.retCode == -705L) {
								// 제거
								SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
								// For -703 and -705 both entries are cleared as well, and then
								// showKillDialog is called.
								edit.putString("PIN_PHONE_NUMBER", "");
								edit.putString("PIN_PHONE_COUNTRY_CD", "");
								edit.putString("PIN_PHONE_UNIQUE_COUNTRY_CD", "");
								edit.putString("PIN_IS_MASTER", "");
								edit.putString("PIN_END_DTM_STR", "");
								edit.putLong("PIN_START_DTM", 0);
								edit.putLong("PIN_END_DTM", 0);
								
								edit.putString("PIN_SUB_PHONE_NUMBER", "");
								edit.putString("PIN_SUB_PHONE_COUNTRY_CD", "");
								edit.putString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", "");
								edit.putString("PIN_SUB_IS_MASTER", "");
								edit.putString("PIN_SUB_END_DTM_STR", "");
								edit.putLong("PIN_SUB_START_DTM", 0);
								edit.putLong("PIN_SUB_END_DTM", 0);
								edit.commit();

								showKillDialog();
							}
						} 
					}
				} 
				
				// Runs for every 3000 message, including parse failures and unhandled codes,
				// redrawing from whatever preferences now hold.
				setMyInfo();
				break;
			// 결제 등록
			case 3070:
				// The 3070 reply uses the same Parse3000 format as the refresh, but it writes no
				// preferences here.
				Bundle addBd = (Bundle)msg.obj;
				if (addBd != null) {
					if (addBd.containsKey("MSG_BODY_DATA")) {
						String body_data  = addBd.getString("MSG_BODY_DATA");
						Parse3000 parse = new Parse3000();
						if (parse.parse(body_data)) {
							// 리스트 받아오기
							if (parse.retCode == 1) {
								
								if (parse.phoneList.size() > 0) {
									// The dialog gets the parsed list directly, and
									// onPhoneListDialogListener redraws this screen after the
									// dialog makes a change.
									DialogPhoneList phoneList = new DialogPhoneList(ActivityMyInfo.this, parse.phoneList, onPhoneListDialogListener);
									phoneList.show();
								} else {
									// A successful reply with an empty list is treated like a
									// network failure.
									DialogUtils.showDefaultDialog(ActivityMyInfo.this, getString(R.string.cm_cmt_check_network),
											getString(R.string.cm_ok_btn), 
											null, null, null);
								}
								
							} else if (parse.retCode == -715L) {
								// -715 has its own error message.
								DialogUtils.showDefaultDialog(ActivityMyInfo.this, getString(R.string.cm_phone_number_add_error),
										getString(R.string.cm_ok_btn), 
										null, null, null);
								
							} else if (parse.retCode == -703L || parse.retCode == -705L) {
								// Unlike the 3000 case, no preferences are cleared before the
								// dialog.
								showKillDialog();
								
							} else if (parse.retCode == -704L) {
								// -704 is reported with a toast, not a dialog.
								Toast toast = Toast.makeText(ActivityMyInfo.this, getResources().getString(R.string.payment_error), Toast.LENGTH_LONG);
								toast.show();
								
							} else {
								// Any other return code falls back to the network message.
								DialogUtils.showDefaultDialog(ActivityMyInfo.this, getString(R.string.cm_cmt_check_network),
										getString(R.string.cm_ok_btn), 
										null, null, null);
							}
						} else {
							// Each failure path below (unparsable body, missing key, null Bundle)
							// shows the same network dialog.
							DialogUtils.showDefaultDialog(ActivityMyInfo.this, getString(R.string.cm_cmt_check_network),
									getString(R.string.cm_ok_btn), 
									null, null, null);
						}
					} else {
						DialogUtils.showDefaultDialog(ActivityMyInfo.this, getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn), 
								null, null, null);
					}
					
				} else {
					DialogUtils.showDefaultDialog(ActivityMyInfo.this, getString(R.string.cm_cmt_check_network),
							getString(R.string.cm_ok_btn), 
							null, null, null);
				}
				
				break;
			}
		}
	};
	
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_log_out :
				// Only asks for confirmation; the wipe happens in defaultDialogListener.onOk.
				DialogUtils.showDefaultDialog(ActivityMyInfo.this, getResources().getString(R.string.log_desc), getResources().getString(R.string.btn_ok), getResources().getString(R.string.btn_cancel), null, defaultDialogListener);
				break;

			case R.id.btn_plus_phone_number :
				SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(ActivityMyInfo.this);
				String id = spf.getString("USER_ID", "");
				String deviceId = spf.getString("DEVICE_ID", "");
				String data = MakePacket.make3070(id, deviceId);
				
				// Passes dialogProgress, unlike the silent 3000 request, and the reply is handled
				// as message 3070.
				HttpSendTask send = new HttpSendTask(dialogProgress, handler, 3070, false, "POST", ActivityMyInfo.this);
				send.executeTask("http://203.0.113.10:62401/call", "3070", "3070", data, null);
				break;
				
			case R.id.ll_sub_phone :
				SharedPreferences spfSub = PreferenceManager.getDefaultSharedPreferences(ActivityMyInfo.this);
				// The sub number is read from preferences rather than from tvSubPhoneNumber, so
				// the delete dialog gets the unique country code as well.
				String subPhoneNumber = spfSub.getString("PIN_SUB_PHONE_NUMBER", "");
				String subPhoneCountryCd = spfSub.getString("PIN_SUB_PHONE_COUNTRY_CD", "");
				String subPhoneUniqueCountryCd = spfSub.getString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", "");
				DialogPhoneDel delPhone = new DialogPhoneDel(ActivityMyInfo.this, subPhoneCountryCd, subPhoneNumber, subPhoneUniqueCountryCd, onPhoneListDialogListener);
				delPhone.show();
				break;
			}
		}
	};
	
	/**
	 * Resets the app to an unregistered state when the log out dialog is confirmed.
	 */
	private DialogUtils.OnDefaultDialogListener defaultDialogListener = new DialogUtils.OnDefaultDialogListener() {
		
		@Override
		public void onOk(Object obj) {

			final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(ActivityMyInfo.this);
			SharedPreferences.Editor edit = spf.edit();
			edit.putBoolean("APP_HIDDEN", false);
			edit.putBoolean("FIRST_LANGUAGE", false);
			edit.putString("DEVICE_ID", "");
			edit.putString("LANGUAGE", "");
			edit.putString("OS_LANGUAGE", "");
			edit.putBoolean("IS_REGIST", false);
			edit.putString("LOCK_PASSWORD", "");
			edit.putString("SIM_SUB_CTR", "");
			edit.putString("SIM_CUR_LOC", "");
			edit.putBoolean("IS_FIRST_CONTACT_SYNC", false);
			edit.putString("USER_ID", "");
			edit.putString("DBEN_KEY", "");
			// The selected phone is reset to "M" rather than to an empty string.
			edit.putString("PIN_SELECT_PHONE_PID", "M");
			edit.putString("PIN_PHONE_NUMBER", "");
			edit.putString("PIN_PHONE_COUNTRY_CD", "");
			edit.putString("PIN_PHONE_UNIQUE_COUNTRY_CD", "");
			edit.putString("PIN_IS_MASTER", "");
			edit.putString("PIN_END_DTM_STR", "");
			edit.putLong("PIN_START_DTM", 0);
			edit.putLong("PIN_END_DTM", 0);
			
			edit.putString("PIN_SUB_PHONE_NUMBER", "");
			edit.putString("PIN_SUB_PHONE_COUNTRY_CD", "");
			edit.putString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", "");
			edit.putString("PIN_SUB_IS_MASTER", "");
			edit.putString("PIN_SUB_END_DTM_STR", "");
			edit.putLong("PIN_SUB_START_DTM", 0);
			edit.putLong("PIN_SUB_END_DTM", 0);
			// Committed before the local data is removed and the activity finishes, so the next
			// screen reads cleared values.
			edit.commit();
			
			CallApplication application = ((CallApplication) getApplication());
			// The local store is cleared only when the application has created it.
			if (application.securitySql != null)
				application.securitySql.removeAllData();
			
			ComponentName componentToDisable = new ComponentName("com.o.security.call", "com.o.security.call.activity.ActivityHidden");
			// Sets ActivityHidden to enabled without killing the running process, since
			// DONT_KILL_APP is passed.
			getPackageManager().setComponentEnabledSetting(componentToDisable, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			// Returns RESULT_OK with an empty Intent to whichever activity started this one.
			setResult(RESULT_OK, new Intent());
			finish();
		}

		// Cancelling changes nothing and leaves the user signed in.
		@Override
		public void onCancel(Object obj) {
		}
	};
}
