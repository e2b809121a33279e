/*
 * Plain stand-in of the SIP/audio engine SDK's RTP audio channel of a call (InstaVoIP), no audio:
 * only the members VoIPHandler calls.
 */
package com.unicoi.instavoip.ve;

public class RtpAudioChannel extends AudioChannel {

	public void configureJitterBuffer(int minimumDelay, int maximumDelay) {
	}
}
