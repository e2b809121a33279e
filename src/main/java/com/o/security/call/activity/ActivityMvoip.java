/*
 * Shows the screen for an ongoing mVoIP call and drives it through a call object held by the bound
 * SecurityService. Each time the screen resumes it binds to the service. On connection it either
 * starts a new call from the intent extras or reattaches to the call already running, then writes
 * one call-log entry with a resolved display name. While the screen is resumed, a handler loop
 * refreshes the status text every 500 ms. The screen also has a DTMF dial pad, speaker and mute
 * toggles, and a proximity sensor that blanks the screen when it is held near the face.
 */
package com.o.security.call.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.info.CallLogInfo;
import com.o.security.call.info.ContactInfo;
import com.o.security.call.info.CountryItem;
import com.o.security.call.mapper.MvoipCallingMapper;
import com.o.security.call.service.SecurityService;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.StringUtil;
import com.o.security.call.utils.cache.ILImageView;

public class ActivityMvoip extends Activity implements SensorEventListener {

	/**
	 * Keys for the intent extras read in onServiceConnected and passed to initCallInfo, but only
	 * when no call is running yet; a missing int extra becomes 0.
	 */
	public static final String INTENT_MV_ID = "MV_ID";
	public static final String INTENT_MV_PWD = "MV_PWD";
	public static final String INTENT_MV_IP = "MV_IP";
	public static final String INTENT_MV_PORT = "MV_PORT";

	public static final String INTENT_COUNTRY_UNIQUE_ID = "COUNTRY_UNIQUE_ID";
	public static final String INTENT_PHONE_NUMBER = "PHONE_NUMBER";

	public static final String INTENT_HD_CODEC = "HD_CODEC";
	public static final String INTENT_SD_CODEC = "SD_CODEC";
	public static final String INTENT_SAMPLE_RATE = "SAMPLE_RATE";
	public static final String INTENT_AUDIO_DRIVER = "AUDIO_DRIVER";
	public static final String INTENT_AUDIO_SOURCE = "AUDIO_SOURCE";
	public static final String INTENT_AUDIO_MANAGER = "AUDIO_MANAGER";
	public static final String INTENT_ECHO_CANCEL = "ECHO_CANCEL";
	public static final String INTENT_RX_GAIN = "RX_GAIN";
	public static final String INTENT_TX_GAIN = "TX_GAIN";

	/**
	 * 좀비처럼 ActivityMvoip 살아 있을때 화면을 켜주자
	 * ㅡ.ㅡ;;
	 */
	private Window mWindow;
	/**
	 * Window attributes are kept so the proximity handler can change brightness. fBright holds the
	 * brightness taken before any change, so it can be put back when nothing is near.
	 */
	private WindowManager.LayoutParams layoutParams;
	private float fBright;
	
	private ImageView ivSpeaker;
	private ImageView ivMute;
	private TextView tvName;
	private ImageView ivCountryFlag;
	private TextView tvCountryNumber;
	private RelativeLayout llScreenOn;
	private LinearLayout llScreenOff;
	
	/**
	 * When true, the five dial-pad rows are shown and the thumbnail is hidden; setSurface applies
	 * this to the views.
	 */
	private boolean isPadShow = false;
	private EditText etDtmfNumber;

	private RelativeLayout rlPad;
	private RelativeLayout rlSpeaker;
	private RelativeLayout rlMute;
	private RelativeLayout rlCallEnd;

	private View llPad1;
	private View llPad2;
	private View llPad3;
	private View llPad4;
	private View llPad5;
	private View llIdle1;
	
	private RelativeLayout rlNumber0;
	private RelativeLayout rlNumber1;
	private RelativeLayout rlNumber2;
	private RelativeLayout rlNumber3;
	private RelativeLayout rlNumber4;
	private RelativeLayout rlNumber5;
	private RelativeLayout rlNumber6;
	private RelativeLayout rlNumber7;
	private RelativeLayout rlNumber8;
	private RelativeLayout rlNumber9;
	private RelativeLayout rlStar;
	private RelativeLayout rlSharp;
	
	private SensorManager sManager;
	private Sensor proxSensor;
	
	private ILImageView ivThumb;
	private TextView tvState;

