/*
 * Sets up and tears down a single outgoing VoIP test call, with progress tracked in userState.
 * initCallInfo prepares audio, registers a cellular call-state listener, creates a VoIPHandler
 * bound to voipListener and starts registration. Library events either advance userState or hand
 * control to callEnd, which walks the teardown from destroy through hangup to unregister depending
 * on how far the call got. When the library reports completion, the owner is notified,
 * releaseCallInfo clears all state and the handler is dropped, so a new initCallInfo is needed for
 * the next call.
 */
package com.o.security.call.mapper;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.o.security.call.activity.ActivityMvoipTest;
import com.o.security.call.notification.MvoipCallNotification;
import com.o.security.call.utils.DeviceInfoUtil;
import com.o.security.call.utils.Log;
import com.calvivia.android.mvoip.VoIPDefine;
import com.calvivia.android.mvoip.VoIPHandler;
import com.calvivia.android.mvoip.VoIPListener;

import java.lang.reflect.Method;

/**
 * Notification taps open ActivityMvoipTest, and every log line uses the SECURITY_CALL tag.
 */
public class MvoipCallingTestMapper {
    //사용자가 Voip객체 상태 체크
    public static final int USER_STATE_REGIST_WAIT = 0;
    /**
     * callEnd relies on this ordering: NORMAL (-1) and REGIST_WAIT (0) compare below
     * REGIST_COMPLETE (1) and are treated as not yet registered.
     */
    public static final int USER_STATE_REGIST_COMPLETE = 1;
    public static final int USER_STATE_CALL_START = 2;
    public static final int USER_STATE_END = 3;
    public static final int USER_STATE_END_WAIT = 4;
    public static final int USER_STATE_NORMAL = -1;

    public OnMvoipCallingListener onMvoipCallingListener = null;

    public interface OnMvoipCallingListener{
        void onFinishActivity();
    }

    /**
     * Reset to NORMAL only by releaseCallInfo; every other transition comes from initCallInfo, the
     * listener callbacks or the teardown methods.
     */
    public int userState = USER_STATE_NORMAL;

    //-----------MVOIP 콜에 필요한 변수-----------
    public String hdCodec = null;
    public String sdCodec = null;

    public String accountId = null;
    public String accountPwd = null;
    public String serverIp = null;
    public int serverPort = 0;
    public String countryUniqueId = null;

    public String phoneNumber = null;
    public String userName = null;
    //-------------------------------------------

    //-----	콜로그 표기, 데이터 저장 관리 -------
    public boolean isCall = false;
    //-----------------------------------------------
    private MvoipCallNotification callNoti = null;
    //---------------통화 객체-----------------------
    private VoIPHandler voipHandler = null;
    //---------------------------------------------

    public long callStartTime = 0l;


    //Incoming상태 체크 필요
    private PhoneCallStateListener incomingCallListener;
    /**
     * Null before the first initCallInfo, hence the check in releaseCallInfo.
     */
    private TelephonyManager telephonyMgr;

    //종료 / 등록 해제 진행 여부
    private boolean isTerminate = false;
    /**
     * isTerminate limits destroy to once per call, and isUnRegist limits unRegist to once per
     * call. Both are cleared at init and at release.
     */
    private boolean isUnRegist = false;

    private Context context;

