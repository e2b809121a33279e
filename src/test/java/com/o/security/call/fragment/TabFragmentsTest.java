/*
 * Tests the dial, call log and contacts pages of TabActivity with the app's database, preferences
 * and stub server seeded first. setUp starts the stub server, signs up a user and calls
 * Stubs.service; tabs() then opens TabActivity with EXTRA_LOGIN and waits until PIN_PHONE_NUMBER
 * is stored, the sign that the 3000 reply was handled. Call logs and secret contacts are written
 * through sql before tabs() so the pages see them when built, and Contacts stands in for the
 * phone's contact list. Each test clicks views by id and checks adapter rows, the dial field,
 * started Intents, toasts and the server's user record.
 */
package com.o.security.call.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.Stubs;
import com.o.security.call.activity.ActivityDeleteCallLog;
import com.o.security.call.activity.ActivityMvoip;
import com.o.security.call.activity.DetailSecretContact;
import com.o.security.call.activity.SelectCountry;
import com.o.security.call.activity.TabActivity;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.info.CallLogInfo;
import com.o.security.call.info.ContactInfo;
import com.o.security.call.stub.StubServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.simple.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** The dial, call log and contacts pages of the tabs, opened as the launcher's path opens them. */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentsTest {

	/**
	 * Indexed by digit value: KEYS[c - '0'] is the key for character c.
	 */
	private static final int[] KEYS = { R.id.ll_dial_center_dial_0, R.id.ll_dial_center_dial_1, R.id.ll_dial_center_dial_2,
			R.id.ll_dial_center_dial_3, R.id.ll_dial_center_dial_4, R.id.ll_dial_center_dial_5, R.id.ll_dial_center_dial_6,
			R.id.ll_dial_center_dial_7, R.id.ll_dial_center_dial_8, R.id.ll_dial_center_dial_9 };
	/**
	 * 86,400,000 ms, used to put a log row on the previous date.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * The same database object the pages read, so rows committed here appear in their lists.
	 */
	private final SecuritySQLiteExecute sql = ((CallApplication) app).securitySql;
	/**
	 * The signed-up user's id, used to build the /test/paid and /test/user paths.
	 */
	private String user;

	/** The phone's contacts as the host's provider gives them to ContactQuery: Data rows of phone numbers. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Columns in this order; every query gets them, even when no rows are added.
			MatrixCursor cur = new MatrixCursor(new String[] { Phone.CONTACT_ID, RawContacts.VERSION, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID });
			// Rows are given only when the first selection argument is Phone.CONTENT_ITEM_TYPE;
			// other queries get an empty cursor.
			if (Phone.CONTENT_ITEM_TYPE.equals(args[0])) {
				// The test expects this to surface as a USA contact with number 2025550111, the +1
				// code taken off.
				cur.addRow(new Object[] { 1, 1, "alice Brown", "+1 202-555-0111", 0 });
				cur.addRow(new Object[] { 2, 1, "김민수", "+82 10-2222-3333", 0 });
				// Same digits as the line-1 number set in the contacts test, so this row stands
				// for the phone's own number, which the list is expected to leave out.
				cur.addRow(new Object[] { 3, 1, "Me", "010-9999-0000", 0 });
			}
			return cur;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		Stubs.server();
		user = Stubs.signedUp();
		Stubs.service();
	}

	/** Opens the tabs with the Intent LoadingActivity sends and waits for the 3000 reply. */
	private ActivityController<TabActivity> tabs() {
		Intent intent = new Intent(app, TabActivity.class).putExtra("EXTRA_LOGIN", true);
		ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class, intent).setup();
		// Tests that need a later 3000 reply remove this key first, so the wait cannot pass on an
		// old value.
		Stubs.waitFor(() -> spf.contains("PIN_PHONE_NUMBER"));
		return tabs;
	}

	/**
	 * Fills only the fields the pages show or filter on before committing the row.
	 */
	private void log(String name, String uniqueId, String number, int type, long regTime) {
		CallLogInfo info = new CallLogInfo();
		info.name = name;
		info.nationUniqueId = uniqueId;
		info.phoneNumber = number;
		info.callType = type;
		info.regTime = regTime;
		sql.commitCallLogInfo(info, app);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void press(Activity activity, String digits) {
		for (char c : digits.toCharArray()) {
			activity.findViewById(KEYS[c - '0']).performClick();
		}
	}

	private static void longPress(ListView lv, int position) {
		// Calls the page's listener directly with a null view and the position as id, so the
		// handler is tested without a real row view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
	}

	@Test
	public void dialKeysCountryQuickListAndCall() throws Exception {
		log("Bob", "USA", "2025550100", CallLogInfo.CALL_TYPE_OUTGOING_CALLS, System.currentTimeMillis());
		// One recent log plus one secret contact gives the two quick-list entries checked below.
		sql.commitSecurityContactInfo(-1, -1, "Kim", "1099998888", "KR", "KOR", "82", -1, "", 1, "");
		ActivityController<TabActivity> controller = tabs();
		TabActivity tab = controller.get();
		assertEquals(0, tab.viewPager.getCurrentItem());

		// the quick list offers the recent number and the secret one
		tab.findViewById(R.id.ll_dial_center_fast_call_log).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_fast).getVisibility());
		ListView fast = (ListView) tab.findViewById(R.id.lv_fast);
		assertEquals(2, fast.getAdapter().getCount());
		// The recent log comes first, the secret contact second.
		assertEquals("1099998888", ((CallLogInfo) fast.getAdapter().getItem(1)).phoneNumber);
		fast.performItemClick(null, 0, 0);
		// Country code and number together: "1" + "2025550100" = "12025550100", and the country
		// label follows.
		assertEquals("12025550100", text(tab, R.id.et_dial_center_input_number));
		assertEquals(app.getString(R.string.country_usa), text(tab, R.id.tv_dial_center_country_name));

		// keys typed with the country code pick the country; unpaid, the call is refused
		tab.findViewById(R.id.btn_dial_center_back).performLongClick();
		tab.findViewById(R.id.btn_dial_center_back).performLongClick();
		assertEquals("", text(tab, R.id.et_dial_center_input_number));
		// The leading 82 is what selects Korea, as the next assertion checks.
		press(tab, "821012345678");
		assertEquals("821012345678", text(tab, R.id.et_dial_center_input_number));
		assertEquals(app.getString(R.string.country_korea), text(tab, R.id.tv_dial_center_country_name));
		tab.findViewById(R.id.rl_call_start).performClick();
		// No paid numbers are registered yet, so the call start gives the payment error toast.
		assertEquals(app.getString(R.string.payment_error), ShadowToast.getTextOfLatestToast());

		// the country button's pick sets the country; the paid user's 3000 on return stores the number
		Stubs.call("/test/paid", "{\"user_id\":\"" + user + "\",\"numbers\":[{\"user_country_cd\":\"82\",\"user_phone\":\"1011112222\",\"user_unique_country_cd\":\"KOR\"}]}");
		tab.findViewById(R.id.btn_dial_center_country_select).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(tab).getNextStartedActivityForResult();
		// Clears the started queue so the wait below can only see the call screen's Intent.
		shadowOf(tab).clearNextStartedActivities();
		SelectCountry select = Robolectric.buildActivity(SelectCountry.class, pick.intent).setup().get();
		((EditText) select.findViewById(R.id.et_search)).setText("Japan");
		((ListView) select.findViewById(R.id.lv_select_country)).performItemClick(null, 0, 0);
		// Removed so the wait below sees the 3000 reply that follows the return, not the one from
		// tabs().
		spf.edit().remove("PIN_PHONE_NUMBER").commit();
		// Pause, result, resume, in the order an activity gets a result back.
		controller.pause();
		shadowOf(tab).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		controller.resume();
		Stubs.waitFor(() -> spf.contains("PIN_PHONE_NUMBER"));
		assertEquals("1011112222", spf.getString("PIN_PHONE_NUMBER", null));
		// The country code changes from 82 to 81 while the national part 1012345678 stays.
		assertEquals("811012345678", text(tab, R.id.et_dial_center_input_number));
		assertEquals(app.getString(R.string.country_japan), text(tab, R.id.tv_dial_center_country_name));

		// a too-short national number is refused; a good one is called through 3200
		tab.findViewById(R.id.btn_dial_center_back).performLongClick();
		press(tab, "12");
		tab.findViewById(R.id.rl_call_start).performClick();
		// The national part 12 is refused; adding 345678 makes 12345678, which is accepted.
		assertEquals(app.getString(R.string.limited_msg_phone_num), ShadowToast.getTextOfLatestToast());
		press(tab, "345678");
		tab.findViewById(R.id.rl_call_start).performClick();
		Intent[] started = new Intent[1];
		// The 3200 request goes over the network, so the call screen starts only after its reply.
		Stubs.waitFor(() -> (started[0] = shadowOf(tab).getNextStartedActivity()) != null);
		assertEquals(ActivityMvoip.class.getName(), started[0].getComponent().getClassName());
		JSONObject state = Stubs.call("/test/user/" + user, null);
		// 81 plus the national number 12345678, as the server recorded it.
		assertEquals("8112345678", state.get("called"));
		// The call screen must get the session id the server handed out, and the stub server's
		// host.
		assertEquals(state.get("mv_id"), started[0].getStringExtra("MV_ID"));
		assertEquals(StubServer.HOST, started[0].getStringExtra("MV_IP"));
		assertTrue(started[0].getIntExtra("MV_PORT", 0) > 0);
		assertEquals("JPN", started[0].getStringExtra("COUNTRY_UNIQUE_ID"));
		assertEquals("12345678", started[0].getStringExtra("PHONE_NUMBER"));

		// a reply that comes after the tabs are closed starts no call
		tab.findViewById(R.id.rl_call_start).performClick();
		// Grabbed before the tabs close so the test can wait on it after destroy.
		Dialog progress = ShadowDialog.getLatestDialog();
		controller.pause().stop().destroy();
		Stubs.waitFor(() -> !progress.isShowing());
		// Once the reply is handled after destroy, no activity has been started.
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void callLogDatesCategoriesDialDeleteAndDeleteScreen() {
		long now = System.currentTimeMillis();
		// Two rows today, one second apart, and one a day earlier, in three call types.
		log("Ann", "KOR", "1011111111", CallLogInfo.CALL_TYPE_MISSED_CALLS, now);
		log("Bob", "USA", "2025550100", CallLogInfo.CALL_TYPE_OUTGOING_CALLS, now - 1000);
		log("Cho", "KOR", "1033333333", CallLogInfo.CALL_TYPE_INCOMMING_CALLS, now - DAY);
		TabActivity tab = tabs().get();
		tab.findViewById(R.id.ll_call_log).performClick();
		// Lets the page switch finish before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, tab.viewPager.getCurrentItem());
		ListView lv = (ListView) tab.findViewById(R.id.lv_call_log);
		// a date header above each day's rows, newest first
		SimpleDateFormat day = new SimpleDateFormat("yyyy / MM / dd");
		String[] rows = { day.format(new Date(now)), "1011111111", "2025550100", day.format(new Date(now - DAY)), "1033333333" };
		assertEquals(rows.length, lv.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			CallLogInfo row = (CallLogInfo) lv.getAdapter().getItem(i);
			// Header rows have dataType 0 and carry the date in name; call rows are compared by
			// number.
			assertEquals(rows[i], row.dataType == 0 ? row.name : row.phoneNumber);
		}

		tab.findViewById(R.id.ll_call_log_category).performClick();
		tab.findViewById(R.id.ll_missed_calls).performClick();
		assertEquals(app.getString(R.string.call_log_missed_calls), text(tab, R.id.tv_selected));
		// The missed filter leaves today's header and Ann.
		assertEquals(2, lv.getAdapter().getCount());
		longPress(lv, 1);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button is the one that deletes here, as the empty view and the database
		// count of 2 of 3 show.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_empty).getVisibility());
		assertEquals(2, sql.getCallLogInfo(app).size());

		tab.findViewById(R.id.ll_call_log_category).performClick();
		tab.findViewById(R.id.ll_view_all).performClick();
		// Header, Bob, header, Cho once Ann's row is gone.
		assertEquals(4, lv.getAdapter().getCount());
		// Position 1 is Bob, so the dial page gets "1" + his number.
		lv.performItemClick(null, 1, 1);
		assertEquals(0, tab.viewPager.getCurrentItem());
		assertEquals("12025550100", text(tab, R.id.et_dial_center_input_number));

		tab.findViewById(R.id.ll_go_delete).performClick();
		assertEquals(ActivityDeleteCallLog.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void contactsSyncedAndSecretSearchDialDetailDelete() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ShadowTelephonyManager sim = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// Korean SIM values; the line-1 number matches the provider's "Me" row.
		sim.setSimOperator("45005");
		sim.setSimCountryIso("kr");
		sim.setSimOperatorName("SKTelecom");
		sim.setLine1Number("01099990000");
		sql.commitSecurityContactInfo(-1, -1, "Zed", "1077776666", "KR", "KOR", "82", -1, "", 1, "");
		TabActivity tab = tabs().get();
		tab.findViewById(R.id.ll_contacts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) tab.findViewById(R.id.lv_contacts);
		// phone mode: A header, alice, ㄱ header, 김민수; the phone's own number is left out
		Stubs.waitFor(() -> lv.getAdapter().getCount() == 4);
		ContactInfo alice = (ContactInfo) lv.getAdapter().getItem(1);
		assertEquals("A", ((ContactInfo) lv.getAdapter().getItem(0)).name);
		assertEquals("USA", alice.nationUniqueId);
		assertEquals("2025550111", alice.phoneNumber);
		assertEquals("김민수", ((ContactInfo) lv.getAdapter().getItem(3)).name);

		EditText search = (EditText) tab.findViewById(R.id.et_search);
		// Each search leaves one row: the name in another case, the initial consonants of 김민수, and
		// part of the number.
		for (String s : new String[] { "ALICE", "ㄱㅁ", "2222" }) {
			search.setText(s);
			assertEquals(s, 1, lv.getAdapter().getCount());
		}
		assertEquals("1022223333", ((ContactInfo) lv.getAdapter().getItem(0)).phoneNumber);
		lv.performItemClick(null, 0, 0);
		assertEquals(0, tab.viewPager.getCurrentItem());
		// Dialled as country code 82 plus 1022223333.
		assertEquals("821022223333", text(tab, R.id.et_dial_center_input_number));

		search.setText("");
		tab.findViewById(R.id.tv_secret_contacts).performClick();
		// The secret list holds a header and Zed.
		assertEquals(2, lv.getAdapter().getCount());
		ContactInfo zed = (ContactInfo) lv.getAdapter().getItem(1);
		assertEquals("Zed", zed.name);
		Dialog before = ShadowDialog.getLatestDialog();
		longPress(lv, 0);
		// A long press on the header row opens no dialog, so the latest dialog is unchanged.
		assertSame(before, ShadowDialog.getLatestDialog());
		longPress(lv, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_1).performClick();
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(DetailSecretContact.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the contact's seq.
		assertEquals(zed.seq, detail.getIntExtra("EXTRA_CONTACT_SEQ", -1));

		longPress(lv, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_2).performClick();
		// Deleting the only secret contact removes its header too, leaving no rows.
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(sql.getContactList(ContactInfo.FLAG_SECURITY_CONTACT).isEmpty());
	}
}
