/*
 * Handles a push message according to its type. Type "2" broadcasts that a call has ended. Type
 * "1" first checks the alarm windows: if one covers the current time, it sends Send3540 with code
 * "2" and logs a missed call. Otherwise it wakes the screen and then either logs a missed call or
 * starts Send3520 on a background thread. Send3520 also calls insertCallLog when the server
 * refuses a call.
 */
package com.o.security.call.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.db.AlarmConstants;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.info.CallLogInfo;
import com.o.security.call.info.ContactInfo;
import com.o.security.call.info.CountryItem;
import com.o.security.call.notification.MissedCallNotification;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.StringUtil;

import java.util.Calendar;
import java.util.List;

public class PushMessageWapper
{
	public static final String ACTION_RELEASE_CALL_LOG = "ACTION_RELEASE_CALL_LOG";	
	public static final String ACTION_CALL_END = "ACTION_CALL_END";
	public static final String EXTRA_PUSH_CHANNEL_ID = "channel_id";
	public static final String EXTRA_PUSH_CALL_ID = "call_id";
	public static final String EXTRA_PUSH_SENDER_ID = "sender_id";
	public static final String EXTRA_PUSH_TYPE = "type";
	public static final String EXTRA_PUSH_CHANNEL_START = "channel_start";
	public static final String EXTRA_PUSH_MESSAGE = "message";
	
	public static void processPushMessage(boolean isCall,SecuritySQLiteExecute securitySql,Context context, String senderId, String callId, String channelId, String channelStart, String type)
	{
		// Type "2" needs a call id. With a null callId the message fails the type "1" check below
		// as well, and nothing happens.
		if(type != null && callId !=null && type.equals("2")){
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(ACTION_CALL_END);
			broadcastIntent.putExtra(EXTRA_PUSH_CALL_ID, callId);
			context.sendBroadcast(broadcastIntent);
		}
		else if(type != null && type.equals( "1" )){			
			//알람 설정상태 검사
			SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
			// Alarm filtering is on unless the preference was stored as false.
			boolean alarmOn = spf.getBoolean("ALARM_ON", true);		
			if(alarmOn){
				Calendar calendar = Calendar.getInstance();
				// Calendar counts Sunday as 1. Sunday gives (1+5)%7+1 = 7 and Monday gives
				// (2+5)%7+1 = 1, so weeks[] is read from index 1.
				int week = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;// weeks order: 1 Monday .. 7 Sunday
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				// Times become minutes since midnight, so 14:05 gives 845.
				int nowSum = hour*60+min;			
				
				CallApplication callApplication = (CallApplication) context.getApplicationContext();
				List<AlarmConstants> list = callApplication.securitySql.getAlarmList();
				for(int i=0;i<list.size();i++){
					AlarmConstants alarm = list.get(i);						
					if(alarm.isActive == 1 && alarm.weeks[week] == 1){
						int startSum = alarm.startHour*60+alarm.startMin;
						int endSum = alarm.endHour*60+alarm.endMin;
						// An end of 00:00 means the window runs to midnight. A start of 22:30
						// (1350) matches any time from 22:30 on that day.
						if(endSum == 0){
							if(nowSum >= startSum){
								// The first matching alarm ends processing, so no wake lock,
								// notification or Send3520 follows, whatever isCall is.
								new Thread( new Send3540(callId, channelId, channelStart, "2") ).start();
								insertCallLog( context, senderId, 1,securitySql);					
								return;
							}
						}
						else {
							// Otherwise both ends are inclusive: 09:00-18:00 covers 540 through
							// 1080 minutes.
							if(nowSum>= startSum && nowSum <= endSum){
								new Thread( new Send3540(callId, channelId, channelStart, "2") ).start();
								insertCallLog( context, senderId, 1,securitySql);					
								return;
							}
						}
						
					}
				}								
			}
			
			// Wake the screen briefly: the lock is released by its 10 s timeout
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	        boolean isScreenOn = pm.isScreenOn();
	        if(!isScreenOn){
	        	// Any failure while creating or acquiring the lock is ignored, and the message is
	        	// still handled.
	        	try{
	        		PowerManager.WakeLock mWakeLock =
			                pm.newWakeLock(
			                		PowerManager.SCREEN_DIM_WAKE_LOCK |
			                		PowerManager.ACQUIRE_CAUSES_WAKEUP, 
					                "PUSH_SCREEN_ON");
	        		
			        mWakeLock.acquire(10000);
	        	
	        	}catch(Exception e){
	        		
	        	}        
	        }
			
			if( isCall )// 전화..
			{
				// A call push is answered with Send3540 code "2", logged as an unread missed call
				// and shown as a missed-call notification.
				new Thread( new Send3540(callId, channelId, channelStart, "2") ).start();
				insertCallLog( context, senderId, 1,securitySql);
			
				new MissedCallNotification( context, R.drawable.cm_ico_call_n, context.getString(R.string.callhistory_missed_call) );// 부재중 전화
			}
			else// 알림이면..
			{
				new Thread(new Send3520( context, senderId, callId, channelId, channelStart, securitySql)).start();
			}
				
		}
		
	}
	
	/**
	 * Stores a call-log row for senderName. An empty or null name writes nothing.
	 */
	public static void insertCallLog( Context context, String senderName, int type,SecuritySQLiteExecute securitySql)
	{
		//콜로그 전화번호 parsing 시작
		if(TextUtils.isEmpty(senderName))
			return;
		
		CountryUtil countryUtil = new CountryUtil(context);	
		String number = StringUtil.getNumberAndPlusOtherTrim(senderName);
		String phone = countryUtil.analysisPhoneNumber("", number);	
		CountryItem country = countryUtil.getCountryFromCountryCode(phone);
		// Removes the first strCountryCode.length() characters and trims the rest; a code of
		// length 2 drops two leading characters.
		if (country != null)
			phone = phone.substring(country.strCountryCode.length(), phone.length()).trim();
		//콜로그 전화번호 parsing 끝
        
		
		CallLogInfo callLogInfo = new CallLogInfo();
		if(country != null)
			callLogInfo.nationUniqueId = country.strUniqueId;
		else 
			callLogInfo.nationUniqueId = "";
			
		CallApplication callApplication = (CallApplication) context.getApplicationContext();			
		// Contacts are searched with the country's ISO code, or with an empty code when no country
		// was found. An unknown number keeps senderName as its name.
		if( country != null )// 국가명이 있다면...
		{			
			ContactInfo info = callApplication.securitySql.existsContact(phone,country.strISOCountryCode);
			if( info == null )
			{
				callLogInfo.name = senderName;
			}
			else
			{
				callLogInfo.name = info.name;
			}
		}
		else
		{
			ContactInfo info = callApplication.securitySql.existsContact(phone,"");
			if( info == null )
			{
				callLogInfo.name = senderName;
			}
			else
			{
				callLogInfo.name = info.name;
			}
		}	
		callLogInfo.phoneNumber = phone;
		callLogInfo.callType = type;
		// Only type 1 forces isRead to 0; other types keep CallLogInfo's default.
		if(type==1)
			callLogInfo.isRead = 0;
		callLogInfo.regTime = System.currentTimeMillis();
		
		// The write goes through the securitySql argument, while the contact lookup above used the
		// application's instance.
		securitySql.commitCallLogInfo( callLogInfo, context);
	}
}
