/*
 * Drives one SIP phone line through the InstaVoIP engine on Android. Callers set codecs, audio
 * options and timeouts, then call setContext, setListener, initialize, loadLibrary,
 * setAccountConfig and regist in that order; after that, dial, accept, reject, hangup and unRegist
 * steer the call. A thread started by loadLibrary runs the event loop in run. That loop passes
 * each engine event to a process method, which updates the shared flags and call fields and
 * reports to the VoIPListener. Delayed messages on sHandle act as timeouts that the matching event
 * cancels, and a connectivity receiver ends calls or unregisters when the network type changes.
 */
package com.calvivia.android.mvoip;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unicoi.instavoip.InstaVoIP;
import com.unicoi.instavoip.Syslog;
import com.unicoi.instavoip.VoiceEngine;
import com.unicoi.instavoip.callmgr.Account;
import com.unicoi.instavoip.callmgr.Call;
import com.unicoi.instavoip.callmgr.Conversation;
import com.unicoi.instavoip.callmgr.Interface;
import com.unicoi.instavoip.info.AudioCodecList;
import com.unicoi.instavoip.info.PreferredList;
import com.unicoi.instavoip.info.SipAccountConfig;
import com.unicoi.instavoip.ve.AcousticEchoCanceller;
import com.unicoi.instavoip.ve.AudioChannel;
import com.unicoi.instavoip.ve.AudioCodecInfo;
import com.unicoi.instavoip.ve.CodecG729;
import com.unicoi.instavoip.ve.CodecIlbc;
import com.unicoi.instavoip.ve.CodecOpus;
import com.unicoi.instavoip.ve.CodecSilk;
import com.unicoi.instavoip.ve.CodecSpeex;
import com.unicoi.instavoip.ve.ISystemChannelGroup;
import com.unicoi.instavoip.ve.RtpAudioChannel;
import com.unicoi.instavoip.ve.android.SystemChannelGroup;

/**
 * Implements Runnable so this object is also the body of the engine event thread. run copies
 * sInterface once when it starts and returns at once if that field is null, so the thread must
 * only start after the interface is built.
 */
@SuppressLint("HandlerLeak")
public class VoIPHandler implements Runnable {
	
	/**
	 * Message codes for the four timeouts posted on sHandle; each what value marks one pending
	 * wait, so hasMessages and removeMessages can find and cancel it on its own.
	 */
	private static final int	MESSAGE_ACCOUNT_ACTIVATE 	= 10000;
	private static final int	MESSAGE_OUTGOING 			= 10001;
	private static final int	MESSAGE_INCOMING 			= 10002;
	private static final int	MESSAGE_ACCOUNT_DEACTIVATE 	= 10003;
	
	/**
	 * Engine objects are created in initialize and loadLibrary and released by VoIPCleanUp; the
	 * null checks elsewhere guard calls made before setup or after cleanup.
	 */
	private InstaVoIP 					sInstavoip 				= null;
	private Syslog 						sSyslog 				= null;
	private ISystemChannelGroup 		sSystemChannelGroup 	= null;
	private Interface 					sInterface 				= null;
	private Conversation 				sConversation 			= null;
	private Account 					sAccount 				= null;
	private SipAccountConfig 			sSipAccountConfig 		= null;
	/**
	 * The call the user sees. It is set by the first accepted outgoing or incoming event and
	 * cleared when that call hangs up or fails.
	 */
	private Call 						sForegroundCall 		= null;
	/**
	 * Holds a second call that arrives while the line is busy, only so it can be rejected or
	 * aborted and later matched in the hangup and error handlers.
	 */
	private Call 						sBackgroundCall 		= null;
	
	//네트워크별 설정 코덱
	private int							iNetwork3GCodec			= 0;
	/**
	 * The per-network codec ids go through AudioCodecInfo.Codec.valueOf in initCodec, and only the
	 * id matching currentNetwork at registration time is offered ahead of G711A.
	 */
	private int							iNetwork4GCodec			= 0;
	private int							iNetworkWifiCodec		= 0;
	
	//타이머 설정
	private int							iAccountDeActivateWaitTime		= 1;
	/**
	 * Timeouts are in seconds and each is multiplied by 1000 when posted, so the default 40 here
	 * becomes a 40000 ms registration wait.
	 */
	private int							iAccountActivateWaitTime		= 40; 
	private int							iDialingWaitTime				= 35;
	private int							iIncomingWaitTime				= 35;
	
	//오디오 정보 설정
	private int							iSamplerate				= 3;
	/**
	 * loadLibrary maps iSamplerate 0, 1 and 2 to 8, 16 and 32 kHz, and any other value, including
	 * the default 3, to 48 kHz; iAudioDriver is passed to the channel group factory as given.
	 */
	private int							iAudioDriver			= 1;
	private int							iAudioSource			= 0;
	/**
	 * Also compared with AudioManager.MODE_IN_COMMUNICATION; only that value switches the system
	 * audio mode in loadLibrary.
	 */
	private int							iAudioManager			= 0;
	/**
	 * 0 selects no echo canceller, 1 selects AEC and any other value selects LEC, both for the
	 * channel group and for its main channel.
	 */
	private int							iEchoCancel				= 0;
	
	//Gain 설정
	private int							iRxGain					= 0;
	/**
	 * A gain of zero is skipped in loadLibrary, so the channel keeps its own default volume.
	 */
	private int							iTxGain					= 0;	
	
	//flag
	private boolean						bLowLatency				= false;
	/**
	 * While an activation is in flight, regist refuses another one until the account registers,
	 * fails or is unregistered.
	 */
	private boolean						bRegistering			= false;
	private boolean						bRegistered				= false;
	/**
	 * Set by unRegist. A CONFIGURED or REGISTERED status that arrives while it is set only clears
	 * it and is not reported as a new registration.
	 */
	private boolean						bDeactivate				= false;
	/**
	 * Per-call phase flags, all reset by initCallState. bIncoming and bOutgoing record the
	 * direction of the current call. bDialed makes the outgoing timeout do nothing, and bActive
	 * does the same for the incoming timeout.
	 */
	private boolean						bIncoming				= false;
	private boolean						bOutgoing				= false;
	private boolean						bDialed					= false;
	private boolean						bActive					= false;
	/**
	 * Marks that the network receiver ended the calls, so processCallHangup also unregisters the
	 * account.
	 */
	private boolean						bNetworkHangup			= false;
	/**
	 * Raised by destroy and cleared at the end of VoIPCleanUp; while it is set, calls into the
	 * engine objects are skipped.
	 */
	private boolean						bDestroy				= false;
	private boolean						bDebug					= false;
	/**
	 * Enables the local ringtone while dialing. It is cleared when the tone stops and nothing sets
	 * it again, so it must be set before each call that should ring.
	 */
	private boolean						bRinging				= false;
	private boolean						bHoldEnabled			= false;
	private boolean						bMuteEnabled			= false;
	
