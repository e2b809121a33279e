/*
 * Plain stand-in of the SIP/audio engine SDK's preferred codec list (InstaVoIP), no audio: only the
 * members VoIPHandler calls.
 */
package com.unicoi.instavoip.info;

public class PreferredList {

	private final AudioCodecList audioCodecList = new AudioCodecList();

	public AudioCodecList audioCodecList() {
		return audioCodecList;
	}
}