	/**
	 * Lifecycle gate for the status loop: 0 before the first resume, 1 while resumed, 2 after a
	 * pause. The handler reschedules itself only while this is 1.
	 */
	private int isDestroy = 0;
	/**
	 * Grows by 0.5 on each 500 ms tick, so (int)textRoll % 3 gives 0, 1, 1, 2, 2, 0 dots over six
	 * ticks, changing about once a second.
	 */
	private float textRoll = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		/**
		 * 좀비처럼 ActivityMvoip 살아 있을때 화면을 켜주자
		 * ㅡ.ㅡ;;
		 */
		mWindow = getWindow();
		// Keeps the display on for the whole time the call screen exists; onDestroy clears the
		// flag.
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		layoutParams = getWindow().getAttributes();
		// Saved before any proximity event changes it, so onSensorChanged can restore it exactly.
		fBright = layoutParams.screenBrightness;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mvoip);

		initView();

	}

	private void initView() {

		sManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The proximity sensor is only looked up here; the listener is registered in onResume and
		// removed in onPause.
		proxSensor = sManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		ivSpeaker = (ImageView)findViewById(R.id.iv_speaker);
		ivMute = (ImageView)findViewById(R.id.iv_mute);
		tvName = (TextView)findViewById(R.id.tv_name);
		ivCountryFlag = (ImageView)findViewById(R.id.iv_mvoip_flag);
		tvCountryNumber = (TextView)findViewById(R.id.tv_mvoip_number);
		
		llScreenOn = (RelativeLayout) findViewById(R.id.ll_mvoip_screen);
		llScreenOff = (LinearLayout) findViewById(R.id.ll_mvoip_screen_off);
		
		rlPad = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_pad);
		rlSpeaker = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_speaker);
		rlMute = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_mute);
		rlCallEnd = (RelativeLayout) findViewById(R.id.rl_call_end);

		rlCallEnd.setOnClickListener(onClickListener);
		rlPad.setOnClickListener(onClickListener);
		rlMute.setOnClickListener(onClickListener);
		rlSpeaker.setOnClickListener(onClickListener);

		llPad1 = findViewById(R.id.ll_pad1);
		llPad2 = findViewById(R.id.ll_pad2);
		llPad3 = findViewById(R.id.ll_pad3);
		llPad4 = findViewById(R.id.ll_pad4);
		llPad5 = findViewById(R.id.ll_pad5);
		llIdle1 = findViewById(R.id.ll_idle_1);

		ivThumb =(ILImageView)findViewById(R.id.iv_thumb);
		tvState = (TextView)findViewById(R.id.tv_state);
		tvState.setText("");
		
		etDtmfNumber = (EditText) findViewById(R.id.et_dial_center_input_number);

		rlNumber0 = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_0);
		rlNumber1 = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_1);
		rlNumber2 = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_2);
		rlNumber3 = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_3);
		rlNumber4 = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_4);
		rlNumber5 = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_5);
		rlNumber6 = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_6);
		rlNumber7 = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_7);
		rlNumber8 = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_8);
		rlNumber9 = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_9);
		rlStar = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_star);
		rlSharp = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_sharp);
		
		// Each key's tag is the exact character that dialListener passes to inputNumber, which
		// shows it and sends it as DTMF.
		rlNumber0.setTag(new String("0"));
		rlNumber1.setTag(new String("1"));
		rlNumber2.setTag(new String("2"));
		rlNumber3.setTag(new String("3"));
		rlNumber4.setTag(new String("4"));
		rlNumber5.setTag(new String("5"));
		rlNumber6.setTag(new String("6"));
		rlNumber7.setTag(new String("7"));
		rlNumber8.setTag(new String("8"));
		rlNumber9.setTag(new String("9"));		
		rlStar.setTag(new String("*"));
		rlSharp.setTag(new String("#"));

		rlNumber0.setOnClickListener(dialListener);
		rlNumber1.setOnClickListener(dialListener);
		rlNumber2.setOnClickListener(dialListener);
		rlNumber3.setOnClickListener(dialListener);
		rlNumber4.setOnClickListener(dialListener);
		rlNumber5.setOnClickListener(dialListener);
		rlNumber6.setOnClickListener(dialListener);
		rlNumber7.setOnClickListener(dialListener);
		rlNumber8.setOnClickListener(dialListener);
		rlNumber9.setOnClickListener(dialListener);		
		rlStar.setOnClickListener(dialListener);
		rlSharp.setOnClickListener(dialListener);
		
		// Applies the initial isPadShow value of false, so the call starts with the thumbnail
		// shown and the pad hidden.
		setSurface();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Binds only when no service is held. onPause sets securityService to null, so every
		// resume after a pause binds again.
		if (securityService == null) {
			Intent intent = new Intent(this, com.o.security.call.service.SecurityService.class);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}

		isDestroy = 1;
		// Starts the status loop now that isDestroy is 1. The first tick runs right away and the
		// later ones every 500 ms.
		stateHandler.sendEmptyMessage(800025);
		try {
			sManager.registerListener(ActivityMvoip.this, proxSensor, SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unbinding happens before the reference is cleared. The call object stays in the service,
		// so a later resume reattaches to the same call.
		unbindService(serviceConnection);

		isDestroy = 2;
		// Drops any pending tick. A tick already queued would also stop by itself, because
		// isDestroy is now 2.
		stateHandler.removeMessages(800025);
		securityService = null;
		try {
			sManager.unregisterListener(ActivityMvoip.this);
		} catch (Exception e) {}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	/**
	 * Without a connected call object the digit still shows in the field, but no DTMF tone is
	 * sent.
	 */
	private void inputNumber(String number) {

		if (etDtmfNumber != null) {
			etDtmfNumber.append(number);
		
			if (mvoipCallingMapper != null) {
				mvoipCallingMapper.sendDtmf(number);
			}
		}
	}

	private void setSurface() {
		
		// The pad and the idle area use INVISIBLE rather than GONE, so the layout keeps their
		// space when they are hidden. The thumbnail uses GONE.
		if (isPadShow) {
			llPad1.setVisibility(View.VISIBLE);
			llPad2.setVisibility(View.VISIBLE);
			llPad3.setVisibility(View.VISIBLE);
			llPad4.setVisibility(View.VISIBLE);
			llPad5.setVisibility(View.VISIBLE);
			ivThumb.setVisibility(View.GONE);
			llIdle1.setVisibility(View.INVISIBLE);
		} else {			
			llPad1.setVisibility(View.INVISIBLE);
			llPad2.setVisibility(View.INVISIBLE);
			llPad3.setVisibility(View.INVISIBLE);
			llPad4.setVisibility(View.INVISIBLE);
			llPad5.setVisibility(View.INVISIBLE);
			ivThumb.setVisibility(View.VISIBLE);
			llIdle1.setVisibility(View.VISIBLE);
		}		

	}

	// Refreshes the call state text every 500 ms while the activity is resumed
	final private Handler stateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 800025:
				// Outside the resumed state the loop clears the text and ends without
				// rescheduling. onResume restarts it.
				if (isDestroy >= 2 || isDestroy == 0){
					if(tvState != null){
						tvState.setText("");
					}
					return;
				}
				// The service may not be connected yet right after binding, so the loop keeps
				// polling until the call object is available.
				if (mvoipCallingMapper == null) {
					if(tvState != null){
						tvState.setText("");
					}
					stateHandler.sendEmptyMessageDelayed(800025, 500);
					return;
				}
				
				textRoll += 0.5;
				
				String stateText = "";
				// userState below 2 shows the connecting text, exactly 2 shows elapsed whole
				// seconds since callStartTime, and 3 or more shows the end text. For example,
				// 75000 ms elapsed passes 75 to the formatter.
				if (mvoipCallingMapper.userState >= MvoipCallingMapper.USER_STATE_END) {
					stateText = getString(R.string.call_end_msg);
				} else if ((mvoipCallingMapper.userState < MvoipCallingMapper.USER_STATE_CALL_START)) {
					stateText = getString(R.string.call_cmt_connecting_msg);
				} else if ((mvoipCallingMapper.userState == MvoipCallingMapper.USER_STATE_CALL_START)) {
					stateText = StringUtil.getSecondToFormatString((int)((System.currentTimeMillis() - mvoipCallingMapper.callStartTime) / 1000L));
				}

				// Only the connecting and end texts get the animated dots; the running-call timer
				// is shown as is.
				if ((mvoipCallingMapper.userState != MvoipCallingMapper.USER_STATE_CALL_START)) {
					 
					for (int i = 0; i < (int)textRoll % 3; i++) {
						stateText = stateText + ".";
					}
				}
				
				tvState.setText(stateText);
				stateHandler.sendEmptyMessageDelayed(800025, 500);
				break;
			}
		}
	};

	private MvoipCallingMapper mvoipCallingMapper = null;
	protected SecurityService securityService;
	protected ServiceConnection serviceConnection = new ServiceConnection() {

		// Runs on each connection, including after every pause and resume, so any setup here must
		// stay correct when it is repeated for the same call.
		public void onServiceConnected(ComponentName name, IBinder service) {
			SecurityService.SecurityLocalBinder securityLocalBinder = (SecurityService.SecurityLocalBinder) service;
			securityService = securityLocalBinder.getService();
			mvoipCallingMapper = securityService.mvoipCalling;

			// isCall false means no call is running, so a new one is configured from this
			// activity's intent. Otherwise the existing call keeps its settings and only its audio
			// manager is set up again.
			if (!(mvoipCallingMapper.isCall)) {
				Intent intent = getIntent();
				mvoipCallingMapper.initCallInfo(
						intent.getStringExtra(INTENT_MV_ID),
						intent.getStringExtra(INTENT_MV_PWD),
						intent.getStringExtra(INTENT_MV_IP),
						intent.getIntExtra(INTENT_MV_PORT, 0),
						intent.getStringExtra(INTENT_COUNTRY_UNIQUE_ID),
						intent.getStringExtra(INTENT_PHONE_NUMBER),
						intent.getStringExtra(INTENT_HD_CODEC),
						intent.getStringExtra(INTENT_SD_CODEC),
						intent.getIntExtra(INTENT_SAMPLE_RATE, 0),
						intent.getIntExtra(INTENT_AUDIO_DRIVER, 0),
						intent.getIntExtra(INTENT_AUDIO_SOURCE, 0),
						intent.getIntExtra(INTENT_AUDIO_MANAGER, 0),
						intent.getIntExtra(INTENT_ECHO_CANCEL, 0),
						intent.getIntExtra(INTENT_RX_GAIN, 0),
						intent.getIntExtra(INTENT_TX_GAIN, 0)
					);
			} else {
				mvoipCallingMapper.reInitAudioManager();
			}

			// Registered again on every connection so the call object's finish callback reaches
			// this activity instance.
			mvoipCallingMapper.setOnMvoipCallingListener(onMvoipCallingListener);

			stateHandler.post(new Runnable() {
				public void run() {

					// Icons are read back from the call object because its speaker and mute state
					// may have been changed by an earlier screen.
					ivSpeaker.setImageResource(mvoipCallingMapper.getSpeaker() ? R.drawable.dial_ico_speaker_p : R.drawable.dial_ico_speaker_n);
					ivMute.setImageResource(mvoipCallingMapper.isMute ? R.drawable.dial_ico_mike_p : R.drawable.dial_ico_mike_n);
											
				}
			});

			CallApplication callApplication = (CallApplication) getApplication();
			SecuritySQLiteExecute securitySQLiteExecute = callApplication.securitySql;

			// Name resolution and the log entry run only while the call has no user name. Once a
			// name is found, later reconnects skip this block.
			if (TextUtils.isEmpty(mvoipCallingMapper.userName)) {
				CallLogInfo newLogInfo = new CallLogInfo();
				newLogInfo.nationUniqueId = mvoipCallingMapper.countryUniqueId;
				newLogInfo.phoneNumber = mvoipCallingMapper.phoneNumber;
				newLogInfo.callType = 2;
				
				// Device contacts are stored under the country's ISO code, not its unique id.
				CountryItem callCountry = new CountryUtil(ActivityMvoip.this).countryIdTable.get(mvoipCallingMapper.countryUniqueId);
				ContactInfo contactInfo = securitySQLiteExecute.existsContact(mvoipCallingMapper.phoneNumber,
						callCountry != null ? callCountry.strISOCountryCode : "");
				// Lookup order: device contact (isSecurity 0), then security contact (isSecurity
				// 1), then an earlier log entry for the same number, which supplies its own flag,
				// photo and name.
				if (contactInfo != null) {
					newLogInfo.isSecurity = 0;
					newLogInfo.photoId = String.valueOf(contactInfo.photoId);
					newLogInfo.name = contactInfo.name;
				} else {
					contactInfo = securitySQLiteExecute.existsSecurityContact(mvoipCallingMapper.phoneNumber,
							mvoipCallingMapper.countryUniqueId);
					if (contactInfo != null) {
						newLogInfo.isSecurity = 1;
						newLogInfo.photoId = String.valueOf(contactInfo.photoId);
						newLogInfo.name = contactInfo.name;
					} else {
						CallLogInfo callLogInfo = securitySQLiteExecute.existsLogInfo(mvoipCallingMapper.phoneNumber,
								mvoipCallingMapper.countryUniqueId, ActivityMvoip.this);
						if (callLogInfo != null) {
							newLogInfo.isSecurity = callLogInfo.isSecurity;
							newLogInfo.photoId = callLogInfo.photoId;
							newLogInfo.name = callLogInfo.name;
						}
					}
				}

				// With no name from any source, the dialled number is shown with its country code.
				// For example, country code 82 and number 1012345678 give "+82 1012345678". If the
				// country id is not in the table, the name stays empty.
				if (TextUtils.isEmpty(newLogInfo.name)) {
					CountryUtil countryUtil = new CountryUtil(ActivityMvoip.this);
					if (countryUtil.countryIdTable.containsKey(mvoipCallingMapper.countryUniqueId)) {
						CountryItem countryItem = countryUtil.countryIdTable.get(mvoipCallingMapper.countryUniqueId);
						newLogInfo.name = String.format("+%s %s", countryItem.strCountryCode, mvoipCallingMapper.phoneNumber);
					}
				}
				newLogInfo.regTime = System.currentTimeMillis();
				mvoipCallingMapper.userName = newLogInfo.name;

				// The flag is kept on the shared call object, so even if this block runs again
				// (because the name stayed empty) the call log gets only one row per call.
				if (!mvoipCallingMapper.isInsertCallLog) {
					mvoipCallingMapper.isInsertCallLog = true;
					securitySQLiteExecute.commitCallLogInfo(newLogInfo, ActivityMvoip.this);
				}
			}

			stateHandler.post(new Runnable() {
				public void run() {
					
					tvName.setText(mvoipCallingMapper.userName);
					CountryUtil countryUtil = new CountryUtil(ActivityMvoip.this);
					ivCountryFlag.setImageResource(countryUtil.getFlag(mvoipCallingMapper.countryUniqueId));
					tvCountryNumber.setText(mvoipCallingMapper.phoneNumber);
				}
			});
		}

		public void onServiceDisconnected(ComponentName arg0) {
			securityService = null;
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {

			// Toggles between the dial pad and the thumbnail view.
			case R.id.ll_dial_center_dial_pad :
				isPadShow = !isPadShow;
				setSurface();
				break;
				
			case R.id.ll_dial_center_dial_speaker:
				if (mvoipCallingMapper != null) {
					// setSpeaker and setMute return the new state after toggling, and the icon is
					// set from that value rather than flipped here.
					boolean onSpeaker = mvoipCallingMapper.setSpeaker();
					ivSpeaker.setImageResource(onSpeaker ? R.drawable.dial_ico_speaker_p : R.drawable.dial_ico_speaker_n);
				}
				break;

			case R.id.ll_dial_center_dial_mute:
				if (mvoipCallingMapper != null) {
					boolean onMute = mvoipCallingMapper.setMute();
					ivMute.setImageResource(onMute ? R.drawable.dial_ico_mike_p : R.drawable.dial_ico_mike_n);
				}
				break;
				
			// With no call object the tap is ignored, and the listeners stay attached so a later
			// tap can still end the call.
			case R.id.rl_call_end :
				if (mvoipCallingMapper == null) {
					return;
				}
				
				// Detaching the listeners blocks repeat taps, so callEnd is reached once. The
				// screen closes only when the call object calls onFinishActivity.
				rlCallEnd.setOnClickListener(null);
				rlMute.setOnClickListener(null);
				rlSpeaker.setOnClickListener(null);
				rlPad.setOnClickListener(null);
				
				isPadShow = false;
				setSurface();
				
				mvoipCallingMapper.callEnd();
				break;

			}
			
		}
	};

	public MvoipCallingMapper.OnMvoipCallingListener onMvoipCallingListener = new MvoipCallingMapper.OnMvoipCallingListener() {

		@Override
		public void onFinishActivity() {
			// The call object calls this to close the screen, for example after callEnd.
			ActivityMvoip.this.finish();
		}
	};

	View.OnClickListener dialListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag set in initView is always one of the characters 0-9, * or #.
			inputNumber((String) v.getTag());
			
		}
	};

	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {

		synchronized (this) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_PROXIMITY:
				// A reading of 0 is taken as near. The brightness is dropped almost to zero and
				// the screen-off layout replaces the call controls, so a cheek cannot press them.
				if (event.values[0] == 0.0) {    //when detect proximity/near object
					layoutParams.screenBrightness = 0.0099f;
					mWindow.setAttributes(layoutParams);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
					llScreenOn.setVisibility(View.GONE);
					llScreenOff.setVisibility(View.VISIBLE);
				} else { 			  		//when nothing is near
					// Restores the brightness saved in onCreate and shows the controls again.
					layoutParams.screenBrightness = fBright; 	// 기존 밝기값 setting
					mWindow.setAttributes(layoutParams);			// 기존 밝기값 setting
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					llScreenOn.setVisibility(View.VISIBLE);
					llScreenOff.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		// The volume keys change the voice call stream instead of the media or ring stream. All
		// other keys get the default handling, so back leaves the screen.
		boolean isKeyUsed = true;

		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_UP:

			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			
			AudioManager mAudioManager2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			mAudioManager2.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			break;

		default:
			// Back and the other keys go to the default handling, and its result is returned as
			// is.
			isKeyUsed = super.onKeyDown(keyCode, event);
			break;
		}

		return isKeyUsed;
	}

}
