/*
 * Checks the main tab screen after a signed-up launch. The page it opens on comes from
 * MAIN_LAST_TAP_POSITION, and each tab button switches the pager and stores its index. The badge
 * counts unread missed calls from the call log. The expiry label follows PIN_END_DTM as that value
 * changes. Call-log rows are written through the application's SecuritySQLiteExecute before
 * launch.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.Stubs;
import com.o.security.call.info.CallLogInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(app);

	private static String text(TabActivity tabs, int id) {
		return ((TextView) tabs.findViewById(id)).getText().toString();
	}

	/**
	 * Writes one call-log row for a fixed contact at the current time; isRead 0 marks it unread.
	 */
	private void log(int callType, int isRead) {
		CallLogInfo info = new CallLogInfo();
		info.name = "Kim";
		info.nationUniqueId = "KOR";
		info.phoneNumber = "1012345678";
		info.callType = callType;
		info.isRead = isRead;
		info.regTime = System.currentTimeMillis();
		((CallApplication) app).securitySql.commitCallLogInfo(info, app);
	}

	@Test
	public void tabButtonsShowTheirPagesFromTheStoredOne() throws Exception {
		Stubs.server();
		Stubs.signedUp();
		// Stored before launch so the screen opens on page 2 rather than the first page.
		spf.edit().putInt("MAIN_LAST_TAP_POSITION", 2).commit();
		TabActivity tabs = (TabActivity) Stubs.launch();
		assertEquals(2, tabs.viewPager.getCurrentItem());
		// The buttons are in page order, so clicking buttons[i] must show page i and store i.
		int[] buttons = { R.id.ll_dial, R.id.ll_call_log, R.id.ll_contacts, R.id.ll_settings };
		for (int i = 0; i < buttons.length; i++) {
			tabs.findViewById(buttons[i]).performClick();
			assertEquals(i, tabs.viewPager.getCurrentItem());
			assertEquals(i, spf.getInt("MAIN_LAST_TAP_POSITION", -1));
		}
	}

	@Test
	public void badgeCountsUnreadMissedCallsAndExpiryCountsDown() throws Exception {
		Stubs.server();
		String id = Stubs.signedUp();
		Stubs.call("/test/paid", "{\"user_id\":\"" + id
				+ "\",\"days\":3,\"numbers\":[{\"user_country_cd\":\"82\",\"user_phone\":\"1011112222\",\"user_unique_country_cd\":\"KOR\"}]}");
		// Of these four rows only the two unread missed calls count; the read missed call and the
		// unread incoming call do not, which gives "2".
		log(CallLogInfo.CALL_TYPE_MISSED_CALLS, 0);
		log(CallLogInfo.CALL_TYPE_MISSED_CALLS, 0);
		log(CallLogInfo.CALL_TYPE_MISSED_CALLS, 1);
		log(CallLogInfo.CALL_TYPE_INCOMMING_CALLS, 0);
		TabActivity tabs = (TabActivity) Stubs.launch();
		assertEquals("2", text(tabs, R.id.tv_unread_count));

		// Login stores PIN_END_DTM from the paid days after launch, so the test waits for it
		// first.
		Stubs.waitFor(() -> spf.getLong("PIN_END_DTM", 0) > 0);
		// Half a second of main-looper time lets the label refresh from the stored end time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Expiration : 3 days", text(tabs, R.id.tv_expire));
		// With 90 minutes left, the label reads "2 hours", so it does not round down to 1 hour.
		spf.edit().putLong("PIN_END_DTM", System.currentTimeMillis() + 90 * 60000).commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Expiration : 2 hours", text(tabs, R.id.tv_expire));
	}
}
