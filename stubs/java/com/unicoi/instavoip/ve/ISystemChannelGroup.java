/*
 * Plain stand-in of the SIP/audio engine SDK's device channel group (InstaVoIP), no audio: only the
 * members VoIPHandler calls.
 */
package com.unicoi.instavoip.ve;

public interface ISystemChannelGroup {

	AudioChannel getMainChannel();

	void start();

	void stop();
}