	//현재 네트워크 정보
	private VoIPDefine.Network			currentNetwork			= VoIPDefine.Network.NETWORK_NONE;
	
	private AudioManager 				sAudio					= null;
	/**
	 * Must be set before initialize, which reads system services from it.
	 */
	private Context 					sContext				= null;
	/**
	 * Must be set before any event or timeout arrives, because the handlers call it without a null
	 * check.
	 */
	private VoIPListener 				sVoIPListener			= null;
	/**
	 * Non-null only after loadLibrary has reached its last step; regist treats it as the sign that
	 * the engine is ready.
	 */
	private Thread						sMessageThread			= null;
	
	//시그널 처리용 핸들러 
	@SuppressLint("HandlerLeak")
	Handler sHandle = new Handler() {
        // Runs on the Looper of the thread that built this object, since the no-argument Handler
        // constructor binds to it, so it runs apart from the event thread. Each case acts only if
        // its wait was not already satisfied, reports the timeout, and then removes any other
        // queued messages with the same code.
        public void handleMessage(Message msg) {
        	// These defaults stay empty, so the missed-call report still gets strings when there
        	// is no foreground call.
        	String user = "";
        	String display = "";
        	
            switch(msg.what) {
            //계졍 활셩 시간 체크
            case MESSAGE_ACCOUNT_ACTIVATE:
            	// If the account is still not registered when the wait ends, only the failure is
            	// reported; the activation itself is left running.
            	if(bRegistered == false)
            		sVoIPListener.voIPListenerNotRegistered();
            	releaseAccountActivateMessage();
            	break;
            //전화 걸기 시간 체크
            case MESSAGE_OUTGOING:
            	// processCallDialing sets bDialed and cancels this message. If that never
            	// happened, the pending call is aborted before the failure is reported.
            	if(bDialed == false) {
            		if(sForegroundCall != null && bDestroy == false)
            			sForegroundCall.abort();
            		sVoIPListener.voIPListenerFailDialing();	
            	}
            	releaseCallOutgoingMessage();
            	break;
            //전화 받기 시간 체크
            case MESSAGE_INCOMING:
            	// An unanswered incoming call is rejected and reported as missed.
            	// processCallActive sets bActive and cancels this message once the call is
            	// answered.
            	if(bActive == false) {
                	if(sForegroundCall != null && bDestroy == false) {
                		if(sForegroundCall.user() == null)
                			user = "";
                		else
                			user = sForegroundCall.user();
                		if(sForegroundCall.display() == null)
                			display = "";
                		else
                			display = sForegroundCall.display();	
                		sForegroundCall.reject();
                	}
					sVoIPListener.voIPListenerMissCatchCall(user, display);
            	}
                releaseCallIncomingMessage();
                break;
            //계졍 해져 시간 체크
            case MESSAGE_ACCOUNT_DEACTIVATE:
            	// Fires after a fixed wait, whatever the engine reported, because unRegist posts
            	// it right after deactivateAll.
            	sVoIPListener.voIPListenerUnRegistered();
            	releaseAccountDeActivateMessage();
            	break;
            }
        }
	};
	
	
	/**
	 * Registered in initialize and unregistered by VoIPCleanUp.
	 */
	private BroadcastReceiver sNetworkStateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent){
			// This is the same action as the ConnectivityManager.CONNECTIVITY_ACTION filter used
			// in initialize.
			if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
				VoIPDefine.Network network = VoIPDefine.Network.NETWORK_NONE;
				
				// Same classification as getNetworkState: Wi-Fi first, then an LTE subtype on the
				// active network, then any connected mobile network. With no active network,
				// getSubtype throws on null and the catch yields NETWORK_NONE.
				try {
					ConnectivityManager CM = (ConnectivityManager)sContext.getSystemService(Context.CONNECTIVITY_SERVICE);					
					NetworkInfo mobile	= CM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifi 	= CM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo activeNetwork 	= CM.getActiveNetworkInfo();
					
					int dNetSubtype 	= activeNetwork.getSubtype();
					
					if(wifi !=null && wifi.isAvailable() && wifi.isConnected())
						network = VoIPDefine.Network.NETWORK_WIFE_MODE;
				    else if(dNetSubtype ==  TelephonyManager.NETWORK_TYPE_LTE)
				    	network = VoIPDefine.Network.NETWORK_4G_MODE;
				    else if(mobile != null && mobile.isAvailable() && mobile.isConnected())
				    	network = VoIPDefine.Network.NETWORK_3G_MODE;
					else
						network = VoIPDefine.Network.NETWORK_NONE;
				} catch(Exception e) {
					network = VoIPDefine.Network.NETWORK_NONE;
				}
				
				// Only a change of type has an effect. For example, moving from Wi-Fi to LTE
				// during a call sets bNetworkHangup and disconnects both calls, and the later
				// hangup event unregisters. With no call, the account is unregistered at once, and
				// any result other than NORMAL, including DEACTIVATED, tears the engine down.
				if(currentNetwork != network) {
					currentNetwork = network;
					
					if(sForegroundCall != null || sBackgroundCall != null) {
						bNetworkHangup = true;
						
						if(sForegroundCall != null) {
							if(bDestroy == false)
								sForegroundCall.disconnect();
						}
						
						if(sBackgroundCall != null)	{
							if(bDestroy == false)
								sBackgroundCall.disconnect();
						}	
					}
					else {
						if(VoIPDefine.Error.NORMAL != unRegist())
							destroy();
					}
				}
			}
		}
	};
	
	/**
	 * Setters take effect on the next message posted with that wait.
	 */
	public void setAccountDeActivateWaitTime(int waittime) {
		iAccountDeActivateWaitTime = waittime;
	}
	
	public void setAccountActivateWaitTime(int waittime) {
		iAccountActivateWaitTime = waittime;
	}
	
	public void setDialingWaitTime(int waittime) {
		iDialingWaitTime = waittime;
	}
	
	public void setIncomingWaitTime(int waittime) {
		iIncomingWaitTime = waittime ;
	}
	
	/**
	 * Read only in initialize, so it must be set before that call.
	 */
	public void setDebug(boolean debug) {
		bDebug = debug;
	}
	
	/**
	 * Must be set before dialing, because processCallDialing plays the ringtone only while this is
	 * true.
	 */
	public void setRinging(boolean ringing) {
		bRinging = ringing;
	}
	
	/**
	 * Takes effect at the next regist or reRegist, when initCodec reads these values.
	 */
	public void setCodecConfig(int mobile_3G, int LTE_4G, int wifi) {
		iNetworkWifiCodec = wifi;
		iNetwork4GCodec = LTE_4G;
		iNetwork3GCodec = mobile_3G;
	}
	
	/**
	 * All values are read by loadLibrary, so they must be set before it; later changes do not
	 * reach the running channel group.
	 */
	public void setAudioSource(int samplerate, int audio, int device, int mode, int echo, int gainRx, int gainTx) {
		iSamplerate = samplerate;
		iAudioDriver = audio;
		iAudioSource = device;
		iAudioManager = mode;
		iEchoCancel = echo;
		iRxGain = gainRx;
		iTxGain = gainTx;
	}
	
	/**
	 * Needs the config object that loadLibrary builds. Without it, or while a teardown is running,
	 * the whole engine is destroyed and false is returned. The domain serves both as the SIP
	 * domain and as the proxy server on the given port, DTMF is sent in band, early media is
	 * allowed and RTP protection is off.
	 */
	public boolean setAccountConfig(String id, String pwd, String domain, int port, String display) {
		if(sSipAccountConfig == null || bDestroy == true) {
			destroy();
			return false;
		}
		else {			
			sSipAccountConfig.setEnabled(true);
			sSipAccountConfig.setLabel(id);
			sSipAccountConfig.setDisplayName(display);
			sSipAccountConfig.configureDomainUser(id, domain);
			sSipAccountConfig.setRegistrarAddressCaching(false);
			sSipAccountConfig.setLocalPort(0);
			sSipAccountConfig.setProxyServer(domain); 
			sSipAccountConfig.setProxyPort(port);
			sSipAccountConfig.setAuthUsername(id);
			sSipAccountConfig.setAuthPassword(pwd);
			sSipAccountConfig.setChild("sip.rtp.audio_encoder.dtmf.mode","inBand");
			sSipAccountConfig.setChild("sip.allow_early_media",true);
	        sSipAccountConfig.setTransport(SipAccountConfig.TransportType.AUTO);
	        sSipAccountConfig.setRtpSecurityPreference(SipAccountConfig.ProtectionOption.DISABLED);
			
			return true;
		}
	}
	
	/**
	 * Only acts when a foreground call exists; otherwise the stored flag keeps its previous value.
	 */
	public void setHoldEnabled(boolean hold) {
		if(sForegroundCall != null) {
			bHoldEnabled = hold;
			if(bHoldEnabled)
				sForegroundCall.onHold();
			else
				sForegroundCall.offHold();	
		}
		
	}
	
	public boolean getHoldEnabled() {
		return bHoldEnabled;
	}
	
	/**
	 * Mutes the receive direction of the main channel. An engine error is only printed, and the
	 * flag still keeps the requested value.
	 */
	public void setMuteEnabled(boolean mute) {
		if(sSystemChannelGroup != null && sInstavoip != null) {
			bMuteEnabled = mute;
			
			try {
				sSystemChannelGroup.getMainChannel().muteRx(bMuteEnabled);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean getMuteEnabled() {
		return bMuteEnabled;
	}
	
	public void setContext(Context context) {
		sContext = context;
	}
	
	public void setListener(VoIPListener voip) {
		sVoIPListener = voip;
	}
	
	/**
	 * First setup step after setContext: it reads the network type, registers the connectivity
	 * receiver, takes the engine singletons and prepares logging. setThreadPriority changes the
	 * priority of whichever thread calls this method.
	 */
	public VoIPDefine.Error initialize() {
		
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		
		getNetworkState();
		
		if(sContext != null)
			sContext.registerReceiver(sNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		sInstavoip = InstaVoIP.instance();
		sSyslog = Syslog.instance();
		
		initSoundState();
		
		sAudio = (AudioManager)sContext.getSystemService(Context.AUDIO_SERVICE);

		sSyslog.init();
		// Severity is always TRACE; bDebug only decides whether raw printf output is turned on.
		sSyslog.setSeverity(Syslog.Severity.TRACE);   
		sSyslog.sinkInitPrintf();
		sSyslog.setRawPrintfEnable(bDebug);
		
		return VoIPDefine.Error.NORMAL;
	}
	
	/**
	 * Second setup step. It starts the engine at the chosen rate, installs codecs and the echo
	 * canceller, builds and starts the channel group, and joins its main channel to a new
	 * conversation. It then builds the account config and interface, starts SIP, and finally
	 * starts the event thread. A codec install failure returns MODULE without cleanup; any later
	 * failure destroys the engine and returns MODULE.
	 */
	public VoIPDefine.Error loadLibrary() {		
		if(iSamplerate == 0) {
			sInstavoip.init(VoiceEngine.SamplingRate.NARROWBAND_8_KHZ);
		}
		else if(iSamplerate == 1){
			sInstavoip.init(VoiceEngine.SamplingRate.WIDEBAND_16_KHZ);
		}
		else if(iSamplerate == 2) {
			sInstavoip.init(VoiceEngine.SamplingRate.ULTRA_WIDEBAND_32_KHZ);
		}
		else {
			sInstavoip.init(VoiceEngine.SamplingRate.CD_AUDIO_48_KHZ);
		}
		
		sInstavoip.setUserAgent("Calvivia");
		
        try {
            CodecSilk.install();
            CodecIlbc.install();
            CodecSpeex.install();
            CodecG729.install();
            CodecOpus.install();
            AcousticEchoCanceller.install();
        }catch(Exception e) {
        	Log.d("IVE-USER", e.toString());
        	return VoIPDefine.Error.MODULE;
        }

        try {
    		// Uses the same rate mapping as the init call above, and iEchoCancel then picks the
    		// canceller; for example, iSamplerate 1 with iEchoCancel 2 builds a 16 kHz group with
    		// LEC.
    		if(iSamplerate == 0) {
    			
    			if(iEchoCancel == 0)
    				sSystemChannelGroup = SystemChannelGroup.Factory.build(iAudioDriver, VoiceEngine.SamplingRate.NARROWBAND_8_KHZ, AudioChannel.EchoCanceller.NONE, iAudioSource, iAudioManager);
    			else if(iEchoCancel == 1)
    				sSystemChannelGroup = SystemChannelGroup.Factory.build(iAudioDriver, VoiceEngine.SamplingRate.NARROWBAND_8_KHZ, AudioChannel.EchoCanceller.AEC, iAudioSource, iAudioManager);
    			else
    				sSystemChannelGroup = SystemChannelGroup.Factory.build(iAudioDriver, VoiceEngine.SamplingRate.NARROWBAND_8_KHZ, AudioChannel.EchoCanceller.LEC, iAudioSource, iAudioManager);
    		}
    		else if(iSamplerate == 1){
    			if(iEchoCancel == 0)
    				sSystemChannelGroup = SystemChannelGroup.Factory.build(iAudioDriver, VoiceEngine.SamplingRate.WIDEBAND_16_KHZ, AudioChannel.EchoCanceller.NONE, iAudioSource, iAudioManager);
    			else if(iEchoCancel == 1)
    				sSystemChannelGroup = SystemChannelGroup.Factory.build(iAudioDriver, VoiceEngine.SamplingRate.WIDEBAND_16_KHZ, AudioChannel.EchoCanceller.AEC, iAudioSource, iAudioManager);
    			else
    				sSystemChannelGroup = SystemChannelGroup.Factory.build(iAudioDriver, VoiceEngine.SamplingRate.WIDEBAND_16_KHZ, AudioChannel.EchoCanceller.LEC, iAudioSource, iAudioManager);
    		}
    		else if(iSamplerate == 2) {
    			if(iEchoCancel == 0)
    				sSystemChannelGroup = SystemChannelGroup.Factory.build(iAudioDriver, VoiceEngine.SamplingRate.ULTRA_WIDEBAND_32_KHZ, AudioChannel.EchoCanceller.NONE, iAudioSource, iAudioManager);
    			else if(iEchoCancel == 1)
    				sSystemChannelGroup = SystemChannelGroup.Factory.build(iAudioDriver, VoiceEngine.SamplingRate.ULTRA_WIDEBAND_32_KHZ, AudioChannel.EchoCanceller.AEC, iAudioSource, iAudioManager);
    			else
    				sSystemChannelGroup = SystemChannelGroup.Factory.build(iAudioDriver, VoiceEngine.SamplingRate.ULTRA_WIDEBAND_32_KHZ, AudioChannel.EchoCanceller.LEC, iAudioSource, iAudioManager);
    		}
    		else {
     			if(iEchoCancel == 0)
    				sSystemChannelGroup = SystemChannelGroup.Factory.build(iAudioDriver, VoiceEngine.SamplingRate.CD_AUDIO_48_KHZ, AudioChannel.EchoCanceller.NONE, iAudioSource, iAudioManager);
    			else if(iEchoCancel == 1)
    				sSystemChannelGroup = SystemChannelGroup.Factory.build(iAudioDriver, VoiceEngine.SamplingRate.CD_AUDIO_48_KHZ, AudioChannel.EchoCanceller.AEC, iAudioSource, iAudioManager);
    			else
    				sSystemChannelGroup = SystemChannelGroup.Factory.build(iAudioDriver, VoiceEngine.SamplingRate.CD_AUDIO_48_KHZ, AudioChannel.EchoCanceller.LEC, iAudioSource, iAudioManager);
    		}
        	
         	sSystemChannelGroup.start();

            if (iAudioManager == AudioManager.MODE_IN_COMMUNICATION)
                sAudio.setMode(AudioManager.MODE_IN_COMMUNICATION);

            // Every call is later added to this single conversation, so call audio reaches the
            // device through the group's main channel.
            sConversation = Conversation.Factory.build();
            sConversation.addAudioChannel(sSystemChannelGroup.getMainChannel());  

            if(iEchoCancel == 0)
            	sSystemChannelGroup.getMainChannel().setEchoCancellerMode(AudioChannel.EchoCanceller.NONE); 
            else if(iEchoCancel == 1)
            	sSystemChannelGroup.getMainChannel().setEchoCancellerMode(AudioChannel.EchoCanceller.AEC); 
            else
            	sSystemChannelGroup.getMainChannel().setEchoCancellerMode(AudioChannel.EchoCanceller.LEC); 

            sSystemChannelGroup.getMainChannel().setFlag(AudioChannel.Flag.RX_NOISE_SUPPRESSION);
            
            if(iRxGain != 0)
            	sSystemChannelGroup.getMainChannel().setVolumeRx(iRxGain);

            if(iTxGain != 0)
            	sSystemChannelGroup.getMainChannel().setVolumeTx(iTxGain);

            sSipAccountConfig = SipAccountConfig.Factory.build();  
            sInterface = Interface.Factory.build();

            sInstavoip.callManager().sipService().start();                   
            // Signals the interface that an event handler is running before the thread starts;
            // processExit signals that it stopped when run ends.
            sInterface.signalEventHandlerStarted();
            // The thread body is this object's run method. It captures sInterface when it starts,
            // which is why the interface is built first.
            sMessageThread = new Thread(this);
            sMessageThread.start();
            
        } catch(Exception e) {
        	destroy();
        	return VoIPDefine.Error.MODULE;         
        }
        
        return VoIPDefine.Error.NORMAL;
	}
	
	/**
	 * Returns ACTIVATED if a registration is done or pending, and MODULE if loadLibrary has not
	 * completed; both paths also destroy the engine. On success it resets call flags, rebuilds
	 * codecs, adds and activates the account and starts the activation timeout; the outcome
	 * arrives later through processAccountStatus.
	 */
	public VoIPDefine.Error regist() {
		if(bRegistered || bRegistering) {
			destroy();
			return VoIPDefine.Error.ACTIVATED;
		}
		else if(sInstavoip == null || sMessageThread == null || bDestroy == true) {
			destroy();
			return VoIPDefine.Error.MODULE;
		}
		else {
			bRegistered = false;
			bDeactivate = false;
			bRegistering = true;
			
			initCallState();
			
			// initCodec fails when currentNetwork is NETWORK_NONE, so registering with no
			// connectivity destroys the engine and returns NETWORK.
			if(initCodec() == false) {
				destroy();
				return VoIPDefine.Error.NETWORK;
			}
			else {
	            sAccount = sInterface.accounts().addNew(sSipAccountConfig);
	            sInterface.accounts().activateAll();
	            // With the default 40 s wait, this timeout lands 40000 ms later unless a
	            // PROXY_REGISTERED or P2P_REGISTERED status cancels it first.
	            sHandle.sendEmptyMessageDelayed(MESSAGE_ACCOUNT_ACTIVATE, (iAccountActivateWaitTime * 1000));
	            return VoIPDefine.Error.NORMAL;
			}
		}
	}
	
	/**
	 * Restarts the existing account instead of adding a new one, with the same flag reset, codec
	 * rebuild and activation timeout as regist; processAccountError also calls it to retry after a
	 * failed attempt.
	 */
	public VoIPDefine.Error reRegist() {
		if(sAccount == null || bDestroy == true) {
			destroy();
			return VoIPDefine.Error.MODULE;
		}
		else {
			bRegistered = false;
			bDeactivate = false;
			bRegistering = true;
	            
            initCallState();
            
            if(initCodec() == false) {
				destroy();
				return VoIPDefine.Error.NETWORK;
			}
            else {
            	sAccount.restart();
            	sHandle.sendEmptyMessageDelayed(MESSAGE_ACCOUNT_ACTIVATE, (iAccountActivateWaitTime * 1000));
            	return VoIPDefine.Error.NORMAL;
            }
		}
	}
	
	/**
	 * Checks run in order: unregistered, incoming, outgoing, then active, and any refusal destroys
	 * the engine. On success only the outgoing request is made; the Call is stored when
	 * CALL_OUTGOING comes back on the event thread.
	 */
	public VoIPDefine.Error dial(String number) {
		if(bRegistered == false) {
			destroy();
			return VoIPDefine.Error.DEACTIVATED;
		}
		else if(bIncoming == true) {
			destroy();
			return VoIPDefine.Error.INCOMING;
		}
		else if(bOutgoing == true) {
			destroy();
			return VoIPDefine.Error.OUTGOING;
		}
		else if(bActive == true) {
			destroy();
			return VoIPDefine.Error.BUSY;
		}
		else {
			// Set before the request, so a second dial is refused and any incoming call that
			// arrives during dialing is rejected by processCallIncoming.
			bOutgoing = true;
			if(sAccount != null && bDestroy == false) {
				sAccount.newCall().outgoing(number);
				return VoIPDefine.Error.NORMAL;
			}
			else {
				destroy();
				return VoIPDefine.Error.DEACTIVATED;
			}
		}
	}
	
	/**
	 * Only the first non-blank character is sent; for example, " 5# " sends '5'. An empty or
	 * all-blank string makes charAt throw.
	 */
	public VoIPDefine.Error sendDtmf(String dtmf) {
		if(sForegroundCall != null && bDestroy == false) {
			String sendKey = dtmf.trim();
			sForegroundCall.sendDtmf(sendKey.charAt(0));
			return VoIPDefine.Error.NORMAL;
		}
		else
			return VoIPDefine.Error.NOTCALLING;
	}
	
	/**
	 * With a foreground call, only a disconnect is requested, and the reset happens later in
	 * processCallHangup. Without one, the state is reset and the listener is told at once.
	 */
	public VoIPDefine.Error hangup() {
		if(bRegistered == false)
			return VoIPDefine.Error.DEACTIVATED;
		else {
			if(sForegroundCall != null && bDestroy == false)
				sForegroundCall.disconnect();
			else {
				initCallState();
				initSoundState();
				
				setMuteEnabled(false);
				setHoldEnabled(false);
				sVoIPListener.voIPListenerHangup();
			}
			
			return VoIPDefine.Error.NORMAL;
		}
	}
	
	/**
	 * Cleanup runs on a new thread, so the engine may still be live when this returns, and
	 * voIPListenerComplete marks the end. Meanwhile bDestroy blocks new engine calls.
	 */
	public void destroy() {
		bDestroy = true;
		
		Runnable r = new VoIPCleanUp();
		Thread t = new Thread(r);
		t.start();
	}
	
	/**
	 * Acts on the stored foreground call; if there is none, or a teardown is running, the engine
	 * is destroyed and NOTCALLING is returned.
	 */
	public VoIPDefine.Error accept() {
		if(sForegroundCall != null && bDestroy == false) {
			sForegroundCall.accept();
			return VoIPDefine.Error.NORMAL;
		}
		else {
			destroy();
			return VoIPDefine.Error.NOTCALLING;
		}
	}
	
	public VoIPDefine.Error reject() {
		if(sForegroundCall != null && bDestroy == false) {
			sForegroundCall.reject();
			return VoIPDefine.Error.NORMAL;
		}
		else {
			destroy();
			return VoIPDefine.Error.NOTCALLING;
		}
	}
	
	/**
	 * Returns DEACTIVATED if a deactivation is already under way. Otherwise it cancels the
	 * activation and call timeouts and resets all flags. It then deactivates every account and
	 * posts the deactivation timeout. Without an interface, or during teardown, only the local
	 * reset happens and MODULE is returned.
	 */
	public VoIPDefine.Error unRegist() {
		if(bDeactivate == true)
			return VoIPDefine.Error.DEACTIVATED;
		else {
			releaseAccountActivateMessage();
			releaseCallOutgoingMessage();
			releaseCallIncomingMessage();
			
			bRegistered = false;
			bRegistering = false;
            bDeactivate = true;
            
			initCallState();
			initSoundState();
			
			setMuteEnabled(false);
			setHoldEnabled(false);
	
            if(sInterface != null && bDestroy == false) {
	            sInterface.accounts().deactivateAll();
	            // With the default 1 s wait, unregistration is reported 1000 ms later whatever the
	            // engine has done by then.
	            sHandle.sendEmptyMessageDelayed(MESSAGE_ACCOUNT_DEACTIVATE, (iAccountDeActivateWaitTime * 1000));
            }
            else
            	return VoIPDefine.Error.MODULE;
            
            return VoIPDefine.Error.NORMAL;
		}
	}

	/**
	 * Sets the call's jitter buffer bounds to 80 and 150; the cast assumes every call's channel is
	 * an RtpAudioChannel.
	 */
	private void setJitterBufferSize(Call call) { 	
		RtpAudioChannel audio = (RtpAudioChannel)call.audioChannel();
		
		int minimumDelay = 80;
		int maximumDelay = 150;
		
		audio.configureJitterBuffer(minimumDelay, maximumDelay);
	}

	/**
	 * Applied to each call when it joins the conversation. An exception from the jitter buffer or
	 * the latency setting is only logged, and the call continues.
	 */
	private void enableLowLatencySettings(Call call) {
		bLowLatency = true;

		if(bLowLatency)	{	
			try {
				Log.e("SimplePhone", "Low latency mode enabled for call");
				setJitterBufferSize(call);
				sSystemChannelGroup.getMainChannel().enableAudioReduceLatencyMode(true);
			}	
			catch(Exception e) {
				Log.e("SimplePhone", "Low latency mode disabled for call, Exception detected:" + e.getMessage());
			}
		}
		else	
			Log.e("SimplePhone", "Low latency mode disabled for call");
	}
	
	/**
	 * Clears the per-call flags between calls; mute and hold are reset separately by
	 * initSoundState.
	 */
	private void initCallState() {
        bNetworkHangup = false;
        bIncoming = false;
        bOutgoing = false;
        bActive = false;
        bDialed = false;
	}
	
	private void initSoundState() {
        bHoldEnabled = false;
        bMuteEnabled = false;
	}
	
	/**
	 * Rebuilds the engine's default preferred codec list, with the configured codec for the
	 * current network first and then G711A. For example, on LTE the list starts with
	 * AudioCodecInfo.Codec.valueOf(iNetwork4GCodec). NETWORK_NONE returns false and leaves the
	 * list empty; a missing engine returns false and leaves the list unchanged.
	 */
	private boolean initCodec() {        
        if(sInstavoip != null) {
            PreferredList prefList = sInstavoip.infoSubsystem().codecManager().findPreferredList("default");
            AudioCodecList prefAudioCodecList = prefList.audioCodecList();
            prefAudioCodecList.clear(); 
            
            if (currentNetwork == VoIPDefine.Network.NETWORK_WIFE_MODE)
            	prefAudioCodecList.add(AudioCodecInfo.Codec.valueOf(iNetworkWifiCodec));
            else if (currentNetwork == VoIPDefine.Network.NETWORK_4G_MODE)
            	prefAudioCodecList.add(AudioCodecInfo.Codec.valueOf(iNetwork4GCodec));
            else if (currentNetwork == VoIPDefine.Network.NETWORK_3G_MODE)
            	prefAudioCodecList.add(AudioCodecInfo.Codec.valueOf(iNetwork3GCodec));
            else
            	return false;
            
            prefAudioCodecList.add(AudioCodecInfo.Codec.G711A);
            prefAudioCodecList.add(AudioCodecInfo.Codec.G711A);
            return true;
		}
		else	
            return false;
    }
	
	/**
	 * Same classification as the receiver, but it stores the result directly. initialize calls it
	 * before registering the receiver, so currentNetwork is already set when regist runs.
	 */
	private void getNetworkState() { 
		try {
			ConnectivityManager CM = (ConnectivityManager)sContext.getSystemService(Context.CONNECTIVITY_SERVICE);					
			NetworkInfo mobile	= CM.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi 	= CM.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo activeNetwork 	= CM.getActiveNetworkInfo();
			
			int dNetSubtype 	= activeNetwork.getSubtype();
			
			if(wifi !=null && wifi.isAvailable() && wifi.isConnected())
				currentNetwork = VoIPDefine.Network.NETWORK_WIFE_MODE;
		    else if(dNetSubtype ==  TelephonyManager.NETWORK_TYPE_LTE)
		    	currentNetwork = VoIPDefine.Network.NETWORK_4G_MODE;
		    else if(mobile != null && mobile.isAvailable() && mobile.isConnected())
		    	currentNetwork = VoIPDefine.Network.NETWORK_3G_MODE;
			else
				currentNetwork = VoIPDefine.Network.NETWORK_NONE;
		} catch(Exception e) {
			currentNetwork = VoIPDefine.Network.NETWORK_NONE;
		}
	}

	/**
	 * Each release helper removes every queued message with its code; hasMessages only skips the
	 * call when nothing is pending.
	 */
	private void releaseAccountActivateMessage() {
		if(sHandle.hasMessages(MESSAGE_ACCOUNT_ACTIVATE))
			sHandle.removeMessages(MESSAGE_ACCOUNT_ACTIVATE);
	}
	
	private void releaseAccountDeActivateMessage() {
		if(sHandle.hasMessages(MESSAGE_ACCOUNT_DEACTIVATE))
			sHandle.removeMessages(MESSAGE_ACCOUNT_DEACTIVATE);
	}

	private void releaseCallOutgoingMessage() {
		if(sHandle.hasMessages(MESSAGE_OUTGOING))
			sHandle.removeMessages(MESSAGE_OUTGOING);
	}
	
	private void releaseCallIncomingMessage() {
		if(sHandle.hasMessages(MESSAGE_INCOMING))
			sHandle.removeMessages(MESSAGE_INCOMING);
	}

	/**
	 * Blocks in getNextEvent(true) and passes each event to its handler. The loop ends only on
	 * EXIT, or at once if sInterface was null at start, so every process method runs on this
	 * thread.
	 */
	@Override
	public void run() {
		boolean done = false;
		Interface face = sInterface;
        while(done == false && face != null) {           
            Interface.Event event = face.getNextEvent(true);   
            
            if(event != null) {
                switch(event.type())
                {
                    case ACCOUNT_STATUS:
                    {
                        processAccountStatus(event);
						break;
                    }
                    case ACCOUNT_ERROR:
                    {
                        processAccountError(event);
						break;
                    }         
                    case CALL_INCOMING:
                    {
                    	 processCallIncoming(event);
						break;
                    }
                    case CALL_OUTGOING:
                    {
                       processCallOutgoing(event);
						break;
                    }      
                    case CALL_DIALING:
                    {
                       processCallDialing(event);
						break;
                    }
                    case CALL_RINGBACK:
                    {
                       processCallRingback(event);
						break;
                    }               
                    case CALL_ACTIVE:
                    {
                       processCallActive(event);
						break;
                    }
                    case CALL_ERROR:
                    {
                        processCallError(event);
						break;
                    }    
                    case CALL_HANGUP:
                    {
                        processCallHangup(event);
						break;
                    }              
                    case EXIT:
                    {
                        done = true;
						break;
                    }
                    default:
                    	break;
                }
                // Every event, including EXIT and unknown types, is deleted after handling.
                face.deleteEvent(event);
            }
        }
        
        // Reached after EXIT, to tell the interface that the handler has stopped.
        processExit();
	}
	
	private void processExit() {
		if(sInterface != null)
			sInterface.signalEventHandlerStopped();
	}
	
	/**
	 * A CONFIGURED or REGISTERED status that arrives while bDeactivate is set only clears that
	 * flag, so a late status from a deactivation is not reported as a fresh registration.
	 * Otherwise, a REGISTERED status marks the account registered, tells the listener and cancels
	 * the activation timeout.
	 */
	private void processAccountStatus(Interface.Event event) {
		switch(event.account().status()){                        
	        case CONFIGURED:
	        {
	            if(bDeactivate == true) {
	        		bDeactivate = false;
	            }
	           	break;
	        }
	        case PROXY_REGISTERING:
	        {
	        	sVoIPListener.voIPListenerRegistering();
	           	break;
	        } 
	        case P2P_REGISTERED:
	        case PROXY_REGISTERED:
	        {
	        	if(bDeactivate == true) {
	        		bDeactivate = false;
	        	}
	        	else {
	        		bRegistered = true;
	        		bRegistering = false;
	        		sVoIPListener.voIPListenerRegistered();
	        		releaseAccountActivateMessage();
	        	}
	           	break;
	        } 
			default:
				break;
		}
	}
	
	/**
	 * Only an error during an attempt (registering and not yet registered) triggers a retry
	 * through reRegist, which restarts the account and posts a fresh activation timeout. Errors at
	 * any other time are ignored.
	 */
	private void processAccountError(Interface.Event event) {
		if(bRegistered == false && bRegistering == true) {
			bRegistered = false;
			bRegistering = false;
			
			if(bRegistered == false) {
				reRegist();
			}
		}
	}
	
	/**
	 * A call that arrives while dialing, while another incoming call is under way, or while a
	 * foreground call exists is stored as the background call, rejected and reported as missed.
	 * Otherwise it becomes the foreground call: mute and hold are cleared, the listener is told
	 * and the answer timeout starts.
	 */
	private void processCallIncoming(Interface.Event event) {
		String user = "";
    	String display = "";
    	
		if(bOutgoing == true) {
			sBackgroundCall = event.call();
			
			if(sBackgroundCall.user() == null) {
				user = "";
			}
			else {
				user = sBackgroundCall.user();
			}
    		
			if(sBackgroundCall.display() == null) {
				display = "";
			}
			else {
				display = sBackgroundCall.display();
			}	
			sBackgroundCall.reject();
			sVoIPListener.voIPListenerMissCatchCall(user, display);
		}
		else if(bIncoming == true) {
			sBackgroundCall = event.call();
			
			if(sBackgroundCall.user() == null) {
				user = "";
			}
			else {
				user = sBackgroundCall.user();
			}
    		
			if(sBackgroundCall.display() == null) {
				display = "";
			}
			else {
				display = sBackgroundCall.display();
			}	
			sBackgroundCall.reject();
			sVoIPListener.voIPListenerMissCatchCall(user, display);
		}
		else {
			bIncoming = true;
			
    		if(sForegroundCall == null && bDestroy == false) {
    			sForegroundCall = event.call();
    			
    			if(sForegroundCall.user() == null) {
    				user = "";
    			}
    			else {
    				user = sForegroundCall.user();
    			}
        		
    			if(sForegroundCall.display() == null) {
    				display = "";
    			}
    			else {
    				display = sForegroundCall.display();
    			}	
    			
				setMuteEnabled(false);
				setHoldEnabled(false);
    			sVoIPListener.voIPListenerIncoming(user, display);
    			// With the default 35 s wait, the call is rejected 35000 ms later unless
    			// processCallActive cancels this message.
    			sHandle.sendEmptyMessageDelayed(MESSAGE_INCOMING, (iIncomingWaitTime * 1000));
    		}
    		else {
    			sBackgroundCall = event.call();
    			
    			if(sBackgroundCall.user() == null) {
    				user = "";
    			}
    			else {
    				user = sBackgroundCall.user();
    			}
        		
    			if(sBackgroundCall.display() == null) {
    				display = "";
    			}
    			else {
    				display = sBackgroundCall.display();
    			}	
    			sBackgroundCall.reject();
    			sVoIPListener.voIPListenerMissCatchCall(user, display);
    		}
		}
	}

	/**
	 * Ignored while an incoming call is under way. The first outgoing call becomes the foreground
	 * call and starts dialing, and the dialing timeout runs until processCallDialing cancels it;
	 * any other outgoing call is aborted.
	 */
	private void processCallOutgoing(Interface.Event event) {
		if(bIncoming == false) {
			if(sForegroundCall == null && bDestroy == false) {
	    		sForegroundCall = event.call();
	    		sForegroundCall.dial();   
	    		
	    		setMuteEnabled(false);
	    		setHoldEnabled(false);
	    		sHandle.sendEmptyMessageDelayed(MESSAGE_OUTGOING, (iDialingWaitTime * 1000));
	    		sVoIPListener.voIPListenerDialing();
			}
			else {
				sBackgroundCall = event.call();
				sBackgroundCall.abort();
			}
		}
	}
	
	/**
	 * Marks the dial as progressing, which disarms the dialing timeout, and starts the optional
	 * local ringtone.
	 */
	private void processCallDialing(Interface.Event event) { 
		if(bIncoming == false) {
			bDialed = true;
			if(bRinging == true)
				sConversation.playTone(VoiceEngine.Tone.RINGTONE);
			
			releaseCallOutgoingMessage();
		}
	}
	
	/**
	 * On ringback the foreground call joins the conversation, so early media can be heard before
	 * the answer, and low-latency settings are applied. Without a foreground call or conversation,
	 * the event's call is aborted.
	 */
	private void processCallRingback(Interface.Event event) {
		if(bIncoming == false) {
			if(sForegroundCall != null && sConversation != null && bDestroy == false) {
				
				// 183 Session Progress: early media replaces the local ring tone
				if(bRinging == true) {
	    			if(event.sipResponseCode() == 183) {
	    				bRinging = false;
	    				sConversation.stopTone();
	    			}
	    		}      
				sForegroundCall.addToConversation(sConversation);
	        	enableLowLatencySettings(sForegroundCall);
			}
			else {
				sBackgroundCall = event.call();
				sBackgroundCall.abort();
			}
		}
	}
	
	/**
	 * For incoming calls, audio is attached here after accept. For outgoing calls, audio was
	 * already attached on ringback, so only the ringtone stops. In both cases bActive is set and
	 * the listener is told the call was answered.
	 */
	private void processCallActive(Interface.Event event) {
		if(bIncoming == true) {
			if(sForegroundCall == null || sConversation == null || bDestroy == true)
			{
				sBackgroundCall = event.call();
				sBackgroundCall.reject();
				return;	
			}
			
			releaseCallIncomingMessage();
			sForegroundCall.addToConversation(sConversation);
			enableLowLatencySettings(sForegroundCall);
		}
		else {
			if(bRinging == true) {
				bRinging = false;
				sConversation.stopTone();
			}
		}
		
		bActive = true;
		sVoIPListener.voIPListenerAnswered();
	}
	
	/**
	 * Clears whichever stored call matches the event. An error on the background call ends
	 * processing there. For any other call, the ringtone stops, the call's audio is detached if it
	 * has any, and the error text is reported; call flags stay as they are.
	 */
	private void processCallError(Interface.Event event) {
        if(sForegroundCall != null) {
            if (sForegroundCall.equals(event.call()))
                sForegroundCall = null;
        }
        
        if(sBackgroundCall != null) {
            if (sBackgroundCall.equals(event.call())) {
            	sBackgroundCall = null;
            	return;
            }
        }
        
        if(bRinging == true) {
			bRinging = false;
			sConversation.stopTone();
		}
        
        if(event.call().hasStream(Call.StreamMode.AUDIO))                     
            event.call().removeFromConversation();
	
        sVoIPListener.voIPListenerCallError(event.callError().toString());
	}
	
	/**
	 * Matches stored calls the same way as processCallError. A hangup of the background call only
	 * clears that field. Any other hangup stops the ringtone, detaches audio, unregisters after a
	 * network-caused hangup, resets the flags and reports the hangup.
	 */
	private void processCallHangup(Interface.Event event) {
        if(sForegroundCall != null) {
            if (sForegroundCall.equals(event.call()))
                sForegroundCall = null;
        }
        
        if(sBackgroundCall != null) {
            if (sBackgroundCall.equals(event.call())) {
            	sBackgroundCall = null;
            	return;
            }
        }
        
        if(bRinging == true) {
			bRinging = false;
			sConversation.stopTone();
		}
        
        if(event.call().hasStream(Call.StreamMode.AUDIO)) 
            event.call().removeFromConversation();
        
        // bNetworkHangup is still true here because initCallState runs only after this check;
        // resetting first would skip the unregister.
        if(bNetworkHangup == true)	{
        	if(VoIPDefine.Error.NORMAL != unRegist())
        		destroy();
        }
       
        initCallState();
        initSoundState();
        
        sVoIPListener.voIPListenerHangup();
	}
	
	/**
	 * Releases resources in reverse order of setup: timeouts, receiver, conversation membership,
	 * audio mode, channel group, conversation, interface, SIP service, engine, then logging. Each
	 * step swallows its own exception so the later steps still run, and each field is set to null
	 * in finally.
	 */
	private class VoIPCleanUp implements Runnable {
		@Override
		public void run() {
			releaseAccountActivateMessage();
			releaseAccountDeActivateMessage();
			releaseCallOutgoingMessage();
			releaseCallIncomingMessage();
			
			// unregisterReceiver throws if the receiver is not registered, for example when
			// destroy runs twice; that exception is ignored.
			if(sContext != null && sNetworkStateReceiver != null) {
				try {
					sContext.unregisterReceiver(sNetworkStateReceiver);
				} catch(Exception e) {}
			}
			
			try {
				// The main channel is detached only if it is still in the conversation, and any
				// ringtone is stopped first.
				if(sConversation != null && sSystemChannelGroup != null && sConversation.audio().channels().contains(sSystemChannelGroup.getMainChannel())) {
		            if(bRinging == true) {
		    			
		    			bRinging = false;
		    			sConversation.stopTone();
		    		}	
		            
		            sConversation.removeAudioChannel(sSystemChannelGroup.getMainChannel());
				}
			} catch(Exception e) {}
			
			if(sAudio != null)	{
				// Restores the normal audio mode whether or not loadLibrary changed it.
				sAudio.setMode(AudioManager.MODE_NORMAL);
				sAudio = null;
			}
			
			if(sSystemChannelGroup != null)	{
				try {
					sSystemChannelGroup.stop();
					SystemChannelGroup.Factory.destroy(sSystemChannelGroup);
				} catch(Exception e) {} 
				finally {
					sSystemChannelGroup = null;
				}
			}
			
			if(sConversation != null) {
				try {
					Conversation.Factory.destroy(sConversation);
				} catch(Exception e) {} 
				finally {
					sConversation = null;
				}
			}
			
			if(sInterface != null) {
				try {			
					Interface.Factory.destroy(sInterface);
				} catch(Exception e) {} 
				finally {
					sInterface = null;
				}
			}
			
			if(sInstavoip != null) {
				try {
					sInstavoip.callManager().sipService().stop();
					sInstavoip.cleanUp();
				} catch(Exception e) {} 
				finally {
					sInstavoip = null;
				}
			}

			if(sSyslog != null)	{
				try {
					sSyslog.cleanUp();
				} catch(Exception e) {} 
				finally {
					sSyslog = null;
				}
			}

			sAccount = null;
			sForegroundCall = null;
			sBackgroundCall = null;
			bRegistered = false;

			// bDestroy is cleared only after every release step, and then the listener is told
			// cleanup is complete.
			bDestroy = false;
            sVoIPListener.voIPListenerComplete();
		}
	}
	
	static  {
		// The native libraries load when the class is first initialized, before any engine call;
		// if a library is missing, class loading fails with an UnsatisfiedLinkError.
		System.loadLibrary("FusionUtils");
		System.loadLibrary("InstaVoIP");
	}
	
}
