/*
 * Plain stand-in of the SIP/audio engine SDK's CodecOpus module (InstaVoIP), no audio: install()
 * has nothing to install.
 */
package com.unicoi.instavoip.ve;

public class CodecOpus {

	public static void install() {
	}
}
