package com.o.security.call.define;

/**
 * Values the client shares with its servers.
 */
public class DefineClientInfo {

	/** ARIA key of the packets sent to the call servers. */
	public static final String ARIA_KEY = "o7SecurityCall16";
}
