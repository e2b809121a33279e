/*
 * Plain stand-in of the SIP/audio engine SDK's CodecG729 module (InstaVoIP), no audio: install()
 * has nothing to install.
 */
package com.unicoi.instavoip.ve;

public class CodecG729 {

	public static void install() {
	}
}
