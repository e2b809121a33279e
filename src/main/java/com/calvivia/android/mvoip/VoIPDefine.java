/*
 * Holds the integer ids the VoIP layer uses for audio codecs, error results and network modes.
 * Each id is an enum constant whose value() returns a fixed hex code rather than its ordinal.
 * getCodecValue turns a codec name string into one of those codec ids. When no name matches, it
 * falls back to the INVALID id 0, so callers work with plain ints and compare against
 * Codec.INVALID.value() to spot an unknown name.
 */
package com.calvivia.android.mvoip;

public class VoIPDefine {

	/**
	 * The ids are not contiguous: they run from 0x01 to 0x1D, skip 0x1E through 0x21, then resume
	 * at 0x22. From DVI4_UWB onward, ordinal() and value() therefore differ, and only value()
	 * gives the assigned id.
	 */
	public enum Codec {
		/**
		 * Value 0 is what getCodecValue returns for any name it does not recognise.
		 */
		INVALID(0x00),

		G711U(0x01),
		G711A(0x02),
		G722(0x03),
		G723_63(0x04),
		G723_53(0x05),
		G726_16(0x06),
		G726_24(0x07),
		G726_32(0x08),
		G726_40(0x09),
		G729(0x0A),
		DVI4(0x0B),
		DVI4_WB(0x0C),
		TDVC(0x0D),
		T38(0x0E),
		GSM(0x0F),
		SPEEX(0x10),
		SPEEX_FEC(0x11),
		SPEEX_WB(0x12),
		SPEEX_WB_FEC(0x13),
		ILBC30(0x14),
		TEL_EVENT(0x15),
		G722_1(0x16),
		G722_2(0x17),
		BV_32(0x18),
		BV_32_FEC(0x19),
		L16_PCM(0x1A),
		L16_PCM_WB(0x1B),
		L16_PCM_UWB(0x1C),
		SPEEX_UWB(0x1D),

		DVI4_UWB(0x22),
		G728(0x23),
		ILBC20(0x24),
		L16_PCM_CD(0x25),
		L16_PCM_LE(0x26),
		L16_PCM_LE_WB(0x27),
		L16_PCM_LE_UWB(0x28),
		L16_PCM_LE_CD(0x29),

		AAC_TCC(0x2A),
		SILK_NB(0x2B),
		SILK_WB(0x2C),
		OPUS(0x2D),


		;
		private final int value;
		private Codec(int value) {
			this.value = value;
		}
		/**
		 * Returns the assigned hex id, for example 0x2D (45) for OPUS; ordinal() would give 41 for
		 * OPUS because of the gap after SPEEX_UWB.
		 */
		public int value() {
			return value;
		}
	}

	/**
	 * Error ids start at 0x01 for NORMAL and then jump to 0x64 (100) through 0x6C (108) for the
	 * other states, so NORMAL is the only value below 100.
	 */
	public enum Error{
		NORMAL(0x01),
		CONTEXT(0x64),
		MODULE(0x65),
		NETWORK(0x66),
		ACTIVATED(0x67),
		DEACTIVATED(0x68),
		OUTGOING(0x69),
		INCOMING(0x6A),
		BUSY(0x6B),
		NOTCALLING(0x6C),
		;

		private final int value;
		private Error(int value) {
			this.value = value;
		}
		public int value() {
			return value;
		}
	}

	/**
	 * Network mode ids 0 to 3 equal the constants' ordinals, with NETWORK_NONE as 0.
	 */
	public enum Network{
		NETWORK_NONE(0x0),
		NETWORK_WIFE_MODE(0x1),
		NETWORK_3G_MODE(0x2),
		NETWORK_4G_MODE(0x3),
		;

		private final int value;
		private Network(int value) {
			this.value = value;
		}
		public int value() {
			return value;
		}
	}

