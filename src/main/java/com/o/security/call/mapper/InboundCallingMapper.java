package com.o.security.call.mapper;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.o.security.call.R;
import com.o.security.call.activity.ActivityInbound;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.define.DefineClientInfo;
import com.o.security.call.notification.MissedCallNotification;
import com.o.security.call.notification.MvoipCallNotification;
import com.o.security.call.push.PushMessageWapper;
import com.o.security.call.utils.DeviceInfoUtil;
import com.o.security.call.utils.Log;
import com.o.security.call.utils.aria.ARIACipher;
import com.o.security.call.utils.socket.HttpUtil;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.OVPacketResult;
import com.o.security.call.utils.socket.parse.ParseBase;
import com.calvivia.android.mvoip.VoIPDefine;
import com.calvivia.android.mvoip.VoIPHandler;
import com.calvivia.android.mvoip.VoIPListener;

import java.lang.reflect.Method;

/**
 * 외부 및 수신 전화처리에 대한 변수 및 상태 변화 처리를 돕는 매퍼 클래스
 * 
 */
public class InboundCallingMapper {
	private OnInboundCallingListener onInboundCallingListener = null;
	
	public void setOnInboundCallingListener(OnInboundCallingListener onListener) {
		this.onInboundCallingListener = onListener;
	}
	public static interface OnInboundCallingListener {
		public void onCallStart();
		public void onFinishActivity();
	}
	/**
	 * 
	 * 콜 관련 상태 변수
	 */
	// 콜 인텐트가 실행되었는지 여부
	public  boolean isCall = false;
	// 콜 인텐트 실행으로 등록 -> 콜 -> 해제 시 초기화 해야 될 변수들
	private String mvId, mvIp, mvPort, mvPwd, channelId, channelStart, callId, hdCodec, sdCodec;
	private int sampleRate, audioDriver, audioSource, audioManager, echoCancel, rxGain, txGain;
	// 발신자 아이디 ( 콜로그 처리 )
	public String senderId;

	private Vibrator vibrator = null;

	/**
	 * Ordering checks such as "< USER_STATE_REGIST_COMPLETE" and ">= USER_STATE_CALL_START" rely
	 * on these values. NORMAL (-1) sorts below every other state, and END_WAIT (4) sorts above END
	 * (3).
	 */
	public final static int USER_STATE_REGIST_WAIT = 0;
	public final static int USER_STATE_REGIST_COMPLETE = 1;
	public final static int USER_STATE_CALL_START = 2;
	public final static int USER_STATE_END = 3;
	public final static int USER_STATE_END_WAIT = 4;
	public final static int USER_STATE_NORMAL = -1;

	public int userState = USER_STATE_NORMAL;

	private boolean isTerminate = false, isUnRegist = false;

	private boolean isEndPacketSend = false;
	// Mute 체크
	public boolean isMute = false;
	// 스피커폰 체크
	public boolean isSpeaker = false;
	// 콜 시작지점의 시간
	public long callStartTime = 0;

	private MvoipCallNotification callNoti;
	// 음량 지정 변수 (VOLUME_MEDIA / VOLUME_CALL)
	public int isAudioVolumeType = VOLUME_CALL;

	public final static int VOLUME_MEDIA = 1, VOLUME_CALL = 2;

	/**
	 * 
	 * 수신전화 처리를 위한 컨텍스트
	 */
	private Context context = null;
	// Audio관련 처리들을 위한 AudioManager
	public AudioManager aManager = null;

	private VoIPHandler voipHandler = null;

	private SecuritySQLiteExecute securitySql;

