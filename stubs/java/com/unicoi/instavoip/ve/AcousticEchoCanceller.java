/*
 * Plain stand-in of the SIP/audio engine SDK's AcousticEchoCanceller module (InstaVoIP), no audio: install()
 * has nothing to install.
 */
package com.unicoi.instavoip.ve;

public class AcousticEchoCanceller {

	public static void install() {
	}
}
