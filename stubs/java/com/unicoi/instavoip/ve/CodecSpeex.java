/*
 * Plain stand-in of the SIP/audio engine SDK's CodecSpeex module (InstaVoIP), no audio: install()
 * has nothing to install.
 */
package com.unicoi.instavoip.ve;

public class CodecSpeex {

	public static void install() {
	}
}
