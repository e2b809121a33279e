/*
 * Plain stand-in of the SIP/audio engine SDK's call (InstaVoIP), no audio: its controls go to its
 * account's line (see Account); its audio side only remembers the conversation it was added to.
 */
package com.unicoi.instavoip.callmgr;

import com.unicoi.instavoip.ve.AudioChannel;
import com.unicoi.instavoip.ve.RtpAudioChannel;

public class Call {

	public enum StreamMode {
		AUDIO
	}

	private final Account account;
	/** The other party: the number dialled, or who calls. */
	String user;
	private final String display;
	/** Set once the call is over (guarded by the account). */
	boolean ended;
	private final RtpAudioChannel audioChannel = new RtpAudioChannel();
	private Conversation conversation;

	Call(Account account, String user, String display) {
		this.account = account;
		this.user = user;
		this.display = display;
	}

	/** Calls number: CALL_OUTGOING follows, and dial() sends it. */
	public void outgoing(String number) {
		account.outgoing(this, number);
	}

	/** INVITE <number>, then CALL_DIALING. */
	public void dial() {
		account.dial(this);
	}

	/** ACCEPT; the server's ANSWERED makes it CALL_ACTIVE. */
	public void accept() {
		account.send(this, "ACCEPT");
	}

	/** REJECT, then CALL_HANGUP. */
	public void reject() {
		account.end(this, "REJECT");
	}

	/** BYE, then CALL_HANGUP. */
	public void disconnect() {
		account.end(this, "BYE");
	}

	/** BYE, then CALL_HANGUP. */
	public void abort() {
		account.end(this, "BYE");
	}

	public void onHold() {
	}

	public void offHold() {
	}

	public void sendDtmf(char digit) {
		account.send(this, "DTMF " + digit);
	}

	public String user() {
		return user;
	}

	public String display() {
		return display;
	}

	public void addToConversation(Conversation conversation) {
		this.conversation = conversation;
	}

	public boolean hasStream(StreamMode mode) {
		return conversation != null;
	}

	public void removeFromConversation() {
		conversation = null;
	}

	public AudioChannel audioChannel() {
		return audioChannel;
	}
}
