/*
 * Checks that ActivityDeleteCallLog removes the ticked call log rows, or all of them, after
 * confirmation. log writes outgoing call rows through the application's securitySql, the screen
 * lists them, and confirm presses OK, accepts the dialog and checks the screen finishes. The rows
 * left in the database are then compared with what was kept.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.info.CallLogInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityDeleteCallLogTest {

	/**
	 * One day in milliseconds, 86,400,000, used to spread three rows over three days.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final Application app = RuntimeEnvironment.getApplication();
	private final SecuritySQLiteExecute sql = ((CallApplication) app).securitySql;

	/**
	 * Writes an outgoing call through the same helper the screen reads; the name is "n" followed
	 * by the number.
	 */
	private void log(String number, long regTime) {
		CallLogInfo info = new CallLogInfo();
		info.name = "n" + number;
		info.nationUniqueId = "KOR";
		info.phoneNumber = number;
		info.callType = CallLogInfo.CALL_TYPE_OUTGOING_CALLS;
		info.regTime = regTime;
		sql.commitCallLogInfo(info, app);
	}

	/**
	 * OK only asks; the dialog's negative button confirms, and idling the main looper lets the
	 * deletion run before the finishing check.
	 */
	private static void confirm(ActivityDeleteCallLog activity) {
		activity.findViewById(R.id.tv_btn_ok).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deletesTheTickedRowsOrAll() {
		// DBEN_KEY is set before any row is written or read and stays the same for the whole test.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DBEN_KEY", "0123456789abcdef").commit();
		long now = System.currentTimeMillis();
		log("1011111111", now);
		log("1022222222", now - DAY);
		log("1033333333", now - 2 * DAY);

		ActivityDeleteCallLog activity = Robolectric.buildActivity(ActivityDeleteCallLog.class).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.lv_call_log);
		// Only rows whose dataType is 1 are clicked; others in the adapter are skipped.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			CallLogInfo row = (CallLogInfo) lv.getAdapter().getItem(i);
			if (row.dataType == 1) {
				lv.performItemClick(null, i, i);
				// Two clicks leave 1011111111 unticked, so it is the one row left.
				if (row.phoneNumber.equals("1011111111")) {
					// a second click unticks
					lv.performItemClick(null, i, i);
				}
			}
		}
		confirm(activity);
		List<CallLogInfo> left = sql.getCallLogInfo(app);
		assertEquals(1, left.size());
		assertEquals("1011111111", left.get(0).phoneNumber);

		// A new row is added so the check-all path has more than one row to remove.
		log("1044444444", now);
		ActivityDeleteCallLog all = Robolectric.buildActivity(ActivityDeleteCallLog.class).setup().get();
		// iv_check_all ticks every row, so confirming empties the table.
		all.findViewById(R.id.iv_check_all).performClick();
		confirm(all);
		assertTrue(sql.getCallLogInfo(app).isEmpty());
	}
}
