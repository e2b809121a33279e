/*
 * Plain stand-in of the SIP/audio engine SDK's Android device channel group (InstaVoIP), no audio:
 * it opens no audio device; it only has a main channel.
 */
package com.unicoi.instavoip.ve.android;

import com.unicoi.instavoip.VoiceEngine;
import com.unicoi.instavoip.ve.AudioChannel;
import com.unicoi.instavoip.ve.ISystemChannelGroup;

public class SystemChannelGroup implements ISystemChannelGroup {

	public static class Factory {

		public static ISystemChannelGroup build(int audioDriver, VoiceEngine.SamplingRate rate, AudioChannel.EchoCanceller echoCanceller, int audioSource, int audioManager) {
			return new SystemChannelGroup();
		}

		public static void destroy(ISystemChannelGroup group) {
		}
	}

	private final AudioChannel mainChannel = new AudioChannel();

	@Override
	public AudioChannel getMainChannel() {
		return mainChannel;
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}
}
