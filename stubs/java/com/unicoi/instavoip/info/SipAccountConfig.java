/*
 * Plain stand-in of the SIP/audio engine SDK's account settings (InstaVoIP), no audio: only the
 * members VoIPHandler calls. The proxy, user and password decide where callmgr.Account connects and
 * what it registers; the other settings are taken and have no effect.
 */
package com.unicoi.instavoip.info;

public class SipAccountConfig {

	public enum TransportType {
		AUTO
	}

	public enum ProtectionOption {
		DISABLED
	}

	public static class Factory {

		public static SipAccountConfig build() {
			return new SipAccountConfig();
		}
	}

	private String user;
	private String proxyServer;
	private int proxyPort;
	private String authUsername;
	private String authPassword;

	public void setEnabled(boolean enabled) {
	}

	public void setLabel(String label) {
	}

	public void setDisplayName(String displayName) {
	}

	public void configureDomainUser(String user, String domain) {
		this.user = user;
	}

	public void setRegistrarAddressCaching(boolean caching) {
	}

	public void setLocalPort(int port) {
	}

	public void setProxyServer(String server) {
		proxyServer = server;
	}

	public void setProxyPort(int port) {
		proxyPort = port;
	}

	public void setAuthUsername(String username) {
		authUsername = username;
	}

	public void setAuthPassword(String password) {
		authPassword = password;
	}

	public void setChild(String key, String value) {
	}

	public void setChild(String key, boolean value) {
	}

	public void setTransport(TransportType transport) {
	}

	public void setRtpSecurityPreference(ProtectionOption option) {
	}

	/** The proxy the account connects to. */
	public String proxyServer() {
		return proxyServer;
	}

	public int proxyPort() {
		return proxyPort;
	}

	/** The user the account registers: the auth user, else the domain user. */
	public String authUsername() {
		return authUsername != null ? authUsername : user;
	}

	public String authPassword() {
		return authPassword;
	}
}
