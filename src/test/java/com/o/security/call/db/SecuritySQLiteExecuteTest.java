/*
 * Tests SecuritySQLiteExecute directly through the application's instance. Call logs are written
 * using the DBEN_KEY preference and read back as plain values, while the raw columns differ from
 * them. A log with no name still saves. A second write for the same phone contact changes its
 * name. An alarm round-trips, with its day flags turned into a weeks array.
 */
package com.o.security.call.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.o.security.call.CallApplication;
import com.o.security.call.info.CallLogInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecuritySQLiteExecuteTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SecuritySQLiteExecute sql = ((CallApplication) app).securitySql;

	@Test
	public void callLogIsStoredEncryptedAndReadsBack() {
		// The call-log methods take the application, and the key is set first so that writing and
		// reading both use the same 16-character value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DBEN_KEY", "0123456789abcdef").commit();
		CallLogInfo info = new CallLogInfo();
		info.name = "Kim";
		info.nationUniqueId = "KOR";
		info.phoneNumber = "1012345678";
		info.callType = CallLogInfo.CALL_TYPE_OUTGOING_CALLS;
		info.regTime = 1000L;
		sql.commitCallLogInfo(info, app);

		List<CallLogInfo> logs = sql.getCallLogInfo(app);
		assertEquals(1, logs.size());
		assertEquals("Kim", logs.get(0).name);
		assertEquals("KOR", logs.get(0).nationUniqueId);
		assertEquals("1012345678", logs.get(0).phoneNumber);
		assertEquals(CallLogInfo.CALL_TYPE_OUTGOING_CALLS, logs.get(0).callType);

		// Opening the database file read-only, without going through the class, shows the values
		// as they sit in the columns.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("security_call.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cur = db.rawQuery("SELECT name, nation_unique_id, phone_number FROM call_log", null);
		cur.moveToFirst();
		// The stored columns must differ from the plain values that getCallLogInfo returned above.
		assertNotEquals("Kim", cur.getString(0));
		assertNotEquals("KOR", cur.getString(1));
		assertNotEquals("1012345678", cur.getString(2));
		cur.close();
		db.close();
	}

	@Test
	public void callLogWithoutNameIsStored() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DBEN_KEY", "0123456789abcdef").commit();
		CallLogInfo info = new CallLogInfo();
		info.nationUniqueId = "KOR";
		info.phoneNumber = "1012345678";
		// A null name must not stop the write: the method reports success and the number reads
		// back.
		assertTrue(sql.commitCallLogInfo(info, app));
		assertEquals("1012345678", sql.getCallLogInfo(app).get(0).phoneNumber);
	}

	@Test
	public void editedPhoneContactUpdatesItsName() {
		sql.commitPhoneContactInfo(7, 1, "Kim", "1012345678", "KR", "KOR", "82", 0, "", 0, "");
		// The same first argument 7 with a new second value 2 must leave the lookup by number and
		// KR returning the newer name.
		sql.commitPhoneContactInfo(7, 2, "Kim Lee", "1012345678", "KR", "KOR", "82", 0, "", 0, "");
		assertEquals("Kim Lee", sql.existsContact("1012345678", "KR").name);
	}

	@Test
	public void alarmRoundTripsWithItsWeeks() {
		AlarmConstants alarm = new AlarmConstants();
		alarm.sun = 1;
		alarm.wed = 1;
		alarm.startHour = 9;
		alarm.startMin = 30;
		alarm.endHour = 18;
		alarm.endMin = 15;
		sql.insertAlarm(alarm);

		AlarmConstants stored = sql.getAlarmList().get(0);
		// Days map to array slots, sun to index 1 and wed to index 4, leaving index 0 at zero.
		assertArrayEquals(new int[] { 0, 1, 0, 0, 1, 0, 0, 0 }, stored.weeks);
		assertEquals(9, stored.startHour);
		assertEquals(30, stored.startMin);
		assertEquals(18, stored.endHour);
		assertEquals(15, stored.endMin);
		// A newly inserted alarm reads back as active even though isActive was never set.
		assertEquals(1, stored.isActive);
	}
}
