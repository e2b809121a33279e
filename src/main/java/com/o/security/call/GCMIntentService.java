/*
 * Receives Google Cloud Messaging callbacks for the app. A new registration id is always saved in
 * default shared preferences under PUSH_TOKEN. If IS_REGIST is set and a user id and device id are
 * available, the id is also posted to the server as packet 3060 through HttpSendTask. Incoming
 * push messages are unpacked from their intent extras and handed to PushMessageWapper, together
 * with whether the running SecurityService currently has a call and the application's securitySql.
 * Errors are ignored, and recoverable errors are left to the base class.
 */
package com.o.security.call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.o.security.call.push.PushMessageWapper;
import com.o.security.call.service.SecurityService;
import com.o.security.call.utils.DeviceInfoUtil;
import com.o.security.call.utils.socket.HttpSendTask;
import com.o.security.call.utils.socket.MakePacket;

/** google gcm receiver */
public class GCMIntentService extends GCMBaseIntentService
{	
	/************************************************************************************************
	 *
	 * 생성자
	 *
	 *************************************************************************************************/
	public GCMIntentService()
	{
		// The sender id given to the base class is the one the GCM library registers with.
		super("YOUR_GCM_SENDER_ID");
	}
	
	/************************************************************************************************
	 *
	 * google gcm 등록완료 후 실행됨
	 *
	 * @param context
	 * @param registrationId
	 *
	 *************************************************************************************************/
	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		//push token을 설정
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
		// The token is saved before the registration check, so it is kept even when nothing is
		// sent. commit() writes synchronously.
		spf.edit().putString("PUSH_TOKEN", registrationId).commit();	
		
		// IS_REGIST defaults to false, so on a fresh install only the token is stored and no
		// request is made.
		boolean isRegist	= spf.getBoolean("IS_REGIST", false);
		
		if(isRegist)
		{
			// USER_ID defaults to the empty string, which the emptiness check below treats as
			// missing.
			String userId			= spf.getString("USER_ID", "");
			String deviceId			= DeviceInfoUtil.getDeviceId(context);
		
			// All three values must be non-empty. If any is missing, the upload is skipped with no
			// retry here, though the token stays saved.
			if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(registrationId))
			{
				//설정값을 서버에 전송
				String sendData			= MakePacket.make3060(userId, deviceId, registrationId);
				// Request code 3060 matches the packet built by MakePacket.make3060, and the
				// request uses POST with this service's context.
				HttpSendTask httpSend	= new HttpSendTask(null, null, 3060, false, "POST", context);
				// The packet body is posted with 3060 passed again as both identifier strings, and
				// the last argument is null.
				httpSend.executeTask("http://203.0.113.10:62401/call", "3060", "3060",sendData, null);
			}
		}
	}
	
	/************************************************************************************************
	 *
	 * google gcm 등록해제 후 실행됨
	 *
	 * @param context
	 * @param registrationId
	 *
	 *************************************************************************************************/
	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		// an unregister is answered with this callback, so it is sent only while an id is still held
		if(!TextUtils.isEmpty(GCMRegistrar.getRegistrationId(context)))
			GCMRegistrar.unregister(context);
	}
	
	/************************************************************************************************
	 *
	 * google gcm error시 실행됨
	 *
	 * @param context
	 * @param errorId
	 *
	 *************************************************************************************************/
	@Override
	protected void onError(Context context, String errorId)
	{
		//NOTHING...
	}

	/************************************************************************************************
	 *
	 * google gcm error시 실행됨
	 *
	 * @param context
	 * @param errorId
	 *
	 *************************************************************************************************/
	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		// Delegates to the base class, so its default decides whether the library retries.
		return super.onRecoverableError(context, errorId);
	}
	
	/************************************************************************************************
	 *
	 * google gcm 메세지 수신시 실행됨: the push payload goes to PushMessageWapper, which rings,
	 * blocks or ends the call
	 *
	 * @param context
	 * @param intent
	 *
	 *************************************************************************************************/
	@Override
	protected void onMessage(Context context, Intent intent)
	{
		// The static field is read once into a local, so the null check and isCall() use the same
		// instance even if the field changes in between.
		SecurityService service = SecurityService.running;
		// The first argument is true only while a service instance exists and reports a call. The
		// five extras go through as strings and may be null when a message lacks them.
		PushMessageWapper.processPushMessage(service != null && service.isCall(), ((CallApplication) context.getApplicationContext()).securitySql, context,
				intent.getStringExtra(PushMessageWapper.EXTRA_PUSH_SENDER_ID), intent.getStringExtra(PushMessageWapper.EXTRA_PUSH_CALL_ID),
				intent.getStringExtra(PushMessageWapper.EXTRA_PUSH_CHANNEL_ID), intent.getStringExtra(PushMessageWapper.EXTRA_PUSH_CHANNEL_START),
				intent.getStringExtra(PushMessageWapper.EXTRA_PUSH_TYPE));
	}



}