    //----------Audio 관련 상태 변수--------------
    public boolean isMute = false;
    public boolean isSpeaker = false;
    /**
     * Used without a null check by initCallInfo and releaseCallInfo, so the constructor's lookup
     * must succeed.
     */
    public AudioManager aManager = null;
    //----------Audio 관련 상태 변수--------------
    public MvoipCallingTestMapper(Context context){
        this.context = context;

        aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
    public void setOnMvoipCallingListener(OnMvoipCallingListener onMvoipCallingListener) {
        this.onMvoipCallingListener = onMvoipCallingListener;
    }

    //----------VOIP Handler 설정--------------
    //Handler에 설정할 값을 setting한다.
    private void initVoipHandler(){
        // Each call gets its own handler; attaching voipListener routes the library's events into
        // this mapper.
        voipHandler = new VoIPHandler();
        voipHandler.setListener(voipListener);
        voipHandler.setContext(context);
        voipHandler.setRinging(true);						// Ring bell on Or Off.
        voipHandler.initialize();					// 각종 라이브러리 설정에 필요한 환경 초기화 설정 메소드입니다.
        voipHandler.setMuteEnabled(false);			// Mute 설정 메소드입니다.
        voipHandler.setHoldEnabled(false);			// Hold 설정 메소드입니다.
    }
    //----------VOIP Handler 설정--------------

    public void reInitAudioManager(){
        // Only the AudioManager reference and its mode change here; no call state is touched.
        aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        aManager.setMode(AudioManager.MODE_NORMAL);
    }

    //통화에 필요한 각종 정보를 Init하는 함수
    public void initCallInfo(String accountId, String accountPwd, String serverIp, int serverPort, String countryUniqueId, String phoneNumber, String hdCodec, String sdCodec, int sampleRate, int audioDriver, int audioSource, int audioManager, int echoCancel, int rxGain, int txGain){
        // Mute and speaker start cleared on every call, so the first toggle turns each feature on.
        aManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        isMute = false;
        isSpeaker = false;
        aManager.setSpeakerphoneOn(isSpeaker);

        //------수신전화 체크----------------
        incomingCallListener = new PhoneCallStateListener(context);
        telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyMgr.listen(incomingCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        //------수신전화 체크----------------


        this.hdCodec = hdCodec;
        this.sdCodec = sdCodec;

        isCall = true;

        // 0 marks a call that has not been answered yet.
        callStartTime = 0l;


        this.accountId = accountId;
        this.accountPwd = accountPwd;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.countryUniqueId = countryUniqueId;

        this.phoneNumber = phoneNumber;
        this.userName = "";
        // Resetting the guards here means a previous call that was never released cannot block
        // destroy or unRegist for this one.
        this.isUnRegist=false;
        this.isTerminate = false;
        initVoipHandler();

        // Any notification left from an earlier call is cleared before the new one is created.
        MvoipCallNotification.cancelCallNotification(context);

        Intent i = new Intent(context, ActivityMvoipTest.class);

        this.callNoti = new MvoipCallNotification(context, "007i Call", "007i Call" , i);

        // Set before regist, so an early registration failure is handled by the destroy branch of
        // callEnd.
        userState = USER_STATE_REGIST_WAIT;

        // The echo cancel and gain arguments go straight to the handler and are not stored on this
        // object. The library, codecs and account follow in that order, and regist comes last; the
        // result arrives through the listener.
        voipHandler.setAudioSource(sampleRate, audioDriver, audioSource, audioManager, echoCancel, rxGain, txGain);
        voipHandler.loadLibrary();
        voipHandler.setCodecConfig(VoIPDefine.getCodecValue(sdCodec), VoIPDefine.getCodecValue(hdCodec), VoIPDefine.getCodecValue(hdCodec));
        voipHandler.setAccountConfig(accountId, accountPwd, serverIp, serverPort, DeviceInfoUtil.getDeviceId(context)); // Needs registration for use
        voipHandler.regist();
    }

    //통화에 필요한 각종 정보를 초기화하는 함수
    public void releaseCallInfo(){
        // Runs from voIPListenerComplete and puts every call field back to its initial value.
        accountId = null;
        accountPwd = null;
        serverIp = null;
        serverPort = 0;
        countryUniqueId = null;
        phoneNumber = null;
        callStartTime = 0l;
        isCall = false;
        isUnRegist=false;
        isTerminate=false;
        this.userName = "";
        isMute = false;
        isSpeaker = false;

        if(telephonyMgr!=null){
            telephonyMgr.listen(incomingCallListener, PhoneStateListener.LISTEN_NONE);
        }

        if(callNoti != null & context != null){
            MvoipCallNotification.cancelCallNotification(context);
            callNoti = null;
        }

        userState = USER_STATE_NORMAL;

        // After the call, sound goes to the speaker unless a wired headset is plugged in.
        if(aManager.isWiredHeadsetOn()){
            aManager.setSpeakerphoneOn(false);
        }else{
            aManager.setSpeakerphoneOn(true);
        }

        aManager.setMode(AudioManager.MODE_NORMAL);
    }

    //통화를 종료한다.
    public void mvoipHangup(){
        // A second request in END_WAIT is ignored. State changes before hangup so later events
        // take the unregister branch. A hangup whose value is not 1 destroys the handler at once
        // and sets isTerminate.
        if(userState != USER_STATE_END_WAIT){
            userState = USER_STATE_END_WAIT;
            VoIPDefine.Error hangupError = voipHandler.hangup();
            if(hangupError.value() != 1){
                isTerminate = true;
                voipHandler.destroy();
            }
        }
    }

    //음소거를 설정한다.
    public boolean setMute(){
        isMute = !isMute;

        // Throws if called when no handler exists, that is before initCallInfo or after
        // completion.
        voipHandler.setMuteEnabled(isMute);
        return isMute;
    }

    //스피커폰 상태를 얻어온다.
    public boolean getSpeaker(){
        if(aManager != null){
            // Re-syncs the flag with the real speakerphone state before returning it.
            isSpeaker = aManager.isSpeakerphoneOn();
        }

        return isSpeaker;
    }

    //스피커폰 상태를 설정한다.
    public boolean setSpeaker(){
        isSpeaker = !isSpeaker;

        // A wired headset keeps the AudioManager untouched while the flag still flips.
        if((aManager != null) && (!aManager.isWiredHeadsetOn())){
            aManager.setSpeakerphoneOn(isSpeaker);
        }

        return isSpeaker;
    }

    //계정 등록 해제
    public void mvoipUnRegist(){
        if(voipHandler != null){
            // At most one unregister per call, and none after the handler is destroyed.
            if(!isUnRegist && !isTerminate){	//콜 모드 체크
                isUnRegist = true;
                voipHandler.unRegist();			//계정 등록 해제
            }
        }
    }

    //전체적인 콜 처리 함수
    public void callEnd(){
        // Worked path: a failure during REGIST_WAIT (0) destroys right away. A hangup event during
        // CALL_START (2) calls mvoipHangup, which moves the state to END_WAIT (4). The next event
        // unregisters, and voIPListenerUnRegistered destroys.
        if(userState < USER_STATE_REGIST_COMPLETE){  //사용자가 등록되지 않은 상황, 전화 걸기 전 콜 중지
            userState = USER_STATE_END_WAIT;		//콜 종료 상태로 변경
            if(voipHandler != null){			//핸들러 객체 체크
                if(!isTerminate){
                    isTerminate  = true;
                    voipHandler.destroy();
                }
            }
        }else if(userState == USER_STATE_REGIST_COMPLETE || userState == USER_STATE_CALL_START){	//전화 걸기 시작한 상태로 시그널링 서버에 콜 종료 요청
            mvoipHangup();
        }else if(userState == USER_STATE_END_WAIT){	//콜 종료 이후에 등록 해제한다.
            mvoipUnRegist();
        }else{
            // Catches USER_STATE_END (3).
            mvoipUnRegist();
        }
    }

    public void sendDtmf(String dtmf){
        // Silently skipped when no handler is present.
        if(voipHandler != null){
            voipHandler.sendDtmf(dtmf);
        }
    }

    private VoIPListener voipListener = new VoIPListener() {
        @Override
        public void voIPListenerUnRegistered() {
            Log.i("SECURITY_CALL", "voIPListenerUnRegistered");
            if(voipHandler != null){
                // Ends the teardown chain; isTerminate keeps destroy from running twice.
                if(!isTerminate){
                    isTerminate  = true;
                    voipHandler.destroy();
                }
            }

        }

        @Override
        public void voIPListenerRegistering() {
            Log.i("SECURITY_CALL", "voIPListenerRegistering");
        }

        @Override
        public void voIPListenerRegistered() {
            Log.i("SECURITY_CALL", "voIPListenerRegistered");
            // Set before dial so a later failure hangs up rather than destroying.
            userState = USER_STATE_REGIST_COMPLETE; //계정 등록 완료. voipHandler.dial 이후 콜에 대한 상태를 리스너를 통해 받는다.

            voipHandler.dial(accountId);
        }

        @Override
        public void voIPListenerRegisterError(String arg0) {
            Log.i("SECURITY_CALL", "voIPListenerRegisterError");
            // A registration error after registration has completed is ignored, so it cannot tear
            // down a call that is dialing or connected.
            if(userState < USER_STATE_REGIST_COMPLETE){
                callEnd();
            }
        }

        @Override
        public void voIPListenerNotRegistered() {
            Log.i("SECURITY_CALL", "voIPListenerNotRegistered");
            callEnd();
        }

        @Override
        public void voIPListenerMissCatchCall(String arg0, String arg1) {
            Log.i("SECURITY_CALL", "voIPListenerMissCatchCall");
        }

        @Override
        public void voIPListenerIncoming(String arg0, String arg1) {
            Log.i("SECURITY_CALL", "voIPListenerIncoming");

            if(voipHandler != null){
                // accept is always attempted. callEnd runs only when it fails and the mapper is
                // neither registered nor in a call; the same failure during CALL_START is ignored.
                VoIPDefine.Error acceptError = voipHandler.accept();

                if(!(acceptError == VoIPDefine.Error.NORMAL||(userState == USER_STATE_REGIST_COMPLETE || userState == USER_STATE_CALL_START))){ //전화  걸기 상태 체크
                    callEnd(); //전화 걸기 작업 실패 상태
                }
            }
        }

        @Override
        public void voIPListenerHangup() {
            Log.i("SECURITY_CALL", "voIPListenerHangup");
            callEnd();
        }

        @Override
        public void voIPListenerFailDialing() {
            Log.i("SECURITY_CALL", "voIPListenerFailDialing");
            callEnd();
        }

        @Override
        public void voIPListenerDialing() {
            Log.i("SECURITY_CALL", "voIPListenerDialing");
        }

        @Override
        public void voIPListenerComplete() {
            Log.i("SECURITY_CALL", "voIPListenerComplete");

            // The owner hears first, then state is cleared, and the handler is nulled last so
            // later DTMF and unregister calls do nothing.
            if(onMvoipCallingListener != null){
                onMvoipCallingListener.onFinishActivity();
            }

            releaseCallInfo();
            voipHandler = null;
        }

        @Override
        public void voIPListenerCallError(String arg0) {
            Log.i("SECURITY_CALL", "voIPListenerCallError");
            callEnd();
        }

        @Override
        public void voIPListenerAnswered() {
            //상대방이 전화를 받은 상태
            Log.i("SECURITY_CALL", "voIPListenerAnswered");
            userState = USER_STATE_CALL_START; //콜 시작

            // Wall-clock milliseconds at answer, the start point for measuring the call.
            callStartTime = System.currentTimeMillis();
        }
    };

    //전화 수신을 확인하기 위한 리스너 객체.
    public class PhoneCallStateListener extends PhoneStateListener {

        private Context context;

        public PhoneCallStateListener(Context context){
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // A ringing cellular call is ended through the hidden getITelephony accessor, found by
            // reflection. Failures are logged and the cellular call keeps ringing. OFFHOOK and
            // IDLE are not acted on.
            switch (state) {
                //전화 수신 상태
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        //리플렉션을 이용하여 전화 수신 종료하도록함.
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        Class<?> c = Class.forName(tm.getClass().getName());
                        Method m = c.getDeclaredMethod("getITelephony");
                        m.setAccessible(true);
                        ITelephony telephonyService = (ITelephony)m.invoke(tm);
                        telephonyService = (ITelephony)m.invoke(tm);
                        ITelephony.class.getMethod("endCall").invoke(telephonyService);
                    } catch (Exception e) {
                        Log.e("SECURITY_CALL", e.toString(), e);
                    }
                    break;
                //통화 상태
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                //전화 종료 상태
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

}
