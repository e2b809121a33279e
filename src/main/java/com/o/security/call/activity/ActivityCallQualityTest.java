/*
 * Shows the current connection type, keeps a binding to SecurityService while the screen is in the
 * foreground, and on the test button sends a 3400 request built from stored preferences and device
 * details. The HTTP task reports back through the handler with message code 3400. The handler
 * parses the body with Parse3400 and, when the return code is 1, starts ActivityMvoipTest with the
 * returned server, codec and audio settings as extras. securityService is shared by the connection
 * callbacks, onPause and the click listener, so a click before the binding completes does nothing.
 */
package com.o.security.call.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.o.security.call.R;
import com.o.security.call.dialog.DialogUtils;
import com.o.security.call.service.SecurityService;
import com.o.security.call.utils.DeviceInfoUtil;
import com.o.security.call.utils.socket.HttpSendTask;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.parse.Parse3400;

public class ActivityCallQualityTest extends BaseActivity
{	
	private TextView tvNetworkState;
	private ImageView ivNetworkStateIcon;
	private Button btnCallTest;
	/**
	 * Set only by onServiceConnected and cleared in onPause and onServiceDisconnected; while it is
	 * null the test button is ignored.
	 */
	public SecurityService securityService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_quality);
		initView();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshes the label on every return to the screen, since the connection may have changed
		// while it was hidden.
		netWorkStateCheck();

		// Binding is skipped while a reference is held; onPause always clears it, so each resume
		// after a pause binds again.
		if(securityService == null)
			bindService(new Intent(this, SecurityService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Releases the binding made in onResume and drops the reference so the click listener
		// cannot reach the service while paused.
		unbindService(serviceConnection);
		securityService = null;
	}
	
	/**
	 * 화면 구성을 한다.
	 */
	private void initView()
	{
		tvNetworkState = (TextView)findViewById(R.id.tv_state);
		ivNetworkStateIcon = (ImageView)findViewById(R.id.iv_state);
		btnCallTest = (Button)findViewById(R.id.btn_call_test);
		btnCallTest.setOnClickListener(onClick);
	}
	
	private String getDeviceManu()
	{
		// Yields the lower-cased manufacturer, or an empty string when Build reports none; it is
		// sent as the last field of the 3400 packet.
		String manufacturer = Build.MANUFACTURER;
		if(manufacturer != null)manufacturer = manufacturer.toLowerCase();
		else manufacturer = "";
		
		return manufacturer;
	}
		
	/**
	 * 네트워크 상태를 문자열로 반환한다.
	 * @return 네트워크 상태
	 */
	private String getNetWorkState()
	{
		// Returned when anything below throws, for example when there is no active network and
		// getSubtype is called on null.
		String s = "NT0000";

		try
		{
			ConnectivityManager CM = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = CM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = CM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo activeNetwork = CM.getActiveNetworkInfo();
			int dNetSubtype = activeNetwork.getSubtype();

			// Order decides the code: a connected Wi-Fi wins even on LTE and gives "NT0001";
			// otherwise an LTE subtype gives "NT0003", a connected mobile network "NT0002", and
			// anything else "NT0001".
			if (wifi != null && wifi.isAvailable() && wifi.isConnected())
				s = "NT0001";
			else if(dNetSubtype == TelephonyManager.NETWORK_TYPE_LTE)
				s = "NT0003";
			else if(mobile != null && mobile.isAvailable() && mobile.isConnected())
				s = "NT0002";
			else
				s = "NT0001";
		}
		catch(Exception e) {}

		return s;
	}
	
	/**
	 * 통신사 네트워크 상태를 체크한다.
	 */
	private void netWorkStateCheck()
	{
		try
		{
			ConnectivityManager CM = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = CM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = CM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo activeNetwork = CM.getActiveNetworkInfo();
			// Unlike getNetWorkState, a missing active network maps to NETWORK_TYPE_UNKNOWN, so
			// the checks below still run instead of throwing.
			int dNetSubtype = activeNetwork != null ? activeNetwork.getSubtype() : TelephonyManager.NETWORK_TYPE_UNKNOWN;

			// Same priority as getNetWorkState: Wi-Fi, then an LTE subtype, then a mobile
			// connection labelled 3G; the last branch shows the Wi-Fi label and icon.
			if (wifi != null && wifi.isAvailable() && wifi.isConnected())
			{
				tvNetworkState.setText(String.format(getString(R.string.qlt_v_con_state), "Wifi"));
				ivNetworkStateIcon.setImageResource(R.drawable.call_quality_ico_wifi);
			}
			else if(dNetSubtype == TelephonyManager.NETWORK_TYPE_LTE)
			{
				tvNetworkState.setText(String.format(getString(R.string.qlt_v_con_state), "LTE"));
				ivNetworkStateIcon.setImageResource(R.drawable.call_quality_ico_lte);
			}
			else if(mobile != null && mobile.isAvailable() && mobile.isConnected())
			{
				tvNetworkState.setText(String.format(getString(R.string.qlt_v_con_state), "3G"));
				ivNetworkStateIcon.setImageResource(R.drawable.call_quality_ico_3g);
			}
			else
			{
				tvNetworkState.setText(String.format(getString(R.string.qlt_v_con_state), "Wifi"));
				ivNetworkStateIcon.setImageResource(R.drawable.call_quality_ico_wifi);
			}
		}
		catch (Exception e)
		{
			// Any failure replaces the label with the exception text, and the icon keeps its
			// previous image.
			tvNetworkState.setText(e.toString());
		}
	}

	/**
	 * Button Click Listener
	 */
	private View.OnClickListener onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{			
			switch(v.getId())
			{			
				case R.id.btn_call_test :
					// A click before the service is bound does nothing and shows no message.
					if(securityService != null)
					{
						// The test is refused with a toast while the service reports a call in
						// progress.
						if(securityService.isCall())
							Toast.makeText(ActivityCallQualityTest.this, getResources().getString(R.string.is_call_error), Toast.LENGTH_LONG).show();
						else
						{
							SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(ActivityCallQualityTest.this);
							// Missing preferences are sent as empty strings rather than stopping
							// the request.
							String userId = spf.getString("USER_ID", "");
							String deviceId = spf.getString("DEVICE_ID", "");
							String language = spf.getString("LANGUAGE", "");					
							String appVer = DeviceInfoUtil.getAppVersion(ActivityCallQualityTest.this);
							String locCtr = DeviceInfoUtil.getLocCtr(ActivityCallQualityTest.this);
							String deviceModel = DeviceInfoUtil.getDeviceModel();
							String osVer = DeviceInfoUtil.getOSVersion();
							String sendData;
							HttpSendTask httpSend;
							
							sendData = MakePacket.make3400(userId, deviceId, language, appVer, locCtr, deviceModel, osVer, getNetWorkState(), getDeviceManu());
							// The 3400 passed here is the message code that the handler below
							// switches on to read the reply.
							httpSend = new HttpSendTask(dialogProgress, handler, 3400, false, "POST", ActivityCallQualityTest.this);
							httpSend.executeTask("http://203.0.113.10:62401/call", "3400", "3400", sendData, null);
						}
					}					
					break;
			}
		}
	};
	
	/** Service Connection */
	public ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// The cast relies on the binder being SecurityService's local binder, which holds for
			// a service bound in the same process.
			SecurityService.SecurityLocalBinder mBinder = (SecurityService.SecurityLocalBinder)service;
			securityService = mBinder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			securityService = null;
		}
	};
	
	/**
	 * 핸들러
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message message)
		{			
			// Only code 3400 is handled; other messages are ignored.
			switch(message.what)
			{				
				case 3400 : 
					Bundle b = (Bundle)message.obj;
					String bodyData;
			        Parse3400 parse;
			        
			        // A missing body, a failed parse and a return code other than 1 all show the
			        // same check-network dialog and leave this screen open.
			        if(b == null || b.containsKey("MSG_BODY_DATA") == false)
			        {
			        	DialogUtils.showDefaultDialog(ActivityCallQualityTest.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, null, null);
				        return;
			        }
			        
			        bodyData = b.getString("MSG_BODY_DATA");
			        parse = new Parse3400();
			        
			        if(parse.parse(bodyData) == false)
			        {
			        	DialogUtils.showDefaultDialog(ActivityCallQualityTest.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, null, null);
				        return;
			        }
			        
			        if(parse.retCode != 1)
			        {
			        	DialogUtils.showDefaultDialog(ActivityCallQualityTest.this, getString(R.string.cm_cmt_check_network), getString(R.string.cm_ok_btn), null, null, null);
				        return;
			        }
			        
	                Intent intent = new Intent(ActivityCallQualityTest.this, ActivityMvoipTest.class);
	                intent.putExtra("MV_ID", parse.mvId);
	                intent.putExtra("MV_PWD", parse.mvPwd);
	                intent.putExtra("MV_IP", parse.mvIp);
	                // Numeric fields are cast so that each extra is stored as an int, whatever the
	                // field's type in Parse3400.
	                intent.putExtra("MV_PORT", (int)parse.mvPort);
	                intent.putExtra("HD_CODEC", parse.hdCodec);
	                intent.putExtra("SD_CODEC", parse.sdCodec);
	                // The country id and phone number are fixed to "TEST" rather than taken from
	                // the reply.
	                intent.putExtra("COUNTRY_UNIQUE_ID", "TEST");
	                intent.putExtra("PHONE_NUMBER", "TEST");
	                intent.putExtra("SAMPLE_RATE", (int)parse.sampleRate);
	                intent.putExtra("AUDIO_DRIVER", (int)parse.audioDriver);
	                intent.putExtra("AUDIO_SOURCE", (int)parse.audioSource);
	                intent.putExtra("AUDIO_MANAGER", (int)parse.audioManager);
	                intent.putExtra("ECHO_CANCEL", (int)parse.echoCancel);
	                intent.putExtra("RX_GAIN", (int)parse.rxGain);
	                intent.putExtra("TX_GAIN", (int)parse.txGain);
	                startActivity(intent);
					
					break;
			}
		}
	};
}