	/**
	 * Matches the name with case-sensitive String.equals, so "g711u" or " OPUS" with a leading
	 * space yield 0, and a null name throws NullPointerException at the first comparison. Example:
	 * "SILK-16" reaches the SILK_WB branch and returns 0x2C (44).
	 */
	public static int getCodecValue(String codec)
	{
		int		codecValue	= 0;

		// Each string equals its constant's name, except the extra aliases "SILK-8" for SILK_NB
		// and "SILK-16" for SILK_WB. A new Codec constant also needs a branch here, or its name
		// maps to INVALID.
		if		(codec.equals("G711U"))
			codecValue	= Codec.G711U.value();
		else if	(codec.equals("G711A"))
			codecValue	= Codec.G711A.value();
		else if	(codec.equals("G722"))
			codecValue	= Codec.G722.value();
		else if	(codec.equals("G723_63"))
			codecValue	= Codec.G723_63.value();
		else if	(codec.equals("G723_53"))
			codecValue	= Codec.G723_53.value();
		else if	(codec.equals("G726_16"))
			codecValue	= Codec.G726_16.value();
		else if	(codec.equals("G726_24"))
			codecValue	= Codec.G726_24.value();
		else if	(codec.equals("G726_32"))
			codecValue	= Codec.G726_32.value();
		else if	(codec.equals("G726_40"))
			codecValue	= Codec.G726_40.value();
		else if	(codec.equals("G729"))
			codecValue	= Codec.G729.value();
		else if	(codec.equals("DVI4"))
			codecValue	= Codec.DVI4.value();
		else if	(codec.equals("DVI4_WB"))
			codecValue	= Codec.DVI4_WB.value();
		else if	(codec.equals("TDVC"))
			codecValue	= Codec.TDVC.value();
		else if	(codec.equals("T38"))
			codecValue	= Codec.T38.value();
		else if	(codec.equals("GSM"))
			codecValue	= Codec.GSM.value();
		else if	(codec.equals("SPEEX"))
			codecValue	= Codec.SPEEX.value();
		else if	(codec.equals("SPEEX_FEC"))
			codecValue	= Codec.SPEEX_FEC.value();
		else if	(codec.equals("SPEEX_WB"))
			codecValue	= Codec.SPEEX_WB.value();
		else if	(codec.equals("SPEEX_WB_FEC"))
			codecValue	= Codec.SPEEX_WB_FEC.value();
		else if	(codec.equals("ILBC30"))
			codecValue	= Codec.ILBC30.value();
		else if	(codec.equals("TEL_EVENT"))
			codecValue	= Codec.TEL_EVENT.value();
		else if	(codec.equals("G722_1"))
			codecValue	= Codec.G722_1.value();
		else if	(codec.equals("G722_2"))
			codecValue	= Codec.G722_2.value();
		else if	(codec.equals("BV_32"))
			codecValue	= Codec.BV_32.value();
		else if	(codec.equals("BV_32_FEC"))
			codecValue	= Codec.BV_32_FEC.value();
		else if	(codec.equals("L16_PCM"))
			codecValue	= Codec.L16_PCM.value();
		else if	(codec.equals("L16_PCM_WB"))
			codecValue	= Codec.L16_PCM_WB.value();
		else if	(codec.equals("L16_PCM_UWB"))
			codecValue	= Codec.L16_PCM_UWB.value();
		else if	(codec.equals("SPEEX_UWB"))
			codecValue	= Codec.SPEEX_UWB.value();
		else if	(codec.equals("DVI4_UWB"))
			codecValue	= Codec.DVI4_UWB.value();
		else if	(codec.equals("G728"))
			codecValue	= Codec.G728.value();
		else if	(codec.equals("ILBC20"))
			codecValue	= Codec.ILBC20.value();
		else if	(codec.equals("L16_PCM_CD"))
			codecValue	= Codec.L16_PCM_CD.value();
		else if	(codec.equals("L16_PCM_LE"))
			codecValue	= Codec.L16_PCM_LE.value();
		else if	(codec.equals("L16_PCM_LE_WB"))
			codecValue	= Codec.L16_PCM_LE_WB.value();
		else if	(codec.equals("L16_PCM_LE_UWB"))
			codecValue	= Codec.L16_PCM_LE_UWB.value();
		else if	(codec.equals("L16_PCM_LE_CD"))
			codecValue	= Codec.L16_PCM_LE_CD.value();
		else if	(codec.equals("AAC_TCC"))
			codecValue	= Codec.AAC_TCC.value();
		else if	(codec.equals("SILK_NB") || codec.equals("SILK-8"))
			codecValue	= Codec.SILK_NB.value();
		else if	(codec.equals("SILK_WB") || codec.equals("SILK-16"))
			codecValue	= Codec.SILK_WB.value();
		else if	(codec.equals("OPUS"))
			codecValue	= Codec.OPUS.value();
		else
			codecValue	= Codec.INVALID.value();

		// The result is an int, not a Codec, so callers that need the enum must map it back
		// themselves.
		return codecValue;
	}
}
