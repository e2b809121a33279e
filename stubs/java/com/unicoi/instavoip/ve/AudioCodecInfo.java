/*
 * Plain stand-in of the SIP/audio engine SDK's codec identifiers (InstaVoIP), no audio: only the
 * members VoIPHandler calls.
 */
package com.unicoi.instavoip.ve;

public class AudioCodecInfo {

	/** A codec by its number, numbered as VoIPDefine.Codec.value() (0x02 is G711A). */
	public static final class Codec {

		public static final Codec G711A = new Codec(0x02);

		private final int value;

		private Codec(int value) {
			this.value = value;
		}

		public static Codec valueOf(int value) {
			return new Codec(value);
		}
	}
}
