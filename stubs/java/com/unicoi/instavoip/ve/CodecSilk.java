/*
 * Plain stand-in of the SIP/audio engine SDK's CodecSilk module (InstaVoIP), no audio: install()
 * has nothing to install.
 */
package com.unicoi.instavoip.ve;

public class CodecSilk {

	public static void install() {
	}
}
