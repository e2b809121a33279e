/*
 * Runs one outgoing VoIP call as a small state machine kept in userState. initCallInfo switches
 * audio to communication mode, starts listening to cellular call state, builds a fresh VoIPHandler
 * wired to voipListener and asks it to register. The listener callbacks then move userState
 * forward on registration and answer, and send every failure or hangup event into callEnd. callEnd
 * picks the next teardown step from userState: destroy before registration, hangup once dialing,
 * unregister after hangup. voIPListenerComplete tells the owner, resets every field through
 * releaseCallInfo and drops the handler, so each later call has to start again with initCallInfo.
 */
package com.o.security.call.mapper;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.o.security.call.activity.ActivityMvoip;
import com.o.security.call.notification.MvoipCallNotification;
import com.o.security.call.utils.DeviceInfoUtil;
import com.o.security.call.utils.Log;
import com.calvivia.android.mvoip.VoIPDefine;
import com.calvivia.android.mvoip.VoIPHandler;
import com.calvivia.android.mvoip.VoIPListener;

import java.lang.reflect.Method;

/**
 * Drives one outgoing VoIP call at a time. initCallInfo starts registration, the listener
 * callbacks move userState forward, and voIPListenerComplete releases everything. Each new call
 * needs a fresh initCallInfo.
 */
public class MvoipCallingMapper {
    //사용자가 Voip객체 상태 체크
    public static final int USER_STATE_REGIST_WAIT = 0;
    /**
     * The values are ordered so callEnd can test userState < USER_STATE_REGIST_COMPLETE;
     * USER_STATE_NORMAL (-1) and USER_STATE_REGIST_WAIT (0) both fall below that bound.
     */
    public static final int USER_STATE_REGIST_COMPLETE = 1;
    public static final int USER_STATE_CALL_START = 2;
    public static final int USER_STATE_END = 3;
    public static final int USER_STATE_END_WAIT = 4;
    public static final int USER_STATE_NORMAL = -1;

    /**
     * Only voIPListenerComplete invokes this, and a null value just skips the notice.
     */
    public OnMvoipCallingListener onMvoipCallingListener = null;

    public interface OnMvoipCallingListener{
        void onFinishActivity();
    }

    /**
     * Goes NORMAL, then REGIST_WAIT in initCallInfo, REGIST_COMPLETE on registration, CALL_START
     * on answer, END_WAIT once teardown starts, and back to NORMAL in releaseCallInfo.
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

    //---------------콜로그관리--------------------
    public boolean isInsertCallLog = false;
    //---------------------------------------------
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
     * Kept so releaseCallInfo can stop the same listener; it stays null until the first
     * initCallInfo, which is why releaseCallInfo checks it.
     */
    private TelephonyManager telephonyMgr;

    //종료 / 등록 해제 진행 여부
    private boolean isTerminate = false;
    /**
     * isTerminate lets destroy run at most once per call, and isUnRegist does the same for
     * unRegist. Both are cleared in initCallInfo and releaseCallInfo, so one call's flags cannot
     * block the next call.
     */
    private boolean isUnRegist = false;

    /**
     * Copied in initCallInfo and passed from these fields into setAudioSource.
     */
    public int echoCancel,rxGain,txGain;

    private Context context;

