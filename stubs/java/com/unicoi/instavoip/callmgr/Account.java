/*
 * Plain stand-in of the SIP/audio engine SDK's SIP account (InstaVoIP), no audio. Its signalling is
 * real: one TCP connection to the configured proxy:port, speaking the line protocol (lines of UTF-8
 * text). App to server: REGISTER <user> <password>, INVITE <number>, ACCEPT, REJECT, DTMF <digit>,
 * BYE, UNREGISTER. Server to app: REGISTERED | FORBIDDEN, RINGING, ANSWERED,
 * INVITE <from> <display>, BYE. A reader thread turns the server's lines into Interface events.
 * The line carries one call at a time.
 */
package com.unicoi.instavoip.callmgr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.unicoi.instavoip.callmgr.Interface.Event;
import com.unicoi.instavoip.info.SipAccountConfig;

public class Account {

	public enum Status {
		CONFIGURED, PROXY_REGISTERING, P2P_REGISTERED, PROXY_REGISTERED
	}

	/** The engine's pause before a restart registers again. */
	private static final long RETRY_MS = 1000;

	private final Interface owner;
	private final SipAccountConfig config;
	/** Set as this account's status events are taken (Interface.getNextEvent). */
	volatile Status status = Status.CONFIGURED;
	/** Between activation and deactivation (or the interface's end). */
	private boolean active;
	private Socket socket;
	private Writer out;
	/** The call on the line. */
	private Call call;

	Account(Interface owner, SipAccountConfig config) {
		this.owner = owner;
		this.config = config;
	}

	public Status status() {
		return status;
	}

	/** Registers again after the retry pause, on a new connection if the last one is gone. */
	public void restart() {
		Thread retry = new Thread(() -> {
			try {
				Thread.sleep(RETRY_MS);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (this) {
				if (active) {
					activate();
				}
			}
		}, "InstaVoIP restart");
		retry.setDaemon(true);
		retry.start();
	}

	public Call newCall() {
		return new Call(this, null, null);
	}

	/** PROXY_REGISTERING, then REGISTER; a new connection is opened if there is none. */
	synchronized void activate() {
		active = true;
		post(Event.Type.ACCOUNT_STATUS, Status.PROXY_REGISTERING, null, 0, null);
		if (socket != null) {
			send("REGISTER " + config.authUsername() + " " + config.authPassword());
			return;
		}
		Socket s = new Socket();
		socket = s;
		Thread reader = new Thread(() -> read(s), "InstaVoIP account");
		reader.setDaemon(true);
		reader.start();
	}

	synchronized void deactivate() {
		send("UNREGISTER");
		close();
		status = Status.CONFIGURED;
	}

	/** Ends the account's activity and closes the connection; no event follows. */
	synchronized void close() {
		active = false;
		drop();
	}

	private void drop() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		socket = null;
		out = null;
		call = null;
	}

	/** Puts a new outgoing call on the line: CALL_OUTGOING. */
	synchronized void outgoing(Call c, String number) {
		c.user = number;
		if (call == null) {
			call = c;
		}
		post(Event.Type.CALL_OUTGOING, null, c, 0, null);
	}

	/** INVITE, then CALL_DIALING; CALL_ERROR when the call cannot go on the line. */
	synchronized void dial(Call c) {
		if (send(c, "INVITE " + c.user)) {
			post(Event.Type.CALL_DIALING, null, c, 0, null);
		} else {
			c.ended = true;
			if (call == c) {
				call = null;
			}
			post(Event.Type.CALL_ERROR, null, c, 0, "not connected");
		}
	}

	/** Ends a call once: its last line goes out if it is the line's call, then CALL_HANGUP. */
	synchronized void end(Call c, String text) {
		if (c.ended) {
			return;
		}
		c.ended = true;
		if (call == c) {
			send(text);
			call = null;
		}
		post(Event.Type.CALL_HANGUP, null, c, 0, null);
	}

	/** Sends a line for a call; only the line's call has the line. */
	synchronized boolean send(Call c, String text) {
		return c == call && send(text);
	}

	private synchronized boolean send(String text) {
		if (out == null) {
			return false;
		}
		try {
			out.write(text + "\n");
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Connects, registers, then reads the server's lines until the connection ends. */
	private void read(Socket s) {
		try {
			s.connect(new InetSocketAddress(config.proxyServer(), config.proxyPort()));
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			synchronized (this) {
				out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
				send("REGISTER " + config.authUsername() + " " + config.authPassword());
			}
			String line;
			while ((line = in.readLine()) != null) {
				heard(line);
			}
		} catch (Exception e) {
		}
		lost(s);
	}

	private synchronized void heard(String line) {
		String[] word = line.trim().split(" ", 3);
		switch (word[0]) {
		case "REGISTERED":
			post(Event.Type.ACCOUNT_STATUS, Status.PROXY_REGISTERED, null, 0, null);
			break;
		case "FORBIDDEN":
			post(Event.Type.ACCOUNT_ERROR, Status.CONFIGURED, null, 0, null);
			break;
		case "RINGING":
			if (call != null) {
				post(Event.Type.CALL_RINGBACK, null, call, 180, null);
			}
			break;
		case "ANSWERED":
			if (call != null) {
				post(Event.Type.CALL_ACTIVE, null, call, 0, null);
			}
			break;
		case "INVITE":
			Call c = new Call(this, word.length > 1 ? word[1] : null, word.length > 2 ? word[2] : null);
			if (call == null) {
				call = c;
			}
			post(Event.Type.CALL_INCOMING, null, c, 0, null);
			break;
		case "BYE":
			if (call != null) {
				c = call;
				c.ended = true;
				call = null;
				post(Event.Type.CALL_HANGUP, null, c, 0, null);
			}
			break;
		default:
			break;
		}
	}

	/** The connection failed or the server dropped it: CALL_ERROR for a call on it, then ACCOUNT_ERROR. */
	private synchronized void lost(Socket s) {
		if (s != socket) {
			return;
		}
		Call c = call;
		drop();
		if (c != null) {
			c.ended = true;
			post(Event.Type.CALL_ERROR, null, c, 0, "connection lost");
		}
		post(Event.Type.ACCOUNT_ERROR, Status.CONFIGURED, null, 0, null);
	}

	private void post(Event.Type type, Status newStatus, Call c, int sipResponseCode, String callError) {
		owner.post(new Event(type, this, newStatus, c, sipResponseCode, callError));
	}
}
