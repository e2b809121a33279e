/*
 * Holds a user's country codes, phone, master flag and start and end strings, all defaulting to
 * empty.
 */
package com.o.security.call.info;

public class PhonePinInfo {
	public String userCountryCd = "";
	public String userPhone = "";
	public String userUniqueCountryCd = "";
	public String isMaster = "";
	public String startDtm = "";
	public String endDtm = "";
	
}
