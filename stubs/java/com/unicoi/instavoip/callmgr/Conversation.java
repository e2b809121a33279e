/*
 * Plain stand-in of the SIP/audio engine SDK's conversation (InstaVoIP), no audio: it mixes and
 * plays nothing; it only remembers which audio channels were added.
 */
package com.unicoi.instavoip.callmgr;

import java.util.ArrayList;
import java.util.List;

import com.unicoi.instavoip.VoiceEngine;
import com.unicoi.instavoip.ve.AudioChannel;

public class Conversation {

	public static class Factory {

		public static Conversation build() {
			return new Conversation();
		}

		public static void destroy(Conversation conversation) {
		}
	}

	/** The conversation's audio side. */
	public static class Audio {

		private final List<AudioChannel> channels = new ArrayList<>();

		public List<AudioChannel> channels() {
			return channels;
		}
	}

	private final Audio audio = new Audio();

	public void addAudioChannel(AudioChannel channel) {
		audio.channels.add(channel);
	}

	public void removeAudioChannel(AudioChannel channel) {
		audio.channels.remove(channel);
	}

	public void playTone(VoiceEngine.Tone tone) {
	}

	public void stopTone() {
	}

	public Audio audio() {
		return audio;
	}
}
