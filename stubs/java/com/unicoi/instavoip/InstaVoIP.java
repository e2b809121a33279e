/*
 * Plain stand-in of the SIP/audio engine SDK (InstaVoIP), no audio: only the members VoIPHandler
 * calls. The engine's services have nothing to start here; signalling lives in callmgr.Account.
 */
package com.unicoi.instavoip;

import com.unicoi.instavoip.info.PreferredList;

public class InstaVoIP {

	private static final InstaVoIP INSTANCE = new InstaVoIP();

	private final CallManager callManager = new CallManager();
	private final InfoSubsystem infoSubsystem = new InfoSubsystem();

	public static InstaVoIP instance() {
		return INSTANCE;
	}

	public void init(VoiceEngine.SamplingRate rate) {
	}

	public void setUserAgent(String userAgent) {
	}

	public CallManager callManager() {
		return callManager;
	}

	public InfoSubsystem infoSubsystem() {
		return infoSubsystem;
	}

	public void cleanUp() {
	}

	public static class CallManager {

		private final SipService sipService = new SipService();

		public SipService sipService() {
			return sipService;
		}
	}

	public static class SipService {

		public void start() {
		}

		public void stop() {
		}
	}

	public static class InfoSubsystem {

		private final CodecManager codecManager = new CodecManager();

		public CodecManager codecManager() {
			return codecManager;
		}
	}

	public static class CodecManager {

		private final PreferredList preferredList = new PreferredList();

		/** The one preferred list there is, whatever its name. */
		public PreferredList findPreferredList(String name) {
			return preferredList;
		}
	}
}
