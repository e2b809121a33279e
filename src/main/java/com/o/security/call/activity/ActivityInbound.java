/*
 * Drives the incoming-call screen. It raises the media volume to match the ringer, binds to
 * SecurityService to get the shared InboundCallingMapper, and shows the caller's details, the call
 * state and the in-call controls. The mapper holds the shared state: it is taken from the bound
 * service in onServiceConnected, filled from the launching Intent's extras when no call is active,
 * and then polled every 500 ms by stateHandler, which onResume starts and onPause stops. Taps on
 * answer, end, speaker, mute and the dial pad go straight to the mapper, and the mapper calls back
 * through its listener to show the controls or close the screen. When the RECEIVE_CALL preference
 * is set and a LOCK_PASSWORD is stored, a six-digit passcode pad replaces the call screen, and a
 * correct entry answers the call.
 */
package com.o.security.call.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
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
import com.o.security.call.info.ContactInfo;
import com.o.security.call.info.CountryItem;
import com.o.security.call.mapper.InboundCallingMapper;
import com.o.security.call.service.SecurityService;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.StringUtil;
import com.o.security.call.utils.cache.ILImageView;

/**
 * 전화를 받았을 때 실행되는 클래스입니다.
 * 
 */
public class ActivityInbound extends Activity implements
    SensorEventListener
{
    /** MV ID */
    public static final String INTENT_MV_ID = "MV_ID";
    /** MV IP */
    public static final String INTENT_MV_IP = "MV_IP";
    /** MV PORT */
    public static final String INTENT_MV_PORT = "MV_PORT";
    /** MV PASSWORD */
    public static final String INTENT_MV_PWD = "MV_PWD";
    /** call Id */
    public static final String INTENT_CALL_ID = "CALL_ID";
    /** channel Id */
    public static final String INTENT_CHANNEL_ID = "CHANNEL_ID";
    /** channel start */
    public static final String INTENT_CHANNEL_START = "CHANNEL_START";
    /** message Id */
    public static final String INTENT_MSG_ID = "MSG_ID";
    /** Call을 보낸자의 Id */
    public static final String INTENT_SENDER_ID = "SENDER_ID";
    
    /** HD CODEC */
    public static final String INTENT_HD_CODEC = "HD_CODEC";
    /** SD CODEC */
    public static final String INTENT_SD_CODEC = "SD_CODEC";
    /** 샘플링 레이트 */
    public static final String INTENT_SAMPLE_RATE = "SAMPLE_RATE";
    /** 오디오 드라이버 */
    public static final String INTENT_AUDIO_DRIVER = "AUDIO_DRIVER";
    /** 오디오 소스 */
    public static final String INTENT_AUDIO_SOURCE = "AUDIO_SOURCE";
    /** 오디오 매니저 */
    public static final String INTENT_AUDIO_MANAGER = "AUDIO_MANAGER";
    /** 에코 캔슬링 */
    public static final String INTENT_ECHO_CANCEL = "ECHO_CANCEL";
    /** RX GAIN */
    public static final String INTENT_RX_GAIN = "RX_GAIN";
    /** TX GAIN */
    public static final String INTENT_TX_GAIN = "TX_GAIN";
	
    /** 통화상태 (컨넥팅/통화시간/종료) */
    private TextView tvState;

    /** 스피커 설정 하는 버튼 */
    private ImageView ivSpeaker;
    /** 마이크 설정 하는 버튼 */
    private ImageView ivMute;
    /** 사람의 이름을 나타내는 TextView */
    private TextView tvName;
    
    /** 국가 노출 이미지 뷰 */
    private ImageView ivCountryFlag;
    
    /** 전화번호 문자열 */
    private TextView tvCountryNumber;
	
    /** SensorManager */
    private SensorManager sManager;
    /** SENSOR_TYPE_PROXIMITY */
    private Sensor proxSensor;
    /** Window */
    private Window mWindow;
    /** LayoutParams */
    private WindowManager.LayoutParams layoutParams;
    /** 백그라운드 밝기 */
    private float fBright;
    /** 스크린 중, 전화를 받았을 때 보여지는 화면을 담는 Layout */
    private RelativeLayout llScreenOn;
    /** 스크린 오프 될때, 전화를 받았을 때 보여지는 화면을 담는 LinearLayout */
    private LinearLayout llScreenOff;
	
    /** 패드가 보여지면 true, 보여지지 않으면 false */
    private boolean isPadShow = false;
    
    
    /** 스피커 버튼을 포함하는 View */
    private RelativeLayout rlSpeaker;
    /** 마이크 버튼을 포함하는 View */
    private RelativeLayout rlMute;
    /** Pad열기 닫기 버튼을 포함하는 View */
    private RelativeLayout rlPad;
    /** 통화 종료 버튼을 포함하는 View */
    private RelativeLayout rlCallEnd;
    /** 전화 받기 버튼을 포함하는 View */
    private RelativeLayout rlAnswer;

    
    
    /** 딜패드 - 1번 버튼 */
    private RelativeLayout rlNumber1;
    /** 딜패드 - 2번 버튼 */
    private RelativeLayout rlNumber2;
    /** 딜패드 - 3번 버튼 */
    private RelativeLayout rlNumber3;
    /** 딜패드 - 4번 버튼 */
    private RelativeLayout rlNumber4;
    /** 딜패드 - 5번 버튼 */
    private RelativeLayout rlNumber5;
    /** 딜패드 - 6번 버튼 */
    private RelativeLayout rlNumber6;
    /** 딜패드 - 7번 버튼 */
    private RelativeLayout rlNumber7;
    /** 딜패드 - 8번 버튼 */
    private RelativeLayout rlNumber8;
    /** 딜패드 - 9번 버튼 */
    private RelativeLayout rlNumber9;
    /** 딜패드 - 0번 버튼 */
    private RelativeLayout rlNumber0;
    /** 딜패드 - * 버튼 */
    private RelativeLayout rlStar;
    /** 딜패드 - # 버튼 */
    private RelativeLayout rlSharp;
    /** DTMF 번호를 나타내는 EditText */
    private EditText etDtmfNumber;
    
    /** Pad1 */
    private View llPad1;
    /** Pad2 */
    private View llPad2;
    /** Pad3 */
    private View llPad3;
    /** Pad4 */
    private View llPad4;
    /** Pad5 */
    private View llPad5;

    /** Thumb ImageView */
    private ILImageView ivThumb;

    /** Idle */
    private View llIdle1;
    
    /** Vibrator */
    private Vibrator vib;
    
    /** 미디어 볼륨 */
    private int musicVolumn = 0;
    
    /** 화면 상태 0:생성, 1:onResume, 2:onPause */
    private int isDestroy = 0;
    
    /**
     * Views of the passcode pad shown before answering. The six vInputCheck views are the entry
     * dots, which setInput fills from left to right according to how many digits have been typed.
     */
    private LinearLayout llPassCode = null;
    private TextView tvPassNumber = null;
    private RelativeLayout llPassCodeClose = null;
    private View vInputCheck1 = null;
    private View vInputCheck2 = null;
    private View vInputCheck3 = null;
    private View vInputCheck4 = null;
    private View vInputCheck5 = null;
    private View vInputCheck6 = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	// The window's starting brightness is read before anything changes it, so onSensorChanged can
	// restore fBright when the phone leaves the ear.
	mWindow = getWindow();
	mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	layoutParams = getWindow().getAttributes();
	fBright = layoutParams.screenBrightness;
	
	super.onCreate(savedInstanceState);
	// These flags let the screen light up and show over the lock screen, so an incoming call is
	// visible without unlocking.
	getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	
	setContentView(R.layout.activity_inbound);
	
	AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	int ringVolumn = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
	int ringMaxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
	// The original media volume is kept in musicVolumn so onDestroy can put it back when the call
	// screen closes.
	musicVolumn = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	
	int musicMaxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	
	// 벨소리 볼륨을 미디어 볼륨 단계로 환산하여, 더 크면 미디어 볼륨을 올림
	if (ringMaxVolumn > musicMaxVolumn) {
	    // Example with ring max 15 and music max 7: scale is 15/7 ≈ 2.14, so a ring level of 10
	    // maps to (int)(10 / 2.14) = 4, and music is raised only if it is currently below 4.
	    double scale = (double) ringMaxVolumn / musicMaxVolumn;
	    int ringScaleVolumn = (int) (ringVolumn / scale);
	    if (ringScaleVolumn > musicVolumn) {
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (ringVolumn / scale), 0);
	    }
	} else if (ringMaxVolumn < musicMaxVolumn) {
	    // Example with ring max 7 and music max 15: scale ≈ 2.14, so a ring level of 5 maps to
	    // (int)(5 × 2.14) = 10. A music level of 6 is raised to 10, and a level of 12 is left
	    // alone. Flag 0 means no volume UI is shown.
	    double scale = (double) musicMaxVolumn / ringMaxVolumn;
	    int ringScaleVolumn = (int) (ringVolumn * scale);
	    if (ringScaleVolumn > musicVolumn) {
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ringScaleVolumn, 0);
	    }
	} else if (ringVolumn > musicVolumn) {
	    // Equal maxima need no scaling, so the ring level is copied across whenever it is higher.
	    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ringVolumn, 0);
	}
    
	// initView must run after setContentView, because every findViewById in it looks up views from
	// activity_inbound.
	initView();
    }
    
    /**
     * View 초기화 함수
     */
    private void initView()
    {	
        // The proximity sensor is only looked up here. Listening is registered in onResume and
        // removed in onPause.
        sManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proxSensor = sManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

	ivSpeaker = (ImageView)findViewById(R.id.iv_speaker); 
	
	ivMute = (ImageView)findViewById(R.id.iv_mute); 
	
	tvName = (TextView)findViewById(R.id.tv_name);
	
	ivCountryFlag = (ImageView) findViewById(R.id.iv_mvoip_flag);
	tvCountryNumber = (TextView) findViewById(R.id.tv_mvoip_number);
	
	llScreenOn = (RelativeLayout)findViewById(R.id.ll_mvoip_screen); 
	llScreenOff = (LinearLayout)findViewById(R.id.ll_mvoip_screen_off);
	
	rlPad = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_pad);
	rlSpeaker = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_speaker);
	rlMute = (RelativeLayout) findViewById(R.id.ll_dial_center_dial_mute);
	rlCallEnd = (RelativeLayout) findViewById(R.id.rl_call_end);
	rlAnswer = (RelativeLayout) findViewById(R.id.rl_call_answer);
	rlAnswer.setOnClickListener(onClickListener);
	rlCallEnd.setOnClickListener(onClickListener);
	rlPad.setOnClickListener(onClickListener);
	rlMute.setOnClickListener(onClickListener);
	rlSpeaker.setOnClickListener(onClickListener);
	
	
	// Speaker, mute and pad stay hidden until the call is under way. The service-connection
	// runnable and onCallStart make them visible again.
	rlSpeaker.setVisibility(View.INVISIBLE);
	rlMute.setVisibility(View.INVISIBLE);
	rlPad.setVisibility(View.INVISIBLE);
	
	
	llPad1 = findViewById(R.id.ll_pad1);
	llPad2 = findViewById(R.id.ll_pad2);
	llPad3 = findViewById(R.id.ll_pad3);
	llPad4 = findViewById(R.id.ll_pad4);
	llPad5 = findViewById(R.id.ll_pad5);
	
	llIdle1 = findViewById(R.id.ll_idle_1);
	
	ivThumb = (ILImageView)findViewById(R.id.iv_thumb);
	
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
	
	
	
	// Each key carries its DTMF character as its tag. dialListener reads the tag back and passes
	// it to inputNumber, so all twelve keys share one listener.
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
	
    	// Applies the starting pad state. isPadShow begins false, so the pad rows are hidden and
    	// the thumbnail and idle view are shown.
    	setSurface();
    	
    	initPassCodeView();
	
    }
    
    /**
     * Finds the passcode pad and hides it until onServiceConnected decides whether it is needed.
     * It routes the ten digit keys and the back key to onClick, which edits the inputNumber field.
     * The close button goes to onClickListener, where it ends the call.
     */
    private void initPassCodeView() {
    	vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    	llPassCode = (LinearLayout) findViewById(R.id.ll_passcode);
    	llPassCode.setVisibility(View.GONE);
    	
    	tvPassNumber = (TextView) findViewById(R.id.tv_passcode_desc);
    	
    	llPassCodeClose = (RelativeLayout) findViewById(R.id.ll_passcode_close);
    	llPassCodeClose.setOnClickListener(onClickListener);
    	
    	vInputCheck1 = findViewById(R.id.v_input_check_1);
    	vInputCheck2 = findViewById(R.id.v_input_check_2);
    	vInputCheck3 = findViewById(R.id.v_input_check_3);
    	vInputCheck4 = findViewById(R.id.v_input_check_4);
    	vInputCheck5 = findViewById(R.id.v_input_check_5);
    	vInputCheck6 = findViewById(R.id.v_input_check_6);
    	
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
     * DTMF 보내는 함수
     * @param num
     */
    private void inputNumber(String num) {
    	// Appends the digit to the visible DTMF field and, once the mapper is available, also
    	// sends it as a tone; before the service connects the digit is only shown. This method is
    	// unrelated to the inputNumber field, which holds the passcode being typed.
    	if (etDtmfNumber != null) {
            etDtmfNumber.append(num);
            if (inboundCallingMapper != null) {
    		inboundCallingMapper.sendDtmf(num);
            }
    	}
    }
    
    
    
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// securityService is cleared in onPause, so every resume binds again, and
    	// onServiceConnected re-reads the mapper and refreshes the whole screen.
    	if (securityService == null) {
    		bindService(new Intent(this, SecurityService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    	}
    	// Setting isDestroy to 1 before the first message lets the timer's guard pass.
    	isDestroy = 1;
    	// Starts the state timer loop. The loop re-posts itself every 500 ms while isDestroy is 1.
    	stateHandler.sendEmptyMessage(800025);
    	try {
    		// Proximity events drive the screen-off layout in onSensorChanged. Any exception from
    		// registration is ignored, and the screen then simply keeps its normal layout.
    		sManager.registerListener(this, proxSensor, SensorManager.SENSOR_DELAY_NORMAL );
    	} catch(Exception e) {
    		
    	}
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	// Unbinding pairs with the bind in onResume. inboundCallingMapper is not cleared, so click
    	// handlers and the mapper's listener callbacks keep their reference while the activity is
    	// paused.
    	unbindService(serviceConnection);
    	isDestroy = 2;
    	// Removes any pending tick. Together with isDestroy = 2, this stops the state timer loop.
    	stateHandler.removeMessages(800025);
    	// Clearing securityService is what makes the next onResume bind again.
    	securityService = null;
    	try {
    		// Stops proximity events so the screen is not dimmed while the activity is not in
    		// front.
    		sManager.unregisterListener(this);
    	} catch(Exception e) {
    		
    	}
	    	
    }
    
    @Override
    protected void onDestroy() {
    	
    	super.onDestroy();
    	
	    // Clears the keep-screen-on flag and restores the media volume saved in onCreate, undoing
	    // any raise made to match the ringer.
	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolumn , 0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// isKey starts true, so volume keys count as handled whether or not they change anything.
    	// Before the mapper exists, the volume keys do nothing.
    	boolean isKey = true;
    	if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
    		 if (inboundCallingMapper != null) {
    			// isAudioVolumeType 2 sends the key to the voice-call stream, and any other value
    			// to the music stream. FLAG_SHOW_UI shows the system volume bar.
    			if (inboundCallingMapper.isAudioVolumeType == 2) {
    			    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    			    mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    			    		
    			} else {
    			    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    			    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    			    
    			}
    		 }
    	} else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
    		 if (inboundCallingMapper != null) {
    			if (inboundCallingMapper.isAudioVolumeType == 2) {
    			    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    			    mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    			    		
    			} else {
    			    AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    			    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    			    
    			}
    		 }
    	} else if(keyCode == KeyEvent.KEYCODE_BACK){
    		// 통화 중일 때만 뒤로가기 허용
    		if (inboundCallingMapper != null && inboundCallingMapper.userState == InboundCallingMapper.USER_STATE_CALL_START) {
    			// Only in this state does the back key get the default handling. In every other
    			// state isKey stays true, so the press is swallowed while ringing, connecting or
    			// ending.
    			isKey = super.onKeyDown(keyCode, event);
    		}
    		
    	} else {
    		// All other keys get the default handling, and its result is returned.
    		isKey = super.onKeyDown(keyCode, event);
    	}
	
    	return isKey;
    }
    /**
     * 패드 오픈/닫기 따른 View를 보여주고 감춰주기 위한 함수
     */
    private void setSurface()
    {
    	
    	// The pad rows and the caller thumbnail are shown one at a time. Showing the pad removes
    	// the thumbnail entirely (GONE) but keeps the idle view's space reserved (INVISIBLE).
    	if (isPadShow){
    		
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
    
    /**
     * Grows by 0.5 on each tick while the mapper exists, and drives the animated trailing dots.
     * Only its integer part modulo 3 is used.
     */
    private float textRoll = 0;
    /**
     * 타이머를 작동하기 위한 핸들러
     */
    private Handler stateHandler = new Handler()
    {
	@Override
	public void handleMessage(Message msg)
	{
	    switch (msg.what)
	    {
	    case 800025:
		// The timer only runs while isDestroy is 1, which is set in onResume. When onPause sets it
		// to 2, the loop stops because no further delayed message is queued.
		if (isDestroy < 2 && isDestroy != 0) {
		    // Until the service connects there is no mapper. The label stays empty and the loop
		    // keeps ticking, so it picks up the mapper once it is set.
		    if (inboundCallingMapper == null) {
			if (tvState != null) {
			    tvState.setText("");
			}
			stateHandler.sendEmptyMessageDelayed(800025, 500L);
		    } else {
		    	textRoll = (float) (textRoll + 0.5);
			String strState = "";
			// States are ordered. Anything at or above USER_STATE_END shows the end message,
			// anything below USER_STATE_CALL_START shows connecting, and exactly CALL_START shows
			// the elapsed time.
			if (inboundCallingMapper.userState >= InboundCallingMapper.USER_STATE_END) {
				strState = getString(R.string.call_end_msg);
			} else if (inboundCallingMapper.userState < InboundCallingMapper.USER_STATE_CALL_START) {
				strState = getString(R.string.call_cmt_connecting_msg);
			} else if (inboundCallingMapper.userState == InboundCallingMapper.USER_STATE_CALL_START) {

				// Elapsed whole seconds since callStartTime. For example, 65,000 ms gives 65,
				// which StringUtil turns into the display string.
				long callTime = (System.currentTimeMillis() - inboundCallingMapper.callStartTime) / 1000;
				strState = StringUtil.getSecondToFormatString((int) (callTime));
			}
			if (inboundCallingMapper.userState != InboundCallingMapper.USER_STATE_CALL_START) {

				// The cast binds before %, so the count is ((int) textRoll) % 3. textRoll 0.5
				// gives 0 dots, 1.0 and 1.5 give 1, 2.0 and 2.5 give 2, and 3.0 gives 0 again, so
				// each dot count lasts two 500 ms ticks.
				for (int i = 0; i < (int) textRoll % 3; i++) {
					strState = strState +".";
				}
			}

			tvState.setText(strState);
			stateHandler.sendEmptyMessageDelayed(800025, 500L);
		    }
		} else {
		    if (tvState != null) {
			tvState.setText("");
		    }
		}
		break;
	    default:
		break;
	    }
	    
	}
    };
    
    
    
    /**
     * View Click event
     */
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
			case R.id.ll_dial_center_dial_pad:
				// Flips isPadShow and redraws. The flag is also forced to false when the call
				// ends.
				isPadShow = !isPadShow ? true : false;
				setSurface();
				break;
			case R.id.ll_dial_center_dial_speaker:
				if (inboundCallingMapper != null) {
					// The value setSpeaker returns is taken as the new speaker state, and it picks
					// dial_ico_speaker_p when true and _n when false. Mute below works the same
					// way.
					ivSpeaker.setImageResource(inboundCallingMapper.setSpeaker() ? R.drawable.dial_ico_speaker_p : R.drawable.dial_ico_speaker_n);
				}
				break;
			case R.id.ll_dial_center_dial_mute:
				if (inboundCallingMapper != null) {
					ivMute.setImageResource(inboundCallingMapper.setMute() ? R.drawable.dial_ico_mike_p : R.drawable.dial_ico_mike_n);
				}
				break;
			case R.id.rl_call_answer:
				if (inboundCallingMapper != null) {
					// Once hidden, the answer button cannot be tapped again to repeat startRegist.
					// Taps made before the service connects are ignored.
					rlAnswer.setVisibility(View.GONE);
					inboundCallingMapper.startRegist();
				}
				break;
			case R.id.rl_call_end:
			// The passcode pad's close button falls through to the end-call path, so dismissing
			// the pad ends the call.
			case R.id.ll_passcode_close:
				if (inboundCallingMapper != null) {
					// After the first end tap these buttons no longer respond, so the end button
					// reaches callEnd once. The pad is closed before the mapper is told.
					rlCallEnd.setOnClickListener(null);
					rlMute.setOnClickListener(null);
					rlSpeaker.setOnClickListener(null);
					rlPad.setOnClickListener(null);
					isPadShow = false;
					setSurface();
					inboundCallingMapper.callEnd();
				}
				break;
			}
		}
    };
    
    /**
     * DTMF 버튼이 클릭 시, DTMF 보내고, 번호 누른 모습을 보여주는 클릭 Event
     */
    
    View.OnClickListener dialListener = new View.OnClickListener()
    {
	@Override
	public void onClick(View v) {
	    // The tag is the character set for this key in initView.
	    inputNumber((String) v.getTag());
	}
    };
    
    /**
     * Mapper와 연결하기 위한 ServiceConnection
     */
    protected SecurityService securityService;
    /**
     * Taken from the bound service's inboundCalling field, not created here, so values such as
     * isCall, userState and callStartTime come from the service.
     */
    private InboundCallingMapper inboundCallingMapper = null;
    protected ServiceConnection serviceConnection = new ServiceConnection() {
	@Override
	public void onServiceConnected(final ComponentName name, final IBinder binder) {
	    	// The cast expects SecurityService to hand back its SecurityLocalBinder for this
	    	// binding.
	    	SecurityService.SecurityLocalBinder mBinder = (SecurityService.SecurityLocalBinder) binder;
		securityService = mBinder.getService();
		
		inboundCallingMapper = securityService.inboundCalling;
		
		// Call details are loaded from the launching Intent only when isCall is false. On a rebind
		// during an ongoing call, the mapper's existing state is kept. Missing int extras default
		// to 0.
		if (!inboundCallingMapper.isCall) {
		    Intent intent = getIntent();
		    
		    inboundCallingMapper.initCallInfo(
				intent.getStringExtra(INTENT_HD_CODEC), 
				intent.getStringExtra(INTENT_SD_CODEC), 
				intent.getStringExtra(INTENT_MV_ID), 
				intent.getStringExtra(INTENT_MV_IP), 
				intent.getStringExtra(INTENT_MV_PORT), 
				intent.getStringExtra(INTENT_MV_PWD), 
				intent.getStringExtra(INTENT_CALL_ID), 
				intent.getStringExtra(INTENT_CHANNEL_ID), 
				intent.getStringExtra(INTENT_CHANNEL_START) ,
				intent.getStringExtra(INTENT_SENDER_ID),
				intent.getIntExtra(INTENT_SAMPLE_RATE, 0),
				intent.getIntExtra(INTENT_AUDIO_DRIVER, 0),
				intent.getIntExtra(INTENT_AUDIO_SOURCE, 0),
				intent.getIntExtra(INTENT_AUDIO_MANAGER, 0),
				intent.getIntExtra(INTENT_ECHO_CANCEL, 0),
				intent.getIntExtra(INTENT_RX_GAIN, 0),
				intent.getIntExtra(INTENT_TX_GAIN, 0)
				);
		}
		// Registered on every connection so that onCallStart and onFinishActivity reach this
		// activity.
		inboundCallingMapper.setOnInboundCallingListener(onInboundCallingListener);
		
		// View updates are posted to stateHandler so they run on its thread after this callback
		// returns.
		stateHandler.post(new Runnable() {
					    @Override
					    public void run()
					    {
						
						// Speaker and mute icons are synced from the mapper only when userState is
						// not negative.
						if (inboundCallingMapper.userState > InboundCallingMapper.USER_STATE_NORMAL) {
							ivSpeaker.setImageResource(inboundCallingMapper.getSpeaker() ? R.drawable.dial_ico_speaker_p : R.drawable.dial_ico_speaker_n);
							

							ivMute.setImageResource(inboundCallingMapper.isMute ? R.drawable.dial_ico_mike_p : R.drawable.dial_ico_mike_n);
						}
						
						if (inboundCallingMapper.isAnswer) {
							rlSpeaker.setVisibility(View.VISIBLE);
							rlMute.setVisibility(View.VISIBLE);
							rlPad.setVisibility(View.VISIBLE);
							rlAnswer.setVisibility(View.GONE);
							llPassCode.setVisibility(View.GONE);
						} else {
							
							// The passcode gate applies only before answering. RECEIVE_CALL must
							// be true and LOCK_PASSWORD non-empty; otherwise the normal call
							// screen shows.
							SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(ActivityInbound.this);
							boolean isReceiveCall = spf.getBoolean("RECEIVE_CALL", false);
							String password = spf.getString("LOCK_PASSWORD", "");
							if (isReceiveCall && !password.equals("")) {
								llScreenOn.setVisibility(View.GONE);
								llPassCode.setVisibility(View.VISIBLE);
							} else {
								llScreenOn.setVisibility(View.VISIBLE);
								llPassCode.setVisibility(View.GONE);
							}
							// Each refresh restarts passcode entry from an empty buffer, with all
							// six dots cleared.
							inputNumber = "";
							setInput();
							rlSpeaker.setVisibility(View.INVISIBLE);
							rlMute.setVisibility(View.INVISIBLE);
							rlPad.setVisibility(View.INVISIBLE);
							rlAnswer.setVisibility(View.VISIBLE);
						}
						// This check runs after the isAnswer branch and overrides it. The final
						// visibility of the speaker, mute and pad buttons depends only on userState
						// being 2.
						if (inboundCallingMapper.userState == InboundCallingMapper.USER_STATE_CALL_START) {
							rlSpeaker.setVisibility(View.VISIBLE);
							rlMute.setVisibility(View.VISIBLE);
							rlPad.setVisibility(View.VISIBLE);
						} else {
							rlSpeaker.setVisibility(View.INVISIBLE);
							rlMute.setVisibility(View.INVISIBLE);
							rlPad.setVisibility(View.INVISIBLE);
						}
						
						if (inboundCallingMapper != null && inboundCallingMapper.senderId != null) {
							
							// senderId is reduced by StringUtil before country analysis. If no
							// country matches, the analysed number is used as it is.
							String phoneNumber = StringUtil.getNumberAndPlusOtherTrim(inboundCallingMapper.senderId);
							
							CountryUtil cUtil = new CountryUtil(ActivityInbound.this);
							String phone = cUtil.analysisPhoneNumber("", phoneNumber);
							CountryItem country = cUtil.getCountryFromCountryCode(phone);
							if ( country != null) {
								// Drops as many leading characters as the country code has, then
								// trims. What remains is used for the contact lookup and the
								// display.
								phone = phone.substring(country.strCountryCode.length(), phone.length()).trim();
							}
							if ( country != null) {
								ivCountryFlag.setImageResource(cUtil.getFlag(country.strUniqueId));
							} else {
								ivCountryFlag.setImageResource(R.drawable.flag_blank);
							}
							
							CallApplication callApplication = (CallApplication) getApplicationContext();
							if (country != null) {
								// Lookup order is secure contacts by the country's unique id
								// first, then ordinary contacts by ISO code, and the raw senderId
								// if neither matches. With no country, ordinary contacts are
								// searched with an empty country code.
								ContactInfo seInfo = callApplication.securitySql.existsSecurityContact(phone, country.strUniqueId);
								if (seInfo != null) {
									tvName.setText(seInfo.name);
								} else {
								
									ContactInfo info = callApplication.securitySql.existsContact(phone, country.strISOCountryCode);
									if (info == null) {
										tvName.setText(inboundCallingMapper.senderId);
									} else {
										tvName.setText(info.name);
									}
								}
							} else {
								ContactInfo info = callApplication.securitySql.existsContact(phone, "");
								if (info == null) {
									tvName.setText(inboundCallingMapper.senderId);
								} else {
									tvName.setText(info.name);
								}
							}
							tvCountryNumber.setText(phone);
							// 비밀번호 화면에는 가운데 자리를 가린 번호를 표시
							String startPhone = "";
							String middlePhone = "";
							String endPhone = "";
							// Example: "01012345678" (11 chars) gives "010", four stars and
							// "5678", so "010****5678". Length 8 gives one star, lengths 4 to 7
							// show only the first three digits, and 3 or fewer show nothing.
							if (phone.length() > 3) {
								startPhone = phone.substring(0,3);
							}
							if (phone.length() > 7) {
								endPhone =  phone.substring(phone.length()-4,phone.length());
								for (int i = 0; i < phone.length()-7; i++) {
									middlePhone += "*";
								}
							}
							tvPassNumber.setText(startPhone + middlePhone + endPhone);
						} else {
							// Without a sender id, every caller field is blanked and the blank
							// flag is shown.
							ivCountryFlag.setImageResource(R.drawable.flag_blank);
							tvName.setText("");
							tvCountryNumber.setText("");
							tvPassNumber.setText("");
						}
			
					    }
					});
	}
	
	@Override
	public void onServiceDisconnected(final ComponentName arg0) {
	    // Only the service reference is dropped here; the mapper reference stays.
	    securityService = null;
	}
    };
    
    
    /**
     * 콜 관련 이벤트 리스너
     */
    private InboundCallingMapper.OnInboundCallingListener onInboundCallingListener = new InboundCallingMapper.OnInboundCallingListener() {
	@Override
	public void onFinishActivity() {
	    // The mapper decides when the screen closes. Finishing leads to onPause and onDestroy,
	    // which unbind and restore the media volume.
	    finish(); 
	}
		@Override
		public void onCallStart() {
			// Posted to stateHandler so the view changes run on the handler's thread, whichever
			// thread the mapper calls from.
			stateHandler.post(new Runnable() {
				@Override
				public void run() {
					rlSpeaker.setVisibility(View.VISIBLE);
					rlMute.setVisibility(View.VISIBLE);
					rlPad.setVisibility(View.VISIBLE);
				}
			});

		}

    };
    
    
    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1)
    {
	
    }
    
    @Override
    public void onSensorChanged(SensorEvent event)
    {
    	// Proximity handling is skipped while the passcode pad is visible, so entering a code is
    	// not interrupted by the screen-off layout.
    	if (llPassCode.getVisibility() != View.VISIBLE) {
    		synchronized (this)
    		{
    			switch (event.sensor.getType())
    			{
    			case Sensor.TYPE_PROXIMITY:
    				// A reading of exactly 0 is treated as near. Brightness drops to 0.0099 on the
    				// 0-to-1 window scale, the window goes fullscreen, and the off layout replaces
    				// the call screen. Any other reading restores the brightness saved in
    				// onCreate.
    				if (event.values[0] == 0)
    				{
    					layoutParams.screenBrightness = 0.0099f;
    					mWindow.setAttributes(layoutParams);
    					getWindow().setFlags(
    							WindowManager.LayoutParams.FLAG_FULLSCREEN,
    							WindowManager.LayoutParams.FLAG_FULLSCREEN);
    					llScreenOn.setVisibility(View.GONE);
    					llScreenOff.setVisibility(View.VISIBLE);
    				}
    				else
    				{
    					layoutParams.screenBrightness = fBright;
    					mWindow.setAttributes(layoutParams);
    					getWindow().clearFlags(
    							WindowManager.LayoutParams.FLAG_FULLSCREEN);
    					llScreenOn.setVisibility(View.VISIBLE);
    					llScreenOff.setVisibility(View.GONE);
    				}
    				break;
				}
    		}
		}
	}
    
    /**
     * Passcode digits typed so far, from 0 to 6 characters. It is separate from the
     * inputNumber(String) method, which handles DTMF.
     */
    private String inputNumber = "";
    private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each passcode key maps to its digit by view id, and the back key deletes the last
			// digit.
			switch(v.getId()) {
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
			case R.id.ll_passcode_back:
				removeInput();
				break;
			}
		}
    	
    };
    
    private void removeInput() {
    	// Backspace on an empty buffer does nothing.
    	if (inputNumber.length() > 0) {
    		inputNumber = inputNumber.substring(0,inputNumber.length()-1);
        	setInput();
    	}
    }
    
    private void addInput(String str) {
    	// Digits beyond the sixth are ignored. The check below runs after every key, so it acts as
    	// soon as the buffer reaches six.
    	if (inputNumber.length() < 6) {
    		inputNumber += str;
        	setInput();
    	}
    	if (inputNumber.length() == 6) {
    		// The stored code is read fresh on each full entry. Example: with "123456" stored,
    		// typing "123456" shows the call screen and answers at once through startRegist. Any
    		// other six digits clear the dots and vibrate for 1000 ms.
    		String password = PreferenceManager.getDefaultSharedPreferences(this).getString("LOCK_PASSWORD", "");
    		if (password.equals(inputNumber)) {
    			llScreenOn.setVisibility(View.VISIBLE);
    			llPassCode.setVisibility(View.GONE);
    			if (inboundCallingMapper != null) {
					rlAnswer.setVisibility(View.GONE);
					inboundCallingMapper.startRegist();
				}
    		} else {
    			inputNumber = "";
    			setInput();
    			vib.vibrate(1000);
    		}
    	}
    }
    
    /**
     * 입력된 비밀번호 자릿수만큼 입력 표시를 채워주는 함수
     */
    private void setInput() {
    	// Resets all six dots to empty, then fills the first N for an N-digit buffer; for "123",
    	// dots 1 to 3 are filled. The null check covers calls made before initPassCodeView has
    	// run.
    	if (vInputCheck1!= null) {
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
}
