/*
 * Plain stand-in of the SIP/audio engine SDK's call manager interface (InstaVoIP), no audio: its
 * accounts signal over the line protocol (see Account), and what they hear is queued here as
 * events for getNextEvent. Factory.destroy closes every connection and queues EXIT.
 */
package com.unicoi.instavoip.callmgr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.unicoi.instavoip.info.SipAccountConfig;

public class Interface {

	public static class Factory {

		public static Interface build() {
			return new Interface();
		}

		/** Closes every connection and ends the event handler with EXIT. */
		public static void destroy(Interface i) {
			i.accounts.close();
			i.events.clear();
			i.events.add(new Event(Event.Type.EXIT, null, null, null, 0, null));
			i.awaitEventHandlerStopped();
		}
	}

	/** The accounts of this interface. */
	public static class Accounts {

		private final Interface owner;
		private final List<Account> list = new ArrayList<>();

		Accounts(Interface owner) {
			this.owner = owner;
		}

		public synchronized Account addNew(SipAccountConfig config) {
			Account account = new Account(owner, config);
			list.add(account);
			return account;
		}

		/** Connects and registers every account. */
		public synchronized void activateAll() {
			for (Account account : list) {
				account.activate();
			}
		}

		/** Unregisters every account and closes its connection. */
		public synchronized void deactivateAll() {
			for (Account account : list) {
				account.deactivate();
			}
		}

		synchronized void close() {
			for (Account account : list) {
				account.close();
			}
		}
	}

	/** What happened to an account or a call. */
	public static class Event {

		public enum Type {
			ACCOUNT_STATUS, ACCOUNT_ERROR, CALL_INCOMING, CALL_OUTGOING, CALL_DIALING, CALL_RINGBACK, CALL_ACTIVE, CALL_ERROR, CALL_HANGUP, EXIT
		}

		private final Type type;
		private final Account account;
		private final Account.Status status;
		private final Call call;
		private final int sipResponseCode;
		private final String callError;

		Event(Type type, Account account, Account.Status status, Call call, int sipResponseCode, String callError) {
			this.type = type;
			this.account = account;
			this.status = status;
			this.call = call;
			this.sipResponseCode = sipResponseCode;
			this.callError = callError;
		}

		public Type type() {
			return type;
		}

		public Account account() {
			return account;
		}

		public Call call() {
			return call;
		}

		/** 180 for ringing, else 0. */
		public int sipResponseCode() {
			return sipResponseCode;
		}

		public String callError() {
			return callError;
		}
	}

	private final Accounts accounts = new Accounts(this);
	private final BlockingQueue<Event> events = new LinkedBlockingQueue<>();
	private boolean eventHandlerRunning;

	public Accounts accounts() {
		return accounts;
	}

	public synchronized void signalEventHandlerStarted() {
		eventHandlerRunning = true;
	}

	public synchronized void signalEventHandlerStopped() {
		eventHandlerRunning = false;
		notifyAll();
	}

	/** The next event, or null when none is queued (or the wait is interrupted). An account's status changes as its event is taken. */
	public Event getNextEvent(boolean block) {
		Event event;
		try {
			event = block ? events.take() : events.poll();
		} catch (InterruptedException e) {
			return null;
		}
		if (event != null && event.status != null) {
			event.account.status = event.status;
		}
		return event;
	}

	public void deleteEvent(Event event) {
	}

	void post(Event event) {
		events.add(event);
	}

	/** Waits (2 s at most) until the event handler has taken EXIT and said it stopped. */
	private synchronized void awaitEventHandlerStopped() {
		long end = System.currentTimeMillis() + 2000;
		long left;
		while (eventHandlerRunning && (left = end - System.currentTimeMillis()) > 0) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