	public InboundCallingMapper(Context context, SecuritySQLiteExecute securitySql) {
		this.context = context;
		this.securitySql = securitySql;
		handler = new Handler();
		aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 
	 * VoIPHandler 생성
	 */
	private void initVoipHandler() {
		voipHandler = new VoIPHandler();
		voipHandler.setListener(voipListener);
		voipHandler.setContext(context);
		voipHandler.setRinging(true);
		voipHandler.initialize();
		// --- mute 및 음성전달 사용여부에 대해서 setting -----
		voipHandler.setMuteEnabled(false);
		voipHandler.setHoldEnabled(false);
		// --- 음성 전달 방식및 걸기전에 실행 ------------------
		voipHandler.setAudioSource(sampleRate, audioDriver, audioSource, audioManager, echoCancel, rxGain, txGain);
		// --- 라이브러리 로드 --------------------------------
		voipHandler.loadLibrary();
		// --- 코덱에 대한 설정 ------------------------------
		voipHandler.setCodecConfig(VoIPDefine.getCodecValue(sdCodec), VoIPDefine.getCodecValue(hdCodec),
				VoIPDefine.getCodecValue(hdCodec));
	}

	/**
	 * 
	 * 인자값으로 전달된 아이디와 매퍼에서 기억하는 callId를 비교해 같을 경우 콜종료 처리.
	 * 상대방 번호가 콜리스트의 번호와 다를 경우 콜링액티비티의 종료처리를 막기 위한.
	 */
	public void compareCallEnd(String compareId) {
		// Ends the call only when both ids are present and equal, so an end event for a different
		// call leaves this one running.
		if (compareId != null && callId != null) {
			if (compareId.equals(callId)) {
				callEnd();
			}
		}
	}

	/**
	 * 
	 * 외부 및 수신전화를 위한 처리 초기화 변수들.
	 */
	public void initCallInfo(String hdCodec, String sdCodec, String mvId, String mvIp, String mvPort, String mvPwd,
			String callId, String channelId, String channelStart, String senderId,
			int sampleRate, int audioDriver, int audioSource, int audioManager, int echoCancel, int rxGain, int txGain
	) {
		this.hdCodec = hdCodec;
		this.sdCodec = sdCodec;
		this.mvId = mvId;
		this.mvIp = mvIp;
		this.mvPort = mvPort;
		this.mvPwd = mvPwd;
		this.callId = callId;
		this.channelId = channelId;
		this.channelStart = channelStart;
		this.senderId = senderId;
		this.sampleRate = sampleRate;
		this.audioDriver = audioDriver;
		this.audioSource = audioSource;
		this.audioManager = audioManager;
		this.echoCancel = echoCancel;
		this.rxGain = rxGain;
		this.txGain = txGain;

		isEndPacketSend = false;
		endType = "3";

		// 통신 모드(MODE_IN_COMMUNICATION)로 설정
		aManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		// boolean체크들 false
		isMute = false;
		isSpeaker = false;
		aManager.setSpeakerphoneOn(isSpeaker);

		isAnswer = false;
		isUnRegist = false;
		isTerminate = false;

		incomingCallListener = new PhoneCallStateListener(context);
		telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 폰 헝업에 대한 상태변화를 감지
		telephonyMgr.listen(incomingCallListener, PhoneStateListener.LISTEN_CALL_STATE);

		isCall = true;
		callStartTime = 0;
		/*
		 * 콜링 액티비티 관련 초기화 변수들
		 */

		userState = USER_STATE_NORMAL;

		// 알림바 표시.
		MvoipCallNotification.cancelCallNotification(context);
		Intent intent = new Intent(context, ActivityInbound.class);
		callNoti = new MvoipCallNotification(context, "007i Call", "007i Call", intent);

		// 음성 사용모드를 일반(MODE_NORMAL)으로 변경
		aManager.setMode(AudioManager.MODE_NORMAL);

		bellRingStart();
	}

	/**
	 * 
	 * mvoip서버와 등록, 이후 연결이 끊긴후 실행되어 mvoip로 콜날린 시점부터 변수들을 초기화한다.
	 */
	public void releaseCallInfo() {

		bellRingStop();
		// senderId, the codecs and the audio settings are not cleared here. initCallInfo overwrites
		// them on the next call.
		mvId = mvIp = mvPort = mvPwd = callId = channelId = channelStart = null;
		isEndPacketSend = false;
		callStartTime = 0;
		isCall = false;
		isUnRegist = false;
		isTerminate = false;
		isAnswer = false;
		isMute = false;
		isSpeaker = false;
		// Stops the cellular-call listener, so ordinary calls ring normally again.
		if (telephonyMgr != null) {
			telephonyMgr.listen(incomingCallListener, PhoneStateListener.LISTEN_NONE);
		}
		// 알림바 삭제 후 null 삽입.
		if (callNoti != null & context != null) {
			MvoipCallNotification.cancelCallNotification(context);
			callNoti = null;
		}
		userState = USER_STATE_NORMAL;
		
		// 음량 변수 해제
		isAudioVolumeType = VOLUME_CALL;
		// 음성 사용모드 일반으로(MODE_NORMAL) 기본상태로 설정
		aManager.setMode(AudioManager.MODE_NORMAL);
	}

	private Handler handler;

	private void bellRingStart() {
		// Volume keys follow the media stream while ringing and the call stream otherwise (see
		// bellRingStop).
		isAudioVolumeType = VOLUME_MEDIA;
		handler.post(new Runnable() {

			@Override
			public void run() {
				AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// 벨소리 설정에 따른 처리..
				switch (am.getRingerMode()) {
					case AudioManager.RINGER_MODE_NORMAL:
						try {
							// The tone loops until bellRingStop.
							bellRingAudio = MediaPlayer.create(context, R.raw.bell_1_30s);
							bellRingAudio.setLooping(true);
							bellRingAudio.start();
						} catch (Exception e) {
							Log.e("SECURITY_CALL", e.toString(), e);
						}
						break;
					case AudioManager.RINGER_MODE_SILENT:
						break;
					case AudioManager.RINGER_MODE_VIBRATE:
						if (vibrator == null) {
							vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						}
						// Pattern: wait 50 ms, then vibrate 1000 ms and pause 1000 ms alternately,
						// giving 7050 ms per cycle. Repeat index 0 restarts the cycle until
						// cancel() is called.
						long[] pattern = { 50, 1000, 1000, 1000, 1000, 1000, 1000, 1000 };
						vibrator.vibrate(pattern, 0);
						break;
				}
			}
		});
	}

	/**
	 * 
	 * 스피커폰 버튼 액션 관련 boolean 타입 멤버 isSpeaker 변수를 참고해서 값이 변동되면 setSpeakerPhoneOn()
	 * 실행
	 */
	public boolean setSpeaker() {
		// 스피커폰 상태를 전환하고, 유선 헤드셋이 연결되지 않았을 때만 적용
		isSpeaker = !isSpeaker;
		// The flag is toggled even when a wired headset is on, so it can differ from the real
		// route. getSpeaker() re-reads the actual state.
		if (aManager != null) {
			if (!aManager.isWiredHeadsetOn())
				aManager.setSpeakerphoneOn(isSpeaker);
		}
		return isSpeaker;
	}

	/**
	 * 
	 * mute 버튼 액션 boolean 변수 isMute를 참고해 voipHandler의 값을 전환시켜줌, 이때 handler가 null
	 * check 후 전환
	 */
	public boolean setMute() {
		// Before the handler exists, only the flag changes. voIPListenerAnswered re-applies it
		// because initVoipHandler starts with mute off.
		isMute = !isMute;
		if (voipHandler != null) {
			voipHandler.setMuteEnabled(isMute);
		}
		return isMute;
	}

	// 벨소리 및 진동 중지
	private void bellRingStop() {
		isAudioVolumeType = VOLUME_CALL;
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The player is stopped and released only while it is still playing.
				if (bellRingAudio != null) {
					if (bellRingAudio.isPlaying()) {
						bellRingAudio.stop();
						bellRingAudio.release();
						bellRingAudio = null;
					}
				}
				if (vibrator != null) {
					vibrator.cancel();
					vibrator = null;
				}
			}
		});
	}

	private Runnable callEndSendTask = new Runnable() {

		@Override
		public void run() {

			try {
				String sendPacket = MakePacket.make3540(callId, channelId, channelStart, endType);
				ARIACipher mc = new ARIACipher(DefineClientInfo.ARIA_KEY);
				sendPacket = mc.encryptString(sendPacket);
				HttpUtil.sendHttp("http://203.0.113.37:62401/call", "3540", "0", sendPacket, "POST", null, null, 5000);

			} catch (Exception e) {
			}
			// Only an unanswered call is released here. Once registration has started, release
			// happens in voIPListenerComplete. Send errors are swallowed so the release still
			// runs.
			if (userState == USER_STATE_NORMAL) {
				// 통화 정보 초기화 후 콜링 액티비티를 종료한다.
				releaseCallInfo();

				if (onInboundCallingListener != null) {
					onInboundCallingListener.onFinishActivity();
				}


			}
		}
	};

	/**
	 * 
	 * 콜리스터 중지 부분 패킷 및 mvoip 통신처리를 모두 설정한다. 작업 이후 종료한다.
	 */
	public boolean isAnswer;
	/**
	 * Safe to call repeatedly from listeners and worker threads: the end packet goes out once per
	 * call, and the VoIP teardown below is guarded by userState, isTerminate and isUnRegist.
	 */
	public synchronized void callEnd() {
		if (!isEndPacketSend) {
			isEndPacketSend = true;
			// 등록 전 종료되면 부재중 처리
			if (userState == USER_STATE_NORMAL) {
				new MissedCallNotification(context,
						R.drawable.cm_ico_call_n, context.getString(R.string.callhistory_missed_call));
				PushMessageWapper.insertCallLog(context, senderId, 1, securitySql);
				endType = "1";
			} else if (userState >= USER_STATE_CALL_START) {
				endType = "0";
			}

			new Thread(callEndSendTask).start();
		}

		if (userState != USER_STATE_NORMAL) {
			// Only REGIST_WAIT (0) gets here, so there is no call to hang up and the handler is
			// destroyed directly.
			if (userState < USER_STATE_REGIST_COMPLETE) {
				userState = USER_STATE_END_WAIT;
				if (voipHandler != null) {
					if (!isTerminate) {
						isTerminate = true;
						voipHandler.destroy();
					}
				}
			} else {

				if (userState == USER_STATE_REGIST_COMPLETE || userState == USER_STATE_CALL_START) {
					mvoipHangup();
				} else if (userState == USER_STATE_END_WAIT) {
					mvoipUnRegist();
				} else {
					mvoipUnRegist();
				}
			}
		}
	}

	private Runnable registCompleteSendTask = new Runnable() {

		@Override
		public void run() {
			try {
				String regPacket = MakePacket.make3530(mvId, callId, channelId, channelStart);
				ARIACipher mc = new ARIACipher(DefineClientInfo.ARIA_KEY);
				regPacket = mc.encryptString(regPacket);
				// 등록 완료 3530 전송
				OVPacketResult result = HttpUtil.sendHttp("http://203.0.113.37:62401/call", "3530", "0", regPacket,
						"POST", null, null, 5000);

				if (result != null && result.bodyData != null) {
					String jsonStr = mc.decryptString(result.bodyData.trim());
					ParseBase pb = new ParseBase();
					boolean parseOk = pb.parse(jsonStr);
					if (parseOk) {
						// A parsed reply with any retCode other than 1 ends the call. An empty or
						// unparsable reply leaves it running.
						if (pb.retCode != 1) {
							callEnd();
						}
					}
				}
			} catch (Exception e) {
				callEnd();
			}
		}
	};

	// 등록 처리

	/**
	 * 
	 * 외부 및 인커밍 전화 처리 시작.
	 */

	public void startRegist() {
		// Runs only once per call, from NORMAL. If mvPort does not parse, the handler is
		// initialized but regist() is never called.
		if (userState == USER_STATE_NORMAL) {
			bellRingStop();
			isAnswer = true;
			userState = USER_STATE_REGIST_WAIT;
			initVoipHandler();
			int port = -1;
			try {
				port = Integer.parseInt(mvPort);
			} catch (Exception e) {
			}
			if (port != -1) {
				voipHandler.setAccountConfig(mvId, mvPwd, mvIp, port, DeviceInfoUtil.getDeviceId(context));
				voipHandler.regist();
			}
		}
	}

	/**
	 * 
	 * voipHandler 리스너 정의
	 */
	private VoIPListener voipListener = new VoIPListener() {

		@Override
		public void voIPListenerUnRegistered() {

			if (voipHandler != null) {
				if (!isTerminate) {
					isTerminate = true;
					voipHandler.destroy();
				}
			}
		}

		@Override
		public void voIPListenerNotRegistered() {
			if (userState < USER_STATE_REGIST_COMPLETE) {
				callEnd();
			}
		}

		@Override
		public void voIPListenerRegisterError(String cause) {
			if (userState < USER_STATE_REGIST_COMPLETE) {
				callEnd();
			}
		}

		@Override
		public void voIPListenerDialing() {
		}

		@Override
		public void voIPListenerCallError(String cause) {

			callEnd();
		}

		@Override
		public void voIPListenerIncoming(String number, String name) {
			if (voipHandler != null) {
				// A failed accept ends the call.
				VoIPDefine.Error error = voipHandler.accept();
				if (error != VoIPDefine.Error.NORMAL) {
					callEnd();
				}
			}
		}

		@Override
		public void voIPListenerHangup() {
			callEnd();
		}

		@Override
		public void voIPListenerFailDialing() {
			callEnd();
		}

		@Override
		public void voIPListenerComplete() {
			// 통화 정보 초기화 후 액티비티 종료
			releaseCallInfo();
			if (onInboundCallingListener != null) {
				onInboundCallingListener.onFinishActivity();
			}
			// Cleared after releaseCallInfo so the next startRegist builds a fresh handler.
			voipHandler = null;
		}

		@Override
		public void voIPListenerAnswered() {

			if (isMute) {
				voipHandler.setMuteEnabled(isMute);
			}
			userState = USER_STATE_CALL_START;
			
			PushMessageWapper.insertCallLog(context, senderId, 3, securitySql);
			
			callStartTime = System.currentTimeMillis();
			
			if (onInboundCallingListener != null) {
				onInboundCallingListener.onCallStart();
			}
		}

		@Override
		public void voIPListenerRegistered() {
			// The state is set before the thread starts, so a callEnd() from that thread sees
			// REGIST_COMPLETE and hangs up.
			userState = USER_STATE_REGIST_COMPLETE;
			if (userState == USER_STATE_REGIST_COMPLETE) {
				// 등록 완료 패킷 전송
				new Thread(registCompleteSendTask).start();
			}
		}

		@Override
		public void voIPListenerRegistering() {
		}

		@Override
		public void voIPListenerMissCatchCall(String phone, String etc) {
		}
	};

	/**
	 * 
	 * mvoip 서버에서 콜이끊긴후 서버와의 접속을 끊기위해 실행되는 작업.
	 */
	public void mvoipUnRegist() {
		if (voipHandler != null) {
			if (voipHandler != null) {
				// Unregisters at most once per call, and never after the handler has been
				// destroyed.
				if (!isUnRegist && !isTerminate) {
					isUnRegist = true;
					voipHandler.unRegist();
				}
			}
		}
	}

	/**
	 * 
	 * mvoip서버에서 콜을 끊기위한 작업.
	 */
	public void mvoipHangup() {
		// Setting END_WAIT first makes repeated calls hang up only once. If the hangup result is
		// not 1, the handler is destroyed without waiting for callbacks.
		if (userState != USER_STATE_END_WAIT) {
			userState = USER_STATE_END_WAIT;
			VoIPDefine.Error hangupError = voipHandler.hangup();
			if (hangupError.value() != 1) {
			isTerminate = true;
			voipHandler.destroy();
			}
		}
	}
	
	private TelephonyManager telephonyMgr;
	private PhoneCallStateListener incomingCallListener;

	/**
	 * Registered in initCallInfo and removed in releaseCallInfo. While active, each ringing
	 * cellular call is ended.
	 */
	public class PhoneCallStateListener extends PhoneStateListener {
		
		private Context context;
		
		public PhoneCallStateListener(Context context) {
			this.context = context;
		}
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					// 일반 전화가 수신되면 해당 전화를 끊는다.
					try {
						TelephonyManager telephonyManager =
							    (TelephonyManager) context.getSystemService(
							             Context.TELEPHONY_SERVICE);
							 
						// Reaches the hidden getITelephony method through reflection. Any failure
						// is ignored and the cellular call keeps ringing.
						Class c = Class.forName(telephonyManager.getClass().getName());
						Method m = c.getDeclaredMethod("getITelephony");
						m.setAccessible(true);
						ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager);
						telephonyService = (ITelephony) m.invoke(telephonyManager);
						ITelephony.class.getMethod("endCall").invoke(telephonyService);
					} catch (Exception e) { }
					break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	public void sendDtmf(String tone){
		if(voipHandler != null){
			voipHandler.sendDtmf(tone);
		}
	}


	public boolean getSpeaker() {
		if (aManager != null) {
			isSpeaker = aManager.isSpeakerphoneOn();
		}
		return isSpeaker;
	}

	private MediaPlayer bellRingAudio = null;
	
	/**
	 * Sent in the end packet. initCallInfo() sets it to "3"; callEnd() sets it to "1" for missed
	 * calls and "0" for calls that reached CALL_START.
	 */
	private String endType = "3";
}
