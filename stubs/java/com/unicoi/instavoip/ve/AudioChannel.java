/*
 * Plain stand-in of the SIP/audio engine SDK's audio channel (InstaVoIP), no audio: only the members
 * VoIPHandler calls, and they change nothing.
 */
package com.unicoi.instavoip.ve;

public class AudioChannel {

	public enum EchoCanceller {
		NONE, AEC, LEC
	}

	public enum Flag {
		RX_NOISE_SUPPRESSION
	}

	public void muteRx(boolean mute) {
	}

	public void setEchoCancellerMode(EchoCanceller mode) {
	}

	public void setFlag(Flag flag) {
	}

	public void setVolumeRx(int volume) {
	}

	public void setVolumeTx(int volume) {
	}

	public void enableAudioReduceLatencyMode(boolean enable) {
	}
}
