/*
 * Plain stand-in of the SIP/audio engine SDK's log (InstaVoIP), no audio: only the members
 * VoIPHandler calls. It logs nothing.
 */
package com.unicoi.instavoip;

public class Syslog {

	public enum Severity {
		TRACE
	}

	private static final Syslog INSTANCE = new Syslog();

	public static Syslog instance() {
		return INSTANCE;
	}

	public void init() {
	}

	public void setSeverity(Severity severity) {
	}

	public void sinkInitPrintf() {
	}

	public void setRawPrintfEnable(boolean enable) {
	}

	public void cleanUp() {
	}
}
