/*
 * Dial-pad screen that builds a number from key taps, splits it into a country calling-code prefix
 * and a local number, and places a call by posting a 3200 request over HTTP. Key taps and
 * long-press delete go through setNumber, which rewrites the DigitsEditText. Its TextWatcher then
 * works out strCountryCode, strNumber and the country through CountryUtil, refreshes the country
 * banner and filters the quick-pick list. The isLock flag makes that watcher skip the change
 * caused by its own programmatic setText. onResume rebuilds the deduplicated quick-pick list from
 * the call log and contacts, and the Handler reads the server reply and, on success, opens
 * ActivityMvoip with the returned session and audio settings.
 */
package com.o.security.call.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.activity.ActivityMvoip;
import com.o.security.call.activity.SelectCountry;
import com.o.security.call.activity.TabActivity;
import com.o.security.call.adapter.FastLogsAdapter;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.dialog.DialogProgress;
import com.o.security.call.dialog.DialogUtils;
import com.o.security.call.info.CallLogInfo;
import com.o.security.call.info.CountryItem;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.DeviceInfoUtil;
import com.o.security.call.utils.DigitsEditText;
import com.o.security.call.utils.StringUtil;
import com.o.security.call.utils.TimeManager;
import com.o.security.call.utils.cache.ILImageView;
import com.o.security.call.utils.cache.ImageLoader;
import com.o.security.call.utils.socket.HttpSendTask;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.parse.Parse3200;
import com.o.security.call.utils.socket.parse.ParseBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DialFragment extends Fragment {
	/**
	 * Request code for the SelectCountry picker; onActivityResult only acts on results that carry
	 * this code.
	 */
	private final int RESULT_COUNTRY_SELECT = 9999;
	static DialFragment instance = null;
	/**
	 * Each call stores the new fragment in the static instance field, replacing whatever it held
	 * before.
	 */
	public static DialFragment newInstance(ImageLoader imageLoader) {
		instance = new DialFragment();
		return instance;
	}
	private CountryUtil cUtil = null;

	private LinearLayout llFastCallLog; 
	private LinearLayout llFast;
	private ListView lvList;

	private ILImageView ivFastCallLogPic;
	private TextView tvFastCallLogName; 
	private ImageView ivFastCallLogFlag;
	private TextView tvFastCallLogNumber; 
	private DigitsEditText etInputNumber;

	private LinearLayout llSelectCtrInfo; 
	private ImageView ivSelectCtrFlag;
	private TextView tvSelectCtrName; 
	private TextView tvSelectCtrDetail; 
	private TextView tvCountryNoneSelect; 
	
	private Button btnBack; 
	private Button btnCtrSelect; 

	private SecuritySQLiteExecute securitySql;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The database helper comes from the application object, so every screen of the app works
		// on the same instance.
		securitySql = ((CallApplication)getActivity().getApplication()).securitySql;
		cUtil = new CountryUtil(getActivity());

    	View v = inflater.inflate(R.layout.fragment_dial, container, false);

        ivFastCallLogPic = (ILImageView)v.findViewById(R.id.iv_dial_center_fast_call_log_pic); 
        tvFastCallLogName = (TextView)v.findViewById(R.id.tv_dial_center_fast_call_log_name); 
        ivFastCallLogFlag = (ImageView)v.findViewById(R.id.iv_dial_center_fast_call_log_flag); 
        tvFastCallLogNumber = (TextView)v.findViewById(R.id.tv_dial_center_fast_call_log_number); 
		
		llFast = (LinearLayout)v.findViewById(R.id.ll_fast); 
		// The quick-pick list starts collapsed; tapping the summary row runs switchCategory to
		// toggle it.
		llFast.setVisibility(View.GONE);

		llFastCallLog = (LinearLayout)v.findViewById(R.id.ll_dial_center_fast_call_log); 
		llFastCallLog.setOnClickListener(onClick);
		
		lvList = (ListView)v.findViewById(R.id.lv_fast); 
		// The adapter is bound to the fastListItem object itself. setAvailableFastLogItem clears
		// and refills that same list, so notifyDataSetChanged is enough, and the field must never
		// be pointed at a new list.
		fastLogsAdapter = new FastLogsAdapter(getActivity(), lvList, fastListItem, null);
		lvList.setAdapter(fastLogsAdapter);
		lvList.setOnItemClickListener(onItemClick);
		// The summary row stays hidden until setAvailableFastLogItem finds at least one matching
		// entry.
		ivFastCallLogPic.setVisibility(View.INVISIBLE);
		tvFastCallLogName.setVisibility(View.INVISIBLE);
		ivFastCallLogFlag.setVisibility(View.INVISIBLE);
		tvFastCallLogNumber.setVisibility(View.INVISIBLE);
		
		etInputNumber =  (DigitsEditText)v.findViewById(R.id.et_dial_center_input_number);
		etInputNumber.addTextChangedListener(numberWatcher);
		etInputNumber.isShowKeyPad = false;
		btnBack = (Button)v.findViewById(R.id.btn_dial_center_back); 
		v.findViewById(R.id.rl_call_start).setOnClickListener(onClick);
		
		btnCtrSelect = (Button)v.findViewById(R.id.btn_dial_center_country_select); 
		llSelectCtrInfo = (LinearLayout)v.findViewById(R.id.ll_dial_center_country_name_and_info);
		ivSelectCtrFlag = (ImageView)v.findViewById(R.id.iv_dial_center_country_flag);
		tvSelectCtrName = (TextView)v.findViewById(R.id.tv_dial_center_country_name);
		tvSelectCtrDetail = (TextView)v.findViewById(R.id.tv_dial_center_country_detail); 
		tvCountryNoneSelect = (TextView)v.findViewById(R.id.tv_dial_center_country_detail_none_select);
		
		btnCtrSelect.setOnClickListener(onClick);

        RelativeLayout llDial0 = (RelativeLayout)v.findViewById(R.id.ll_dial_center_dial_0);
        RelativeLayout llDial1 = (RelativeLayout)v.findViewById(R.id.ll_dial_center_dial_1);
        RelativeLayout llDial2 = (RelativeLayout)v.findViewById(R.id.ll_dial_center_dial_2);
        RelativeLayout llDial3 = (RelativeLayout)v.findViewById(R.id.ll_dial_center_dial_3);
        RelativeLayout llDial4 = (RelativeLayout)v.findViewById(R.id.ll_dial_center_dial_4);
        RelativeLayout llDial5 = (RelativeLayout)v.findViewById(R.id.ll_dial_center_dial_5);
        RelativeLayout llDial6 = (RelativeLayout)v.findViewById(R.id.ll_dial_center_dial_6);
        RelativeLayout llDial7 = (RelativeLayout)v.findViewById(R.id.ll_dial_center_dial_7);
        RelativeLayout llDial8 = (RelativeLayout)v.findViewById(R.id.ll_dial_center_dial_8);
        RelativeLayout llDial9 = (RelativeLayout)v.findViewById(R.id.ll_dial_center_dial_9);
        
        llDial0.setOnClickListener(dialListener);
        llDial1.setOnClickListener(dialListener);
        llDial2.setOnClickListener(dialListener);
        llDial3.setOnClickListener(dialListener);
        llDial4.setOnClickListener(dialListener);
        llDial5.setOnClickListener(dialListener);
        llDial6.setOnClickListener(dialListener);
        llDial7.setOnClickListener(dialListener);
        llDial8.setOnClickListener(dialListener);
        llDial9.setOnClickListener(dialListener);
        btnBack.setOnClickListener(dialListener);
        // Each key's tag holds the Android key code that dialListener passes to setNumber.
        // setNumber injects it into the edit text as a key-down event, so a tap on the back button
        // deletes one character with KEYCODE_DEL.
        llDial0.setTag(Integer.valueOf(KeyEvent.KEYCODE_0));
        llDial1.setTag(Integer.valueOf(KeyEvent.KEYCODE_1));
        llDial2.setTag(Integer.valueOf(KeyEvent.KEYCODE_2));
        llDial3.setTag(Integer.valueOf(KeyEvent.KEYCODE_3));
        llDial4.setTag(Integer.valueOf(KeyEvent.KEYCODE_4));
        llDial5.setTag(Integer.valueOf(KeyEvent.KEYCODE_5));
        llDial6.setTag(Integer.valueOf(KeyEvent.KEYCODE_6));
        llDial7.setTag(Integer.valueOf(KeyEvent.KEYCODE_7));
        llDial8.setTag(Integer.valueOf(KeyEvent.KEYCODE_8));
        llDial9.setTag(Integer.valueOf(KeyEvent.KEYCODE_9));
        btnBack.setTag(Integer.valueOf(KeyEvent.KEYCODE_DEL));
        // A long press on the back button clears text through KEY_CODE_DEL_ALL instead of deleting
        // one character.
        btnBack.setOnLongClickListener(onLongClick);
        return v;
    }
			
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			
			/**
			 * 국가 리스트 선택 
			 */
			case R.id.btn_dial_center_country_select:
				Intent country = new Intent(getActivity(), SelectCountry.class);
				startActivityForResult(country, RESULT_COUNTRY_SELECT);
				break;

			case R.id.rl_call_start:
				SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getActivity());
				TabActivity tabActivity = (TabActivity) getActivity();
				// When the activity has no security service, the tap does nothing and falls
				// through to break.
				if(tabActivity.securityService != null)
				{
					if(tabActivity.securityService.isCall())
					{
						Toast.makeText(getActivity(), getResources().getString(R.string.is_call_error), Toast.LENGTH_LONG).show();
						return;
					}
					
					// The caller's registered number and country code are both required. If either
					// is missing, the payment error is shown and no request is sent.
					String phoneNumber = spf.getString("PIN_PHONE_NUMBER", "");
					String phoneCountryCd = spf.getString("PIN_PHONE_COUNTRY_CD", "");
					
					if(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneCountryCd))
					{
						Toast.makeText(getActivity(), getResources().getString(R.string.payment_error), Toast.LENGTH_LONG).show();
						return;
					}
					 
					 String fullNumber = etInputNumber.getText().toString();
					 // The country is worked out again from the current text. When no calling-code
					 // prefix matches, the country picker opens instead of placing a call.
					 CountryItem item = cUtil.getCountryFromCountryCode(strUniqueId,fullNumber);
					 if(item == null){
					 Intent countrySelect = new Intent(getActivity(), SelectCountry.class);
					 startActivityForResult(countrySelect, RESULT_COUNTRY_SELECT);
					 return;
					 }else{
					 // Example: if the matched code is "44" and the text is "442071234567",
					 // strCountryCode becomes "44" and strNumber becomes "2071234567".
					 strCountryCode = fullNumber.substring(0, item.strCountryCode.length());
					 strNumber = fullNumber.substring(strCountryCode.length(),fullNumber.length());
					 }

					// The local part must be 3 to 20 characters inclusive. Shorter or longer
					// numbers show a toast and stop here.
					if(strNumber.length() < 3 || strNumber.length() > 20){
						Toast.makeText(getActivity(), getResources().getString(R.string.limited_msg_phone_num), Toast.LENGTH_LONG).show();
						return;
					 }
					 
					// The country is added to the history before the request is sent, so it is
					// recorded even if the server later refuses the call.
					securitySql.commitCountryHistory(item.strUniqueId);
					
					// These are saved for the Handler because the reply arrives later. A second
					// call started before the reply would overwrite them.
					callCountryUniqueId = item.strUniqueId;
					callPhoneNumber = strNumber;
					
						// 3200 요청
						String userId = spf.getString("USER_ID", "");
						String deviceId =spf.getString("DEVICE_ID", "");
						String language = spf.getString("LANGUAGE", "");
						String clientVer = DeviceInfoUtil.getAppVersion(getActivity());
						String ctr = DeviceInfoUtil.getLocCtr(getActivity());
						String model = DeviceInfoUtil.getDeviceModel();
						String osVer = DeviceInfoUtil.getOSVersion();
						
						String pidPhoneCountryCd = "";
						String pidPhoneNumber = "";
						// "M" uses the main number as caller ID. "S" uses the sub number, falling
						// back to the main one when the sub country code is empty. Any other
						// stored value leaves both strings empty.
						String selectPidPhone = spf.getString("PIN_SELECT_PHONE_PID", "M");
						if(selectPidPhone.equals("M")){
							pidPhoneCountryCd = phoneCountryCd;
							pidPhoneNumber = phoneNumber;
						}
						else if(selectPidPhone.equals("S")){
							String subPhoneNumber = spf.getString("PIN_SUB_PHONE_NUMBER", "");
							String subPhoneCountryCd = spf.getString("PIN_SUB_PHONE_COUNTRY_CD", "");
							pidPhoneCountryCd = subPhoneCountryCd;
							pidPhoneNumber = subPhoneNumber;
							if(TextUtils.isEmpty(subPhoneCountryCd)){
								pidPhoneCountryCd = phoneCountryCd;
								pidPhoneNumber = phoneNumber;
							}
						}
						
							// The packet also carries the network-type code from getNetWorkState
							// and the lowercased manufacturer from getDeviceManu.
							String sendData = MakePacket.make3200(userId, deviceId, language, clientVer, pidPhoneCountryCd, pidPhoneNumber, strNumber, item.strCountryCode, item.strISOCountryCode, ctr, model, osVer,getNetWorkState(),getDeviceManu());
							final DialogProgress dp = new DialogProgress(getActivity());
							// The id 3200 given here matches the Handler case that parses the
							// reply. The DialogProgress is handed to the task along with the
							// Handler.
							HttpSendTask httpSend = new HttpSendTask(dp, handler, 3200, false, 
									"POST", getActivity());
							httpSend.executeTask("http://203.0.113.10:62401/call", "3200", "3200", sendData, null);
				}
				break;
			
			case R.id.ll_dial_center_fast_call_log:
				switchCategory();
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Country id and local number of the call in progress, read by the Handler when building the
	 * ActivityMvoip intent.
	 */
	private String callCountryUniqueId = "";
	private String callPhoneNumber = "";
	
	/**
	 * The Handler is created without a Looper argument, so it uses the Looper of the thread that
	 * builds the fragment, and handleMessage can touch views directly.
	 */
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Dealer reply: retCode 1 stores IS_DEALER in preferences and confirms. -717 and -718
			// show the failure dialog, -703 and -705 ask the activity to show its kill dialog, and
			// -704 shows the payment toast. Every other code, a parse failure or a missing body
			// shows the network dialog.
			case 3090:
			{
				Bundle b = (Bundle)msg.obj;
				if(b != null && b.containsKey("MSG_BODY_DATA")) {
					String receiveData = b.getString("MSG_BODY_DATA");
					ParseBase parser = new ParseBase();
					boolean result = parser.parse(receiveData);
					if(result)
					{
						 if(parser.retCode == 1){
							SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getActivity());
							// commit writes synchronously, so the flag is saved before the
							// confirmation dialog appears.
							spf.edit().putBoolean("IS_DEALER", true).commit();
							 
							 DialogUtils.showDefaultDialog(getActivity(), getString(R.string.dealer_success),
										getString(R.string.cm_ok_btn), null, null, null);
						 }
						 else if(parser.retCode == -718 || parser.retCode == -717){
							 DialogUtils.showDefaultDialog(getActivity(), getString(R.string.dealer_fail),
										getString(R.string.cm_ok_btn), null, null, null);
						 }
						 
						 else if(parser.retCode == -703 || parser.retCode == -705)
						 {
							 TabActivity activity =  (TabActivity)getActivity();
								activity.showKillDialog();
						 }
						 else if(parser.retCode == -704)
						 {
							 Toast.makeText(getActivity(), getResources().getString(R.string.payment_error), Toast.LENGTH_LONG).show();
							
						 }
						 else
						 {
							 DialogUtils.showDefaultDialog(getActivity(), getString(R.string.cm_cmt_check_network),
										getString(R.string.cm_ok_btn), null, null, null);
						 }
					}
					else
					{
						 DialogUtils.showDefaultDialog(getActivity(), getString(R.string.cm_cmt_check_network),
									getString(R.string.cm_ok_btn), null, null, null);
					}
				}
				else
				{
					 DialogUtils.showDefaultDialog(getActivity(), getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn), null, null, null);
				}
				break;
			}
			// Call reply: retCode 1 starts the VoIP screen, and the other codes map to the same
			// dialogs as the dealer case.
			case 3200:
				Bundle b = (Bundle)msg.obj;
				if(b != null && b.containsKey("MSG_BODY_DATA")) {
					String receiveData = b.getString("MSG_BODY_DATA");
					Parse3200 parser = new Parse3200();
					boolean result = parser.parse(receiveData);
					if(result)
					{
						 if(parser.retCode == 1){
								// 미브아이피 서버에 연결을 요청...
						        Intent intent = new Intent(getActivity(), ActivityMvoip.class);
						        intent.putExtra("MV_ID", parser.mvId);
						        intent.putExtra("MV_PWD", parser.mvPwd);
						        intent.putExtra("MV_IP", parser.mvIp);
						        // Every numeric setting is cast to int, so the receiving activity
						        // must read them all with getIntExtra.
						        intent.putExtra("MV_PORT", (int)parser.mvPort);
						        intent.putExtra("HD_CODEC", parser.hdCodec);
						        intent.putExtra("SD_CODEC", parser.sdCodec);
						        intent.putExtra("COUNTRY_UNIQUE_ID", callCountryUniqueId);
						        intent.putExtra("PHONE_NUMBER", callPhoneNumber);
						        
						        intent.putExtra("SAMPLE_RATE", (int)parser.sampleRate);
						        intent.putExtra("AUDIO_DRIVER", (int)parser.audioDriver);
						        intent.putExtra("AUDIO_SOURCE", (int)parser.audioSource);
						        intent.putExtra("AUDIO_MANAGER", (int)parser.audioManager);
						        intent.putExtra("ECHO_CANCEL", (int)parser.echoCancel);
						        intent.putExtra("RX_GAIN", (int)parser.rxGain);
						        intent.putExtra("TX_GAIN", (int)parser.txGain);
						        startActivity(intent);
						 }
						 else if(parser.retCode == -703 || parser.retCode == -705)
						 {
							 TabActivity activity =  (TabActivity)getActivity();
								activity.showKillDialog();
						 }
						 else if(parser.retCode == -704)
						 {
							 Toast.makeText(getActivity(), getResources().getString(R.string.payment_error), Toast.LENGTH_LONG).show();
							
						 }
						 else
						 {
							 DialogUtils.showDefaultDialog(getActivity(), getString(R.string.cm_cmt_check_network),
										getString(R.string.cm_ok_btn), null, null, null);
						 }
					}
					else
					{
						 DialogUtils.showDefaultDialog(getActivity(), getString(R.string.cm_cmt_check_network),
									getString(R.string.cm_ok_btn), null, null, null);
					}
				}
				else
				{
					 DialogUtils.showDefaultDialog(getActivity(), getString(R.string.cm_cmt_check_network),
								getString(R.string.cm_ok_btn), null, null, null);
				}
				
				break;
	
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// A tapped row collapses the list and loads that entry's country and number into the
			// dial field.
			CallLogInfo callLogInfo = fastListItem.get(position);
			hideCategory();
			
			selectPhoneNumber(callLogInfo.nationUniqueId, callLogInfo.phoneNumber);
		}
	};
    
	/**
	 * fastInfo holds every deduplicated call-log and contact entry, and fastListItem holds the
	 * subset that matches the current input.
	 */
	private ArrayList<CallLogInfo> fastInfo = new ArrayList<CallLogInfo>(); 
	private ArrayList<CallLogInfo> fastListItem = new ArrayList<CallLogInfo>(); 
	private FastLogsAdapter fastLogsAdapter = null;
	
	private View.OnClickListener dialListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views without a tag are ignored, so only keys tagged in onCreateView can change the
			// number.
			if(v.getTag() != null)
			{
				setNumber(((Integer)v.getTag()).intValue());
			}
		}
	};
	/**
	 * The field's text is always treated as strCountryCode followed by strNumber, and strUniqueId
	 * names the country whose code is currently the prefix.
	 */
	private String strNumber = "";
	private String strCountryCode = "";
	private String strUniqueId = "";
	/**
	 * A negative sentinel that can never equal a real Android key code, since those are
	 * non-negative.
	 */
	private static final int KEY_CODE_DEL_ALL = -6000;
	private View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Returning true for the back button consumes the long press, so no ordinary click
			// follows it. Other views return false.
			boolean bRet = true;
			switch(v.getId())
			{
			case R.id.btn_dial_center_back:
				setNumber(KEY_CODE_DEL_ALL);
				break;
				default:
					bRet = false;
					break;
			}
			return bRet;
		}
	};
	
    private TextWatcher numberWatcher = new TextWatcher(){
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// When setNumber rewrites the text it sets isLock, so this branch runs only for user
			// edits and the lock is cleared once below.
			if (!isLock) {
				
				strNumber = StringUtil.convertToNumber(strNumber);
				
				// start + count is the index just past the inserted characters, corrected by any
				// difference between s and the field's current length. Typing one digit at index 4
				// gives 5.
				etInputNumber.cursorPosition = start + count - (s.toString().length() - etInputNumber.length()); 
					
				 String fullNumber = etInputNumber.getText()
							.toString();
				 CountryItem item = cUtil.getCountryFromCountryCode(strUniqueId,fullNumber);
				 
					// With no matching prefix, the whole text counts as the local number. The
					// filter then runs with an empty country id, so only entries whose
					// nationUniqueId is empty can match.
					if(item == null){
						
						strNumber = etInputNumber.getText().toString();
						strCountryCode = "";
						setAvailableFastLogItem(strCountryCode, strNumber);	
					}
					else{
					strCountryCode = fullNumber.substring(0, item.strCountryCode.length());
					strNumber = fullNumber.substring(strCountryCode.length(),fullNumber.length());
					
					setAvailableFastLogItem(item.strUniqueId, strNumber);
					}
			
					// setCountryInfo rewrites the field through setNumber, which sets isLock, so
					// that rewrite does not run this logic again.
					if(item != null){
						setCountryInfo(item.strUniqueId);
						
					}
					else setCountryInfo("");
			}
			else {
				isLock = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		 // The stored country and text are restored first, then the quick-pick data is reloaded
		 // from the database and filtered against the restored number.
		 setCountryInfo(strUniqueId);

	    etInputNumber.setSelection(etInputNumber.getText().length());
	    
	    getFastItems();
		setAvailableFastLogItem(strUniqueId, strNumber);
	}
	
	/**
	 * 제조사 
	 */
	private String getDeviceManu()
	{
		// The manufacturer is lowercased, and an empty string is sent when it is null.
		String manufacturer  = Build.MANUFACTURER;
		if(manufacturer != null)
			manufacturer = manufacturer.toLowerCase();
		else manufacturer = "";
		
		return  manufacturer;
	}
	
	/**
	 * Checks run in order: connected Wi-Fi gives NT0001, an active LTE subtype gives NT0003,
	 * connected mobile gives NT0002, and anything else gives NT0001. Any exception, such as no
	 * active network making activeNetwork null, leaves the default NT0000.
	 */
	private String getNetWorkState()
	{
		String state = "NT0000";
		try
		{
			ConnectivityManager CM = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = CM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = CM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo activeNetwork = CM.getActiveNetworkInfo();

			int dNetSubtype = activeNetwork.getSubtype();
			if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
				state =  "NT0001";// wifi
			} else if (dNetSubtype == TelephonyManager.NETWORK_TYPE_LTE) {
				state = "NT0003";
			}
			else if(mobile != null && mobile.isAvailable() && mobile.isConnected()) {
				state =  "NT0002";// mobile
			} else {
				state =  "NT0001";// wifi
			}
		}catch (Exception e) {
		}
		return  state;
	}
	
	/**
	 * Visibility GONE is the only state that expands the list. Any other state collapses it.
	 */
	private void switchCategory() {
		if(llFast.getVisibility() == View.GONE)
		{
			showCategory();
		}
		else {
			hideCategory();
		}
	}
	
	private void showCategory() {
		if (llFastCallLog != null && llFast != null) {
			if (llFast.getVisibility() == View.GONE) {
				// The summary row's background changes along with the list's visibility, and
				// hideCategory restores it.
				llFastCallLog.setBackgroundResource(R.drawable.cm_field_line_p);
				llFast.setVisibility(View.VISIBLE);
			}
		}
	}

	public void hideCategory() {
		if (llFastCallLog != null && llFast != null) {
			if (llFast.getVisibility() == View.VISIBLE) {
				llFastCallLog.setBackgroundResource(R.drawable.cm_field_line_n);
				llFast.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * An empty unique id keeps the current country. The number is normalised with
	 * StringUtil.convertToNumber before setCountryInfo writes the field.
	 */
	public void selectPhoneNumber(String strUniqueId, String strNumber)
	{
		if(!TextUtils.isEmpty(strUniqueId))
			this.strUniqueId = strUniqueId;
			    this.strNumber = StringUtil.convertToNumber(strNumber);
		    
		    setCountryInfo(this.strUniqueId);
		    
		    etInputNumber.setSelection(etInputNumber.getText().length());
			// The parameters shadow the fields here, so the filter receives the arguments as they
			// were passed.
			setAvailableFastLogItem(strUniqueId, strNumber);
	}

	/**
	 * Entries are keyed by "country_number". Call-log entries are added first and contacts only
	 * for keys not yet seen, so a contact with the same country and number as a logged call is
	 * skipped, and the original order is kept.
	 */
	private void getFastItems() {
		fastInfo.clear();
		
		Map<String, String> check = new HashMap<String, String>();
		
		ArrayList<CallLogInfo> callLogList = securitySql.getCallLogInfo(getActivity());
		CallLogInfo callLog;
		String checkId;
		for (int i = 0; i < callLogList.size(); i++) {
			callLog = callLogList.get(i);
			
			checkId = String.format("%s_%s", callLog.nationUniqueId, callLog.phoneNumber);
			
			if(!check.containsKey(checkId))
			{
				check.put(checkId, checkId);
				fastInfo.add(callLog);
			}
		}
		
		ArrayList<CallLogInfo>  contactList = securitySql.getSecurityContactFastInfo();
		
		for (int i = 0; i < contactList.size(); i++) {
			callLog = contactList.get(i);
			checkId = String.format("%s_%s", callLog.nationUniqueId, callLog.phoneNumber);
			if(!check.containsKey(checkId))
			{
				check.put(checkId, checkId);
				fastInfo.add(callLog);
			}
		}
	}
	
	private void setAvailableFastLogItem(String uniqueId, String number) {
		
		if(fastInfo != null)
		{
			fastListItem.clear();
			// With no country and no number, every entry is shown. Otherwise an entry must have
			// the same country id and contain the typed digits anywhere, so "55" matches
			// "0155123".
			if(TextUtils.isEmpty(uniqueId) && TextUtils.isEmpty(number))
			{
				fastListItem.addAll(fastInfo);
			}
			else
			{
				for (int i = 0; i < fastInfo.size(); i++) {
					CallLogInfo info = fastInfo.get(i);
					if(info.nationUniqueId.equals(uniqueId) && info.phoneNumber.indexOf(number) > -1)
					{
						fastListItem.add(info);
					}
				}
			}
			
			if(fastListItem.size() > 0)
			{
				ivFastCallLogPic.setVisibility(View.VISIBLE);
				tvFastCallLogName.setVisibility(View.VISIBLE);
				ivFastCallLogFlag.setVisibility(View.VISIBLE);
				tvFastCallLogNumber.setVisibility(View.VISIBLE);
				
				// The summary row always shows the first match, with a placeholder photo.
				CallLogInfo info = fastListItem.get(0);
				tvFastCallLogName.setText(info.name);
				tvFastCallLogNumber.setText(info.phoneNumber);
				ivFastCallLogFlag.setImageResource(cUtil.getFlag(info.nationUniqueId));
				ivFastCallLogPic.setImageResource(R.drawable.cm_ico_no_photo_126);
				
			}
			else
			{
				ivFastCallLogPic.setVisibility(View.INVISIBLE);
				tvFastCallLogName.setVisibility(View.INVISIBLE);
				ivFastCallLogFlag.setVisibility(View.INVISIBLE);
				tvFastCallLogNumber.setVisibility(View.INVISIBLE);
			}
			
			fastLogsAdapter.notifyDataSetChanged();
		}
	}
	
	private void setNumber(int KeyCode)
	{
		// The first long press clears only the local number and puts the cursor after the code. A
		// second long press, once the local part is already empty, clears the code as well.
		if(KeyCode == KEY_CODE_DEL_ALL){
			
			if(!strNumber.equals("")){
			strNumber = "";
			
			etInputNumber.cursorPosition = strCountryCode.length();
			}
			else {
				strCountryCode = "";
				etInputNumber.cursorPosition = 0;
			}
		 setNumber(strCountryCode ,strNumber);
		
		}
		else {
			// Other key codes are sent to the field as key-down events, and the TextWatcher then
			// splits the text again.
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyCode);
			etInputNumber.onKeyDown(KeyCode, event);
		}
		
	}
	
	boolean isLock = false;
	private void setNumber(String strCode, String strNumber)
	{
		isLock = true;
		// The country code is drawn in a coloured span ahead of the local number. The cursor is
		// moved only when the stored position lies within the new text, so setSelection never gets
		// an out-of-range index.
		etInputNumber.setText(Html.fromHtml("<font color=\"#b432ff\">" + strCode + "</font>" + strNumber));
		if(etInputNumber.getText().toString().length() >= etInputNumber.cursorPosition)
		etInputNumber.setSelection(etInputNumber.cursorPosition);
	}

	private void setCountryInfo(String strUniqueId)
	{
		
		tvSelectCtrDetail.setVisibility(View.VISIBLE);
		
		// An unknown id clears the country and folds the code back into the number. Code "44" with
		// number "2071" becomes number "442071" with no code, so the text looks the same but is no
		// longer split.
		CountryItem item = cUtil.countryIdTable.get(strUniqueId);
		if(item == null)
		{
			this.strUniqueId = "";
			llSelectCtrInfo.setVisibility(View.GONE);
			tvCountryNoneSelect.setVisibility(View.VISIBLE);
			strNumber = strCountryCode + strNumber;
			strCountryCode = "";
			setNumber(strCountryCode, strNumber);
		}
		else
		{
			this.strUniqueId = item.strUniqueId;
			llSelectCtrInfo.setVisibility(View.VISIBLE);
			tvCountryNoneSelect.setVisibility(View.GONE);
			
			ivSelectCtrFlag.setImageResource(cUtil.getFlag(item.strUniqueId));
			tvSelectCtrName.setText(item.strCountryName);
			// The detail line shows the capital, characters 5 to 9 of the country's date string,
			// and its current time.
			tvSelectCtrDetail.setText(item.strCapitalName + " : " + TimeManager.getNationDate(item.strGMT).substring(5,10) + " " +TimeManager.getNationTime(item.strGMT));
			strCountryCode = item.strCountryCode;
			// A cursor still at 0 is moved to the end of the rebuilt text.
			if(etInputNumber.cursorPosition == 0)
				etInputNumber.cursorPosition =  strCountryCode.length() + strNumber.length();
			
			setNumber(strCountryCode, strNumber);
		}
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return before the super call.
		if(resultCode != Activity.RESULT_OK)
			return;
		
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case RESULT_COUNTRY_SELECT:
		{
			// Only the chosen country id is stored here. onResume, which runs after this callback,
			// rebuilds the banner and text from it.
			strUniqueId = data.getStringExtra("COUNTRY_ID");
			break;
		}
		default:
			break;
		}
		
	}
}
