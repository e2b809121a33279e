/*
 * Hosts the app's main screen: a four-page ViewPager (dial, call log, contacts, settings) with a
 * tab bar whose icons and text colours follow the selected page. The chosen page is saved in
 * default SharedPreferences and restored whenever an intent arrives. On each resume it binds
 * SecurityService; once connected, it starts contact sync and sends a 3000 request whose reply
 * rewrites the PIN_ and PIN_SUB_ preference keys. After a login intent it schedules GCM
 * registration and sends a 3020 request whose reply may store PREFIX/POSTFIX and offer an update
 * dialog. One main-thread Handler carries the network replies, the expiry-text refresh loop and
 * the back-press reset timer.
 */
package com.o.security.call.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.adapter.TabAdapter;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.dialog.DialogComUpdate;
import com.o.security.call.dialog.DialogUpdate;
import com.o.security.call.dialog.DialogUtils;
import com.o.security.call.fragment.CallLogFragment;
import com.o.security.call.fragment.ContactsFragment;
import com.o.security.call.fragment.DialFragment;
import com.o.security.call.fragment.SettingsFragment;
import com.o.security.call.info.PhonePinInfo;
import com.o.security.call.service.SecurityService;
import com.o.security.call.utils.ContactSync;
import com.o.security.call.utils.DeviceInfoUtil;
import com.o.security.call.utils.Log;
import com.o.security.call.utils.socket.HttpSendTask;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.parse.Parse3000;
import com.o.security.call.utils.socket.parse.Parse3020;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TabActivity extends BaseActivity {
	
	public static final int RESULT_LANGUAGE = 1001;
	public static final int RESULT_LOGOUT = 1002;
	
	public static final int FRAGMENT_DIAL = 0;
	public static final int FRAGMENT_CALL_LOG = 1;
	public static final int FRAGMENT_CONTACTS = 2;
	public static final int FRAGMENT_SETTING = 3;

	/**
	 * activity_tabview
	 */
	private ImageView[] tabImageViews = new ImageView[4];
	/**
	 * Index i here, in tabTextViewIds and in tabImages must match the page order built by
	 * getFragments and the FRAGMENT_ constants.
	 */
	private int[] tabImageViewIds = {R.id.iv_dial, R.id.iv_call_log, R.id.iv_contacts, R.id.iv_settings};
	/**
	 * Each pair holds the icon for tab i: element 0 is drawn when that tab is selected, element 1
	 * when it is not.
	 */
	private int[][] tabImages = {
			{R.drawable.tab_ico_dial_p, 
				R.drawable.tab_ico_dial_n
			}, {R.drawable.tab_ico_call_log_p, 
				R.drawable.tab_ico_call_log_n
			}, {R.drawable.tab_ico_contacts_p, 
				R.drawable.tab_ico_contacts_n
			}, {R.drawable.tab_ico_settings_p, 
				R.drawable.tab_ico_settings_n
			}
	};
	private TextView tvUnreadCount = null;
	private TextView[] tabTextViews = new TextView[4];
	private int[] tabTextViewIds = {R.id.tv_dial, R.id.tv_call_log, R.id.tv_contacts, R.id.tv_settings};
	private TextView tvExpire;
	
	public ViewPager viewPager;
	private TabAdapter tabAdapter;
	public ContactsFragment contactsFragment;
	public CallLogFragment callLogFragment;
	public DialFragment dialFragment;
	public SettingsFragment settingsFragment;
	/**
	 * Set by onPause and cleared by onResume. It stops the MSG_EXPIRE loop from rescheduling
	 * itself and keeps the sync callback from touching the contacts list while the screen is
	 * paused.
	 */
	private boolean isPause = false;
	
	public SecurityService securityService;
	/**
	 * onPause unbinds and nulls securityService, and onResume binds again. So this callback,
	 * including the contact sync start and the 3000 request, runs again on every return to the
	 * screen.
	 */
	public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SecurityService.SecurityLocalBinder mBinder = (SecurityService.SecurityLocalBinder) service;
            securityService = mBinder.getService();
            // onSyncListener is notified when a sync ends, so the contacts page can be refreshed.
            securityService.startSyncContact(onSyncListener);
            
            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Unlike processIntent, which asks DeviceInfoUtil for the device id, this request
			// takes it from the stored DEVICE_ID preference.
			String deviceId = spf.getString("DEVICE_ID", "");
			String userId = spf.getString("USER_ID", "");
			String language = spf.getString("LANGUAGE", "LT0001");
			
			String sendData = MakePacket.make3000(userId, deviceId, language);
			
			// The request code 3000 given to HttpSendTask is paired with the handler's case of the
			// same number, which parses the reply Bundle.
			HttpSendTask httpSend = new HttpSendTask(null, handler,  3000, false
	    			, "POST", getApplicationContext());
	        httpSend.executeTask("http://203.0.113.10:62401/call", "3000", "3000", sendData, null);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        	securityService = null;
        }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_tabview);
		initView();
        processIntent();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because processIntent reads getIntent(). Without it, a second
		// delivery would be judged by the extras of the first intent.
		setIntent(intent);
		processIntent();
	}
	
	/**
	 * Called from both onCreate and onNewIntent, so it must be repeatable. It runs the login-only
	 * requests when EXTRA_LOGIN is true, then restores the last selected tab.
	 */
	private void processIntent() {
		Intent intent = getIntent();
    	boolean isLogin = intent.getBooleanExtra("EXTRA_LOGIN", false);
    	if (isLogin) {
    		// The 100 ms delay runs GCM registration from the handler after the current call
    		// returns, not inline in onCreate.
    		handler.sendEmptyMessageDelayed(MSG_REGIST_GCM, 100);

    		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(TabActivity.this);
    		String sendData = MakePacket.make3020(spf.getString("USER_ID", "")
        			, DeviceInfoUtil.getDeviceId(TabActivity.this)
        			, spf.getString("LANGUAGE", "LT0001")
        			, spf.getString("USER_PWD", "") 
        			, spf.getString("PUSH_TOKEN", null)
        			, "Y");
        	// Request code 30201 routes the reply to the handler's 30201 case. That case may store
        	// PREFIX/POSTFIX, open an update dialog, or call showKillDialog for certain return
        	// codes.
        	HttpSendTask httpSend = new HttpSendTask(null, handler,  30201, false
        			, "POST", TabActivity.this);
            httpSend.executeTask("http://203.0.113.10:62401/call", "3020", "3020", sendData, null);
    	} 
    	// The listener is removed before setCurrentItem so restoring the saved page doesn't run
    	// onPageSelected. That would send the call-log broadcast and save the position again. The
    	// tab bar is painted by hand instead, and the listener is put back afterwards.
    	viewPager.setOnPageChangeListener(null);
		// Defaults to FRAGMENT_DIAL (0) when no tab has been saved yet.
		int mainTapPosition = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("MAIN_LAST_TAP_POSITION"
				, FRAGMENT_DIAL);
		viewPager.setCurrentItem(mainTapPosition);
		for (int i = 0; i < tabImageViews.length; i++) {
			if (i == mainTapPosition) {
				tabImageViews[i].setImageResource(tabImages[i][0]);
				tabTextViews[i].setTextColor(getResources().getColor(R.color.color_003));
			} else {
				tabImageViews[i].setImageResource(tabImages[i][1]);
				tabTextViews[i].setTextColor(getResources().getColor(R.color.color_010));
			}
		}
		viewPager.setOnPageChangeListener(onPageChangeListener);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initView() {
		tvUnreadCount =  (TextView)findViewById(R.id.tv_unread_count);
		tvUnreadCount.setVisibility(View.GONE);
		tvExpire = (TextView)findViewById(R.id.tv_expire);
		// Runs once here, so the expiry text is filled in before the first MSG_EXPIRE tick from
		// onResume.
		setExpireText();
		
		for (int i = 0; i < tabImageViewIds.length; i++) {
			tabImageViews[i] = (ImageView)findViewById(tabImageViewIds[i]);
			tabTextViews[i] = (TextView)findViewById(tabTextViewIds[i]);
		}
		
		viewPager = (ViewPager)findViewById(R.id.vp_tab);
		tabAdapter = new TabAdapter(getSupportFragmentManager(), getFragments());
		// A limit of 4 keeps all four pages alive at once, so the fragment fields stay attached
		// while another page is shown.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setAdapter(tabAdapter);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		
		findViewById(R.id.ll_contacts).setOnClickListener(onTabClick);
		findViewById(R.id.ll_call_log).setOnClickListener(onTabClick);
		findViewById(R.id.ll_dial).setOnClickListener(onTabClick);
		findViewById(R.id.ll_settings).setOnClickListener(onTabClick);
	}
	
	/**
	 * Creates the four fragments, keeps a reference to each in the public fields, and returns them
	 * in pager order: dial, call log, contacts, settings.
	 */
	private List<Fragment> getFragments () {
		List<Fragment> fList = new ArrayList<Fragment>();
		contactsFragment = ContactsFragment.newInstance(null);
		callLogFragment = CallLogFragment.newInstance(null);
		dialFragment = DialFragment.newInstance(null);
		settingsFragment = SettingsFragment.newInstance();
		fList.add(dialFragment);
		fList.add(callLogFragment);
		fList.add(contactsFragment);
		fList.add(settingsFragment);
		
		return fList;
	}
	
	/**
	 * Each tab saves its index before switching pages. When the page actually changes,
	 * onPageSelected saves the same value again.
	 */
	private View.OnClickListener onTabClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			switch (v.getId()) {
			case R.id.ll_dial :
				spf.edit().putInt("MAIN_LAST_TAP_POSITION", 0).commit();
				viewPager.setCurrentItem(0);
				break;
			case R.id.ll_call_log :
				spf.edit().putInt("MAIN_LAST_TAP_POSITION", 1).commit();
				viewPager.setCurrentItem(1);
				break;
			case R.id.ll_contacts :
				spf.edit().putInt("MAIN_LAST_TAP_POSITION", 2).commit();
				viewPager.setCurrentItem(2);
				break;
			case R.id.ll_settings :
				spf.edit().putInt("MAIN_LAST_TAP_POSITION", 3).commit();
				viewPager.setCurrentItem(3);
			default :
				break;
			}
		}
	};
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Position 1 is the call-log page. Selecting it sends the ACTION_RELEASE_CALL_LOG
			// broadcast.
			if (position == 1) {
				Intent intent = new Intent();
				intent.setAction("ACTION_RELEASE_CALL_LOG");
				sendBroadcast(intent);
			}
			
			// Refreshes the unread badge on every page change, because visiting the call log may
			// change the unread count.
			updateCountData();
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			spf.edit().putInt("MAIN_LAST_TAP_POSITION", position).commit();
			if (callLogFragment != null) {
				callLogFragment.hideCategory();
			}
			if (dialFragment != null) {
				dialFragment.hideCategory();
			}
			
			
			// Same painting loop as in processIntent. For example, position 2 gives tab 2 its
			// element-0 icon and colour color_003, and every other tab gets its element-1 icon and
			// color_010.
			for (int i = 0; i < tabImageViews.length; i++) {
				if (i == position) {
					tabImageViews[i].setImageResource(tabImages[i][0]);
					tabTextViews[i].setTextColor(getResources().getColor(R.color.color_003));
				} else {
					tabImageViews[i].setImageResource(tabImages[i][1]);
					tabTextViews[i].setTextColor(getResources().getColor(R.color.color_010));
				}
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	/**
	 * Posts the query to the activity handler rather than running it inline. The badge shows the
	 * unread call-log count from the application's securitySql, and is hidden when the count is 0
	 * or less.
	 */
	private void updateCountData() {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				SecuritySQLiteExecute securitySql = ((CallApplication)getApplication()).securitySql;
				int unReadCount = securitySql.getUnReadCallLogCount();
				if (unReadCount > 0) {
					tvUnreadCount.setVisibility(View.VISIBLE);
					tvUnreadCount.setText(unReadCount + "");
				} else {
					tvUnreadCount.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private boolean isBackPress = false;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBackPress == false) {
				isBackPress = true;
				Toast.makeText(this, "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(MSG_BACK_PRESS, 2000);
				// Returning without calling super means the first press does not take the default
				// back action.
				return false;
			} else {
				SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
				// On the second press inside the window, IS_BACKGROUND is stored as true and the
				// key goes to the default handling.
				spf.edit().putBoolean("IS_BACKGROUND", true).commit();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateCountData();
		isPause = false;
		// Starts the expiry-text loop. MSG_EXPIRE reschedules itself every 500 ms until onPause
		// removes the pending message and sets isPause.
		handler.sendEmptyMessage(MSG_EXPIRE);
		try {
			// Binding only when securityService is null avoids binding twice; onPause always
			// clears the field.
			if (securityService == null) {
				bindService(new Intent(this, SecurityService.class), serviceConnection,  Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
		handler.removeMessages(MSG_EXPIRE);
		try {
			// unbindService throws IllegalArgumentException when no binding exists. The empty
			// catch absorbs that, for example when the service never connected.
			unbindService(serviceConnection);
			securityService = null;
		} catch (Exception e) {}
	}
	
	/**
	 * Shows the time left until PIN_END_DTM. The text is empty if the phone number, country code
	 * or either timestamp is missing, or if the end time has passed.
	 */
	private void setExpireText() {
		String expireText = "";
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String phoneNumber = spf.getString("PIN_PHONE_NUMBER", "");
		String phoneCountryCd = spf.getString("PIN_PHONE_COUNTRY_CD", "");
		long endDtm = spf.getLong("PIN_END_DTM", 0);
		long startDtm = spf.getLong("PIN_START_DTM", 0);
		if (TextUtils.isEmpty(phoneNumber) == true || TextUtils.isEmpty(phoneCountryCd) == true
				|| endDtm <= 0 || startDtm <= 0) {
			
		} else {
			long currentTime = System.currentTimeMillis();
			long gab = endDtm - currentTime;
			if (gab < 0) {
				tvExpire.setText("");
			} else {
				// Milliseconds become seconds, and the count is rounded up by adding 1 to the
				// whole quotient. For example, 90000 s gives 90000/86400 = 1, so "2" days. 5000 s
				// gives 5000/3600 = 1, so "2" hours. 30 s gives 30/60 = 0, so "1" minute.
				gab = gab / 1000;
				String time = "";
				String timeString = "";
				if (gab > ONE_DAY) {
					time = String.valueOf((gab / ONE_DAY) + 1);
					timeString = getResources().getString(R.string.time_days);
				} else if (gab > ONE_HOUR) {
					time = String.valueOf((gab / ONE_HOUR) + 1);
					timeString = getResources().getString(R.string.time_hour);
				} else {
					time = String.valueOf((gab / ONE_MIN) + 1);
					timeString = getResources().getString(R.string.time_min);
				}
				
				expireText = String.format("Expiration : %s %s", time, timeString);
			}
		}
		
		tvExpire.setText(expireText);
	}
	
	// durations in seconds
	private final long ONE_DAY = 86400;
	private final long ONE_HOUR = 3600;
	private final long ONE_MIN = 60;
	
	/**
	 * These message codes differ from the 3000 and 30201 request codes handled in the same switch.
	 */
	private final static int MSG_BACK_PRESS = 800026;
	private final static int MSG_EXPIRE = 800024; 
	private final static int MSG_REGIST_GCM = 800027;

	/**
	 * GCM registration is skipped below SDK 8 or when the com.google.android.gsf package isn't
	 * installed. Any exception from GCMRegistrar is only logged.
	 */
	public void registGcm() {
		int version = Build.VERSION.SDK_INT;
		boolean isGCM = true;
		final String GSF_PACKAGE = "com.google.android.gsf";
		if (version < 8) {
			isGCM = false;
		}
		try {
			getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			isGCM = false;
		}
		
		try {
			if (isGCM == true && GCMRegistrar.checkDevice(this) && GCMRegistrar.checkManifest(this)) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
				// The id is read right after register(). If it is still empty, nothing is stored,
				// and PUSH_TOKEN keeps its previous value for the next 3020 request.
				final String token = GCMRegistrar.getRegistrationId(this);
				if (TextUtils.isEmpty(token) == false) {
					SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					spf.edit().putString("PUSH_TOKEN", token).commit();
				}
			}
		} catch (Exception e) {
			Log.e("SECURITY_CALL", e.toString(), e);
		}
	}
	
	private ContactSync.OnContactSyncListener onSyncListener = new ContactSync.OnContactSyncListener() {
		
		@Override
		public void onSyncFinish(boolean isUpdate) {
			// The refresh is posted onto the activity handler. It runs only while the activity is
			// not paused and the contacts fragment is resumed, so a hidden list is not reloaded.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (contactsFragment != null) {
						if (isPause == false && contactsFragment.isResumed() == true) {
							contactsFragment.updateListData();
						}
					}
				}
			});
		}
	};
	
	/**
	 * Created on the activity's thread. Every case therefore runs there, including the network
	 * replies, which touch views and dialogs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGIST_GCM :
				registGcm();
				break;
			case 30201 :
				Bundle b = (Bundle)msg.obj;
    			if (b != null) {
        			if (b.containsKey("MSG_BODY_DATA")) {
        				String bodyData = b.getString("MSG_BODY_DATA");
        				Parse3020 parse = new Parse3020();
        				if (parse.parse(bodyData)) {
        					if (parse.retCode == 1) {
        						SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(TabActivity.this);
        						// PREFIX and POSTFIX are written only when both are present, so
        						// one is never stored without the other.
        						if (parse.prefix != null && parse.postfix != null) {
        							spf.edit().putString("PREFIX", parse.prefix)
    									.putString("POSTFIX", parse.postfix)
    									.commit();
        						}
        						// Only a retCode of 1 reaches the version check.
        						updateCheck(parse.appVer, parse.appRelease, parse.comYn);
        					} else if (parse.retCode == -703 || parse.retCode == -719
        							|| parse.retCode == -705) {
        						showKillDialog();
        					}
        				}
        			}
    			}
    			break;
			case 3000 :
				Bundle bundle = (Bundle)msg.obj;
    			if (bundle != null) {
        			if (bundle.containsKey("MSG_BODY_DATA")) {
        				String bodyData = bundle.getString("MSG_BODY_DATA");
        				Parse3000 parse = new Parse3000();
        				if (parse.parse(bodyData)) {
        					if (parse.retCode == 1) {
        						SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        						SharedPreferences.Editor edit = spf.edit();
        						// Each entry whose isMaster is "M" fills the PIN_ keys, and any
        						// other entry fills the PIN_SUB_ keys. When two entries have the
        						// same role, the later one wins.
        						if (parse.phoneList.size() > 0) {
            						for (int i = 0; i < parse.phoneList.size(); i++) {
            							PhonePinInfo pinPhoneInfo = parse.phoneList.get(i);
        								if (pinPhoneInfo.isMaster.equals("M")) {
        									edit.putString("PIN_PHONE_NUMBER", pinPhoneInfo.userPhone);
											edit.putString("PIN_PHONE_COUNTRY_CD", pinPhoneInfo.userCountryCd);
											edit.putString("PIN_PHONE_UNIQUE_COUNTRY_CD", pinPhoneInfo.userUniqueCountryCd);
											edit.putString("PIN_END_DTM_STR", pinPhoneInfo.endDtm);
											edit.putString("PIN_IS_MASTER", pinPhoneInfo.isMaster);
											try {
												// The timestamps must match this pattern. If parsing
												// fails, the catch leaves the earlier PIN_END_DTM
												// and PIN_START_DTM values in place, while the
												// string keys above are already updated.
												SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
												
												edit.putLong("PIN_END_DTM", (sdf.parse(pinPhoneInfo.endDtm)).getTime());
												edit.putLong("PIN_START_DTM", (sdf.parse(pinPhoneInfo.startDtm)).getTime());
											} catch (Exception e) {}
            							} else {
        									edit.putString("PIN_SUB_PHONE_NUMBER", pinPhoneInfo.userPhone);
											edit.putString("PIN_SUB_PHONE_COUNTRY_CD", pinPhoneInfo.userCountryCd);
											edit.putString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", pinPhoneInfo.userUniqueCountryCd);
											edit.putString("PIN_SUB_END_DTM_STR", pinPhoneInfo.endDtm);
											edit.putString("PIN_SUB_IS_MASTER", pinPhoneInfo.isMaster);
											try {
												SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
												
												edit.putLong("PIN_SUB_END_DTM", (sdf.parse(pinPhoneInfo.endDtm)).getTime());
												edit.putLong("PIN_SUB_START_DTM", (sdf.parse(pinPhoneInfo.startDtm)).getTime());
											} catch (Exception e) {}
            							}
            						}
            						
            						// With a single entry the PIN_SUB_ keys are blanked, so stale
            						// data from an earlier two-entry reply does not remain.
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
        						}
    							// All the writes for this reply go out in a single commit at the
    							// end.
    							edit.commit();
        						
        					}  else if (parse.retCode == -704 || parse.retCode == -706) {
        						SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        						SharedPreferences.Editor edit = spf.edit();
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
        					}  else if (parse.retCode == -703 || parse.retCode == -705) {
        						SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        						SharedPreferences.Editor edit = spf.edit();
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
				break;
			case MSG_EXPIRE :
                // Checking isPause stops the loop if a message was already queued when onPause
                // ran.
                if (isPause == false) {
                	setExpireText();
                	handler.sendEmptyMessageDelayed(MSG_EXPIRE, 500);
                }
                break;
			case MSG_BACK_PRESS :
				isBackPress = false;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Used for the optional update. OK opens the store page for com.o.security.call and finishes.
	 */
	private DialogUtils.OnDefaultDialogListener onUpdateListener = new DialogUtils.OnDefaultDialogListener() {
		
		@Override
		public void onOk(Object arg0) {
			Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.o.security.call"));
			startActivity(marketLaunch);
			finish();
		}
		
		@Override
		public void onCancel(Object arg0) {
			// Cancel starts a fresh TabActivity without EXTRA_LOGIN, so no 3020 request is sent
			// and the update dialog is not offered again.
			startActivity(new Intent(TabActivity.this, TabActivity.class));
			finish();
		}
	};
	
	/**
	 * Used for the mandatory update (comYn "Y"). Both OK and cancel finish the activity; OK first
	 * opens the store page.
	 */
	private DialogUtils.OnDefaultDialogListener onComUpdateListener = new DialogUtils.OnDefaultDialogListener() {
		
		@Override
		public void onOk(Object arg0) {
			Intent marketLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.o.security.call"));
			startActivity(marketLaunch);
			finish();
		}
		
		@Override
		public void onCancel(Object arg0) {
			finish();
		}
	};

	/**
	 * Compares the installed versionCode with the server's appRelease, and shows a dialog and
	 * returns true only when the installed code is lower.
	 */
	private boolean updateCheck(String appVer, String appRelease, String comYn) {
		int rel = 1;
		int sRel = 1;
		String ver = "1.0.0";
		try {
			// appRelease is parsed first. If it isn't a number, the package lookup is skipped as
			// well, rel and sRel both stay 1, and no dialog appears.
			sRel = Integer.parseInt(appRelease);
			PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
			ver = i.versionName;
			rel = i.versionCode;
		} catch (Exception e) {}
		
		// For example, versionCode 5 against appRelease "7" gives 5 < 7, so a dialog opens:
		// DialogComUpdate when comYn is "Y", otherwise DialogUpdate. Both are shown with the
		// installed versionName and the server's appVer.
		if (rel < sRel) {
			if (comYn != null && comYn.equals("Y")) {
				DialogComUpdate update = new DialogComUpdate(this, null, ver, appVer);
        		update.setOnDefaultDialogListener(onComUpdateListener);
        		update.show();
			} else {
				DialogUpdate update = new DialogUpdate(this, null, ver, appVer);
        		update.setOnDefaultDialogListener(onUpdateListener);
        		update.show();
			}
			return true;
		}
		return false;
	}
}
