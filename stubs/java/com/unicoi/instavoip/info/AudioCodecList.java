/*
 * Plain stand-in of the SIP/audio engine SDK's audio codec list (InstaVoIP), no audio: only the
 * members VoIPHandler calls. No codec is negotiated, so the list keeps nothing.
 */
package com.unicoi.instavoip.info;

import com.unicoi.instavoip.ve.AudioCodecInfo;

public class AudioCodecList {

	public void clear() {
	}

	public void add(AudioCodecInfo.Codec codec) {
	}
}
