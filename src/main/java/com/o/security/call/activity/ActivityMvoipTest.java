/*
 * Runs the screen for a test VoIP call. onResume binds to SecurityService, and onServiceConnected
 * takes the service's MvoipCallingTestMapper, configures it from the intent extras if no call is
 * running yet, and registers a listener through which the mapper can finish this activity. While
 * the activity is resumed, stateHandler ticks every 500 ms to show connecting, elapsed time or
 * ended. The buttons forward mute, speaker, DTMF digits and call end to the mapper, and the pad
 * button swaps layouts through setSurface. The proximity sensor dims the window and swaps to the
 * screen-off layout.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.mapper.MvoipCallingTestMapper;
import com.o.security.call.service.SecurityService;
import com.o.security.call.utils.StringUtil;
import com.o.security.call.utils.cache.ILImageView;

public class ActivityMvoipTest extends Activity implements SensorEventListener
{
	/**
	 * Extra keys read in onServiceConnected and passed to initCallInfo only when the mapper has no
	 * call running; missing integer extras arrive as 0.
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
	 * Chooses which layout setSurface shows: the dial pad when true, the thumbnail and idle views
	 * when false. The pad button toggles it and call end forces it back to false.
	 */
	private boolean isPadShow = false;

	private RelativeLayout llScreenOn;
	private RelativeLayout rlCallEnd;
	private RelativeLayout rlPad;
	private RelativeLayout rlSpeaker;
	private RelativeLayout rlMute;

	private LinearLayout llScreenOff;

	private SensorManager sManager;
	private Sensor proxSensor;
	private Window mWindow;
	private WindowManager.LayoutParams layoutParams;

	private ImageView ivCountryFlag;
	private TextView tvCountryNumber;
	private ImageView ivSpeaker;
	private ImageView ivMute;

	private TextView tvState;
	private TextView tvName;
	private ILImageView ivThumb;

	private View llPad1;
	private View llPad2;
	private View llPad3;
	private View llPad4;
	private View llPad5;

	private View llIdle1;

	/**
	 * Window brightness captured in onCreate before any sensor event lowers it, so onSensorChanged
	 * can restore the starting value when the proximity reading clears.
	 */
	private float fBright;

	private TextView tvCallDesc = null;

	/**
	 * 0 before the first onResume, 1 while resumed, 2 after onPause. The state ticker keeps
	 * reposting only while this is 1.
	 */
	private int isDestroy = 0;
	/**
	 * Grows by 0.5 per tick, so the dot count (int)textRoll % 3 changes once a second.
	 */
	private float textRoll = 0;

	/**
	 * Ticker for tvState. Each 800025 message reposts itself every 500 ms until onPause removes it
	 * or isDestroy leaves 1.
	 */
	private Handler stateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 800025:
				// With the values 0, 1 and 2 used here, this is true only when isDestroy is 1.
				if(isDestroy < 2 && isDestroy != 0)
				{
					// The service is not bound yet. The text stays blank, but polling continues so
					// the display starts as soon as onServiceConnected sets the mapper.
					if(mvoipCallingMapper == null)
					{
						if(tvState != null)
							tvState.setText("");
						stateHandler.sendEmptyMessageDelayed(800025, 500);
					}
					else
					{
						textRoll += 0.5;
						String stateText = "";

						// A userState of 3 or more means ended, below 2 means connecting, and
						// exactly 2 means talking.
						if(mvoipCallingMapper.userState >= MvoipCallingTestMapper.USER_STATE_END)
							stateText = getString(R.string.call_end_msg);
						else if(mvoipCallingMapper.userState < MvoipCallingTestMapper.USER_STATE_CALL_START)
							stateText = getString(R.string.call_cmt_connecting_msg);
						else if(mvoipCallingMapper.userState == MvoipCallingTestMapper.USER_STATE_CALL_START)
						{
							// Elapsed whole seconds since callStartTime, for example 65,400 ms
							// gives 65, which StringUtil formats for display.
							long curTime = System.currentTimeMillis();
							stateText = StringUtil.getSecondToFormatString((int) ((curTime - mvoipCallingMapper.callStartTime) / 1000));
						}

						if (mvoipCallingMapper.userState != MvoipCallingTestMapper.USER_STATE_CALL_START)
						{
							// Dots animate only the connecting and ended texts. With textRoll at
							// 0.5, 1.0, 1.5, 2.0, 2.5 and 3.0 the counts are 0, 1, 1, 2, 2 and 0.
							for(int i = 0 ; i < ((int)textRoll % 3) ; i++)
								stateText += ".";
						}

						tvState.setText(stateText);

						stateHandler.sendEmptyMessageDelayed(800025, 500);
					}
				}
				else
				{
					if(tvState != null)
						tvState.setText("");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Keeps the display awake during the call. The original brightness is read from the window
		// attributes before any change is made.
		mWindow = getWindow();
		mWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		layoutParams = getWindow().getAttributes();
		fBright = layoutParams.screenBrightness;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mvoip);
		// initView needs the content view in place, because it looks up every widget by id.
		initView();
	}

	//----------------------
	//Service Manage
	//----------------------
	protected SecurityService securityService;
	private MvoipCallingTestMapper mvoipCallingMapper = null;
	protected ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			// The cast requires the service to return its local binder, which means the service
			// runs in this process.
			SecurityService.SecurityLocalBinder mBinder = (SecurityService.SecurityLocalBinder)service;
			securityService = mBinder.getService();
			mvoipCallingMapper = securityService.mvoipCallingTest;
			// A call that is already running keeps its settings, and only its audio manager is
			// reinitialized. Otherwise the mapper is configured from this activity's extras.
			if(!mvoipCallingMapper.isCall)
			{
				Intent intent = getIntent();
				mvoipCallingMapper.initCallInfo(intent.getStringExtra(INTENT_MV_ID), intent.getStringExtra(INTENT_MV_PWD), intent.getStringExtra(INTENT_MV_IP),
						intent.getIntExtra(INTENT_MV_PORT, 0), intent.getStringExtra(INTENT_COUNTRY_UNIQUE_ID), intent.getStringExtra(INTENT_PHONE_NUMBER),
						intent.getStringExtra(INTENT_HD_CODEC), intent.getStringExtra(INTENT_SD_CODEC), intent.getIntExtra(INTENT_SAMPLE_RATE, 0),
						intent.getIntExtra(INTENT_AUDIO_DRIVER, 0), intent.getIntExtra(INTENT_AUDIO_SOURCE, 0), intent.getIntExtra(INTENT_AUDIO_MANAGER, 0),
						intent.getIntExtra(INTENT_ECHO_CANCEL, 0), intent.getIntExtra(INTENT_RX_GAIN, 0), intent.getIntExtra(INTENT_TX_GAIN, 0));
			}
			else
				mvoipCallingMapper.reInitAudioManager();

			// Registered after setup so the mapper can call onFinishActivity when the call ends.
			mvoipCallingMapper.setOnMvoipCallingListener(onMvoipCallingListener);

			// Updates the speaker and mute icons to match the mapper's current state, which
			// matters when the screen rejoins a call already in progress.
			stateHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					ivSpeaker.setImageResource(mvoipCallingMapper.getSpeaker() ? R.drawable.dial_ico_speaker_p : R.drawable.dial_ico_speaker_n);
					ivMute.setImageResource(mvoipCallingMapper.isMute ? R.drawable.dial_ico_mike_p : R.drawable.dial_ico_mike_n);
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0)
		{
			// Only the service reference is cleared. mvoipCallingMapper keeps its last value, so
			// the buttons still reach it.
			securityService = null;
		}
	};

	//------------------------
	//Call Listener Manage
	//------------------------
	public MvoipCallingTestMapper.OnMvoipCallingListener onMvoipCallingListener = new MvoipCallingTestMapper.OnMvoipCallingListener()
	{
		@Override
		public void onFinishActivity()
		{
			// Called by the mapper, so the screen closes when the call logic decides it should,
			// for example after callEnd.
			finish();
		}
	};

	private void initView()
	{
		tvCallDesc = (TextView) this.findViewById(R.id.tv_call_desc);
		tvCallDesc.setVisibility(View.VISIBLE);
		tvCallDesc.setText(getResources().getString(R.string.call_quality_test));

		sManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The proximity sensor may be absent, in which case this returns null. The
		// registerListener call in onResume is wrapped in a try block.
		proxSensor = sManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		ivSpeaker = (ImageView)findViewById(R.id.iv_speaker);
		ivMute = (ImageView)findViewById(R.id.iv_mute);
		tvName = (TextView)findViewById(R.id.tv_name);
		// The name, flag and number views are hidden, because this screen shows only the
		// quality-test label.
		tvName.setVisibility(View.INVISIBLE);
		ivCountryFlag = (ImageView)findViewById(R.id.iv_mvoip_flag);
		ivCountryFlag.setVisibility(View.INVISIBLE);
		tvCountryNumber = (TextView)findViewById(R.id.tv_mvoip_number);
		tvCountryNumber.setVisibility(View.INVISIBLE);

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

		ivThumb = (ILImageView)findViewById(R.id.iv_thumb);

		tvState = (TextView)findViewById(R.id.tv_state);
		tvState.setText("");

		etDtmfNumber = (EditText)findViewById(R.id.et_dial_center_input_number);

		rlNumber0 = (RelativeLayout)findViewById(R.id.ll_dial_center_dial_0);
		rlNumber1 = (RelativeLayout)findViewById(R.id.ll_dial_center_dial_1);
		rlNumber2 = (RelativeLayout)findViewById(R.id.ll_dial_center_dial_2);
		rlNumber3 = (RelativeLayout)findViewById(R.id.ll_dial_center_dial_3);
		rlNumber4 = (RelativeLayout)findViewById(R.id.ll_dial_center_dial_4);
		rlNumber5 = (RelativeLayout)findViewById(R.id.ll_dial_center_dial_5);
		rlNumber6 = (RelativeLayout)findViewById(R.id.ll_dial_center_dial_6);
		rlNumber7 = (RelativeLayout)findViewById(R.id.ll_dial_center_dial_7);
		rlNumber8 = (RelativeLayout)findViewById(R.id.ll_dial_center_dial_8);
		rlNumber9 = (RelativeLayout)findViewById(R.id.ll_dial_center_dial_9);

		rlStar = (RelativeLayout)findViewById(R.id.ll_dial_center_dial_star);
		rlSharp = (RelativeLayout)findViewById(R.id.ll_dial_center_dial_sharp);

		// Each key's tag holds the exact character that dialListener reads back and passes to
		// inputNumber, including star and sharp.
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

		// Applies the starting state, isPadShow false, so the pad rows begin hidden.
		setSurface();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// onPause clears securityService, so every resume binds again, and every pause unbinds
		// once.
		if(securityService == null)
		{
			Intent intent = new Intent(this, SecurityService.class);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}

		// Marks the activity resumed before the first tick, so the ticker starts immediately
		// instead of waiting 500 ms.
		isDestroy = 1;
		stateHandler.sendEmptyMessage(800025);
		try
		{
			// Any exception, such as one caused by a missing sensor, is swallowed, and the call
			// screen works without proximity dimming.
			sManager.registerListener(this, proxSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		catch(Exception e)
		{

		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Matches the bindService call made in every onResume.
		unbindService(serviceConnection);

		// Stops the ticker. Any message already delivered sees isDestroy == 2 and blanks the text
		// instead of reposting.
		isDestroy = 2;
		stateHandler.removeMessages(800025);
		securityService = null;

		try
		{
			sManager.unregisterListener(this);
		}
		catch(Exception e)
		{

		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the keep-screen-on flag added in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.ll_dial_center_dial_mute:
				if(mvoipCallingMapper != null)
				{
					// setMute returns the new mute state, and that value picks the icon, so the
					// icon follows the mapper and not a local copy.
					ivMute.setImageResource(mvoipCallingMapper.setMute() ? R.drawable.dial_ico_mike_p : R.drawable.dial_ico_mike_n);
				}
				break;
			case R.id.ll_dial_center_dial_pad:
				// Flips the pad state and redraws the layout at once.
				isPadShow = isPadShow ? false : true;
				setSurface();
				break;
			case R.id.ll_dial_center_dial_speaker:
				if(mvoipCallingMapper != null)
				{
					ivSpeaker.setImageResource(mvoipCallingMapper.setSpeaker() ? R.drawable.dial_ico_speaker_p : R.drawable.dial_ico_speaker_n);
				}
				break;
			case R.id.rl_call_end:
				// Ending detaches all four control buttons so no further toggles or second callEnd
				// can happen, and hides the pad before the mapper tears the call down. The digit
				// keys keep their listener.
				if(mvoipCallingMapper != null)
				{
					//-------------------
					//Terminate Call
					//-------------------
					rlCallEnd.setOnClickListener(null);
					rlMute.setOnClickListener(null);
					rlSpeaker.setOnClickListener(null);
					rlPad.setOnClickListener(null);
					isPadShow = false;
					setSurface();
					mvoipCallingMapper.callEnd();
				}
				break;
			}
		}
	};

	//-------------
	// Number Button Action
	//-------------
	private EditText etDtmfNumber;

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

	View.OnClickListener dialListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tag was set in initView and is always one of 0 to 9, star or sharp.
			String number = (String) v.getTag();
			inputNumber(number);
		}
	};

	private void inputNumber(String number)
	{
		// The digit is shown in the input field even before the service binds, but a DTMF tone is
		// sent only once the mapper is available.
		if(etDtmfNumber != null)
		{
			etDtmfNumber.append(number);
			if(mvoipCallingMapper != null)
				mvoipCallingMapper.sendDtmf(number);
		}
	}

	private void setSurface()
	{
		// Both branches set every view, so the layout is fully determined by isPadShow alone,
		// whatever the previous state was.
		if(isPadShow)
		{
			llPad1.setVisibility(View.VISIBLE);
			llPad2.setVisibility(View.VISIBLE);
			llPad3.setVisibility(View.VISIBLE);
			llPad4.setVisibility(View.VISIBLE);
			llPad5.setVisibility(View.VISIBLE);
			ivThumb.setVisibility(View.GONE);
			llIdle1.setVisibility(View.INVISIBLE);
		}
		else
		{
			llPad1.setVisibility(View.INVISIBLE);
			llPad2.setVisibility(View.INVISIBLE);
			llPad3.setVisibility(View.INVISIBLE);
			llPad4.setVisibility(View.INVISIBLE);
			llPad5.setVisibility(View.INVISIBLE);
			ivThumb.setVisibility(View.VISIBLE);
			llIdle1.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) { }

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Serializes brightness and layout changes on this activity's monitor.
		synchronized(this)
		{
			switch (event.sensor.getType())
			{
			case Sensor.TYPE_PROXIMITY:
				// A reading of exactly 0.0 is treated as near: the window dims to 0.0099, goes
				// fullscreen and shows the screen-off layout. Any other reading restores fBright
				// and the normal layout.
				if (event.values[0] == 0.0)
				{
					layoutParams.screenBrightness = 0.0099f;
					mWindow.setAttributes(layoutParams);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					llScreenOn.setVisibility(View.GONE);
					llScreenOff.setVisibility(View.VISIBLE);
				}
				else
				{
					layoutParams.screenBrightness = fBright;
					mWindow.setAttributes(layoutParams);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					llScreenOn.setVisibility(View.VISIBLE);
					llScreenOff.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		// Stays true for the two volume keys and is replaced by the default result for all other
		// keys.
		boolean ret = true;

		// The volume keys adjust the voice-call stream and show the system volume UI, and return
		// true so the key is consumed. Every other key gets the default handling.
		if (keycode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		}
		else if (keycode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		}
		else ret = super.onKeyDown(keycode, event);

		return ret;
	}
}
