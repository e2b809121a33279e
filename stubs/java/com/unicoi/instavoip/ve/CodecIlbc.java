/*
 * Plain stand-in of the SIP/audio engine SDK's CodecIlbc module (InstaVoIP), no audio: install()
 * has nothing to install.
 */
package com.unicoi.instavoip.ve;

public class CodecIlbc {

	public static void install() {
	}
}