    //----------Audio 관련 상태 변수--------------
    public boolean isMute = false;
    public boolean isSpeaker = false;
    /**
     * Fetched in the constructor and again in reInitAudioManager; initCallInfo and releaseCallInfo
     * use it without a null check.
     */
    public AudioManager aManager = null;
    //----------Audio 관련 상태 변수--------------
    public MvoipCallingMapper(Context context){
        this.context = context;

        aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
    public void setOnMvoipCallingListener(OnMvoipCallingListener onMvoipCallingListener) {
        this.onMvoipCallingListener = onMvoipCallingListener;
    }

    //----------VOIP Handler 설정--------------
    //Handler에 설정할 값을 setting한다.
    private void initVoipHandler(){
        // A new handler is made for every call; handing it voipListener is what routes all later
        // library events back into userState.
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
        // Replaces the cached AudioManager and returns audio to normal mode without touching any
        // call state.
        aManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        aManager.setMode(AudioManager.MODE_NORMAL);
    }

    //통화에 필요한 각종 정보를 Init하는 함수
    public void initCallInfo(String accountId, String accountPwd, String serverIp, int serverPort, String countryUniqueId, String phoneNumber, String hdCodec, String sdCodec, int sampleRate, int audioDriver, int audioSource, int audioManager, int echoCancel, int rxGain, int txGain){
        // The call starts on the earpiece with mute cleared, so the first setMute or setSpeaker
        // toggle turns the feature on.
        aManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        isMute = false;
        isSpeaker = false;
        aManager.setSpeakerphoneOn(isSpeaker);

        isInsertCallLog = false;

        //------수신전화 체크----------------
        incomingCallListener = new PhoneCallStateListener(context);
        telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyMgr.listen(incomingCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        //------수신전화 체크----------------


        this.echoCancel = echoCancel;
        this.rxGain = rxGain;
        this.txGain = txGain;
        this.hdCodec = hdCodec;
        this.sdCodec = sdCodec;

        isCall = true;

        // Stays 0 until voIPListenerAnswered stamps it, so 0 means the call was never answered.
        callStartTime = 0l;


        this.accountId = accountId;
        this.accountPwd = accountPwd;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.countryUniqueId = countryUniqueId;

        this.phoneNumber = phoneNumber;
        this.userName = "";
        // Clearing both guards lets destroy and unRegist run again for this call even if the
        // previous call never reached releaseCallInfo.
        this.isUnRegist=false;
        this.isTerminate = false;
        initVoipHandler();

        // Removes any notification left from an earlier call before a new one is built.
        MvoipCallNotification.cancelCallNotification(context);

        Intent i = new Intent(context, ActivityMvoip.class);

        // The stored notification tells releaseCallInfo that there is one to cancel.
        this.callNoti = new MvoipCallNotification(context, "007i Call", "007i Call" , i);

        // Set before regist, so a registration failure routed to callEnd takes the destroy branch.
        userState = USER_STATE_REGIST_WAIT;

        // Configuration runs in this order: audio source, library load, codecs, account, then
        // regist. The HD codec value fills both the second and third codec slots. The outcome of
        // regist arrives later through voIPListenerRegistered, voIPListenerRegisterError or
        // voIPListenerNotRegistered.
        voipHandler.setAudioSource(sampleRate, audioDriver, audioSource, audioManager, this.echoCancel, this.rxGain, this.txGain);
        voipHandler.loadLibrary();
        voipHandler.setCodecConfig(VoIPDefine.getCodecValue(sdCodec), VoIPDefine.getCodecValue(hdCodec), VoIPDefine.getCodecValue(hdCodec));
        voipHandler.setAccountConfig(accountId, accountPwd, serverIp, serverPort, DeviceInfoUtil.getDeviceId(context)); // Needs registration for use
        voipHandler.regist();
    }

    //통화에 필요한 각종 정보를 초기화하는 함수
    public void releaseCallInfo(){
        // Called from voIPListenerComplete; returns every call field to its constructor-time value
        // so no account data or guard flag carries into the next initCallInfo.
        isInsertCallLog = false;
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

        // After the call, speakerphone is turned on unless a wired headset is plugged in, then the
        // mode goes back to normal.
        if(aManager.isWiredHeadsetOn()){
            aManager.setSpeakerphoneOn(false);
        }else{
            aManager.setSpeakerphoneOn(true);
        }

        aManager.setMode(AudioManager.MODE_NORMAL);
    }

    //통화를 종료한다.
    public void mvoipHangup(){
        // The END_WAIT check makes repeated hangup requests do nothing. The state is set before
        // hangup, so events raised afterwards reach the unregister branch of callEnd. When
        // hangup's value is not 1, the handler is destroyed at once and isTerminate blocks any
        // later destroy or unRegist.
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
        // Toggles instead of setting; voipHandler must be non-null, which holds only between
        // initCallInfo and voIPListenerComplete.
        isMute = !isMute;

        voipHandler.setMuteEnabled(isMute);
        return isMute;
    }

    //스피커폰 상태를 얻어온다.
    public boolean getSpeaker(){
        // Reads the live speakerphone state so isSpeaker picks up changes made outside this class.
        if(aManager != null){
            isSpeaker = aManager.isSpeakerphoneOn();
        }

        return isSpeaker;
    }

    //스피커폰 상태를 설정한다.
    public boolean setSpeaker(){
        // With a wired headset plugged in, only the flag toggles and the AudioManager is left as
        // it is.
        isSpeaker = !isSpeaker;

        if((aManager != null) && (!aManager.isWiredHeadsetOn())){
            aManager.setSpeakerphoneOn(isSpeaker);
        }

        return isSpeaker;
    }

    //계정 등록 해제
    public void mvoipUnRegist(){
        if(voipHandler != null){
            // Skipped once unRegist was sent or the handler destroyed, so at most one unregister
            // goes out per call.
            if(!isUnRegist && !isTerminate){	//콜 모드 체크
                isUnRegist = true;
                voipHandler.unRegist();			//계정 등록 해제
            }
        }
    }

    //전체적인 콜 처리 함수
    public void callEnd(){
        // Worked path: a hangup event during CALL_START (2) goes to mvoipHangup, which sets
        // END_WAIT (4). The next event then unregisters, and voIPListenerUnRegistered finally
        // destroys. A failure during REGIST_WAIT (0) destroys straight away.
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
            // Reached for USER_STATE_END (3), the only value that the branches above do not cover.
            mvoipUnRegist();
        }
    }

    /**
     * Does nothing before initCallInfo or after voIPListenerComplete, when no handler exists.
     */
    public void sendDtmf(String dtmf){
        if(voipHandler != null){
            voipHandler.sendDtmf(dtmf);
        }
    }

    /**
     * Built at construction and handed to every new VoIPHandler, so one listener serves all calls
     * of this mapper.
     */
    private VoIPListener voipListener = new VoIPListener() {
        @Override
        public void voIPListenerUnRegistered() {
            Log.i("TTTTTT", "voIPListenerUnRegistered");
            if(voipHandler != null){
                // Last step of the teardown chain; the guard stops a second destroy when hangup or
                // callEnd has already destroyed the handler.
                if(!isTerminate){
                    isTerminate  = true;
                    voipHandler.destroy();
                }
            }

        }

        @Override
        public void voIPListenerRegistering() {
            Log.i("TTTTTT", "voIPListenerRegistering");
        }

        @Override
        public void voIPListenerRegistered() {
            Log.i("TTTTTT", "voIPListenerRegistered");
            // Set before dial, so a later failure makes callEnd hang up instead of destroying.
            userState = USER_STATE_REGIST_COMPLETE; //계정 등록 완료. voipHandler.dial 이후 콜에 대한 상태를 리스너를 통해 받는다.

            voipHandler.dial(accountId);
        }

        @Override
        public void voIPListenerRegisterError(String arg0) {
            Log.i("TTTTTT", "voIPListenerRegisterError");
            callEnd();
        }

        @Override
        public void voIPListenerNotRegistered() {
            Log.i("TTTTTT", "voIPListenerNotRegistered");
            callEnd();
        }

        @Override
        public void voIPListenerMissCatchCall(String arg0, String arg1) {
            Log.i("TTTTTT", "voIPListenerMissCatchCall");
        }

        @Override
        public void voIPListenerIncoming(String arg0, String arg1) {
            Log.i("TTTTTT", "voIPListenerIncoming");

            // accept is always attempted. callEnd runs only when accept fails while the mapper is
            // neither registered nor in a call. For example, an error during REGIST_WAIT ends the
            // call, but the same error during CALL_START is ignored.
            if(voipHandler != null){
                VoIPDefine.Error acceptError = voipHandler.accept();

                if(!(acceptError == VoIPDefine.Error.NORMAL||(userState == USER_STATE_REGIST_COMPLETE || userState == USER_STATE_CALL_START))){ //전화  걸기 상태 체크
                    callEnd(); //전화 걸기 작업 실패 상태
                }
            }
        }

        @Override
        public void voIPListenerHangup() {
            Log.i("TTTTTT", "voIPListenerHangup");
            callEnd();
        }

        @Override
        public void voIPListenerFailDialing() {
            Log.i("TTTTTT", "voIPListenerFailDialing");
            callEnd();
        }

        @Override
        public void voIPListenerDialing() {
            Log.i("TTTTTT", "voIPListenerDialing");
        }

        @Override
        public void voIPListenerComplete() {
            Log.i("TTTTTT", "voIPListenerComplete");

            // The owner is told before the reset. Nulling the handler last turns sendDtmf and
            // mvoipUnRegist into no-ops, while setMute needs a new initCallInfo first.
            if(onMvoipCallingListener != null){
                onMvoipCallingListener.onFinishActivity();
            }

            releaseCallInfo();
            voipHandler = null;
        }

        @Override
        public void voIPListenerCallError(String arg0) {
            Log.i("TTTTTT", "voIPListenerCallError");
            callEnd();
        }

        @Override
        public void voIPListenerAnswered() {
            //상대방이 전화를 받은 상태
            Log.i("TTTTTT", "voIPListenerAnswered");
            userState = USER_STATE_CALL_START; //콜 시작

            // Wall-clock milliseconds at answer, the reference point for the call's duration.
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
            // While a VoIP call is active, a ringing cellular call is ended through the hidden
            // getITelephony accessor, reached by reflection. Any failure is swallowed without a
            // log, and the cellular call keeps ringing. The OFFHOOK and IDLE cases do nothing.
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
