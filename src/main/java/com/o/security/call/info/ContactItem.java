/*
 * Holds a contact id, display name, phone number and version; the strings default to empty.
 */
package com.o.security.call.info;

public class ContactItem {
	public int contactId;
	public String displayName = "";
	public String phoneNum = "";
	public int contactsVersion;
}
