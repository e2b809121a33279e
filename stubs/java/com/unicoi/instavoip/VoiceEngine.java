/*
 * Plain stand-in of the SIP/audio engine SDK's voice engine types (InstaVoIP), no audio: only the
 * types VoIPHandler names.
 */
package com.unicoi.instavoip;

public class VoiceEngine {

	public enum SamplingRate {
		NARROWBAND_8_KHZ, WIDEBAND_16_KHZ, ULTRA_WIDEBAND_32_KHZ, CD_AUDIO_48_KHZ
	}

	public enum Tone {
		RINGTONE
	}
}
