/*
 * Public fields only, with no logic. weeks has 8 slots so that indexes 1 to 7 can be used
 * directly; slot 0 is left unused.
 */
package com.o.security.call.db;

/**
 * One row of alarm_info: the days and hours in which incoming calls are blocked. Days are 1 when
 * chosen; weeks is indexed in the order of the day views, 1 Monday (column sun) to 7 Sunday (sat).
 */
public class AlarmConstants {
	public int seq;
	public int sun, mon, tue, wed, thu, fri, sat;
	public int startHour, startMin, endHour, endMin;
	public int isActive;
	public int[] weeks = new int[8];
}
