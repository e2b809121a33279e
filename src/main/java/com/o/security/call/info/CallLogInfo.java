/*
 * Holds one call-log row or section header, plus constants for call-type filters, contact source
 * and row kind.
 */
package com.o.security.call.info;

public class CallLogInfo{
	public final static int CALL_TYPE_VIEW_ALL 			= 0;
	public final static int CALL_TYPE_MISSED_CALLS 		= 1;
	public final static int CALL_TYPE_OUTGOING_CALLS 	= 2;
	public final static int CALL_TYPE_INCOMMING_CALLS 	= 3;
	public final static int FLAG_PHONE_CONTACT 			= 0;
	public final static int FLAG_SECURITY_CONTACT 		= 1;
	public final static int DATA_HEADER 				= 0;
	public final static int DATA_BODY 					= 1;
	public String nationUniqueId;
	public String phoneNumber;
	public String name;
	public String photoId;
	public String date;
	public String time;
	public int callType;
	public int isSecurity;
	/**
	 * New objects count as headers until set to DATA_BODY, and isRead starts at 1.
	 */
	public int dataType = DATA_HEADER;
	public int isRead = 1;
	public int seq;
	public long regTime;
	public long endtime;
	public boolean isCheck;
}
