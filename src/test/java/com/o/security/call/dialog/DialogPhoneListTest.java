/*
 * Drives the sub-number dialogs against the stub server from a signed-in paid user. paidUser
 * registers that user and three numbers on the server and stores the id on the phone; list3070
 * sends request 3070 through HttpSendTask and parses the reply with Parse3000 into the numbers the
 * dialog offers. Each test then builds DialogPhoneList or DialogPhoneDel on that list and clicks
 * through it. A successful request shows up as a call to the shared listener, so tests wait on the
 * counter and then read the preferences and the server's record of the sub. A refused or failed
 * request shows up only as the network-check dialog.
 */
package com.o.security.call.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.o.security.call.R;
import com.o.security.call.Stubs;
import com.o.security.call.info.PhonePinInfo;
import com.o.security.call.utils.DeviceInfoUtil;
import com.o.security.call.utils.socket.HttpSendTask;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.parse.Parse3000;

import java.net.ServerSocket;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sub number: DialogPhoneList opened with the numbers 3070 lists (as ActivityMyInfo does), 3075
 * to add, DialogPhoneDel and 3080 to delete, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogPhoneListTest {

	/**
	 * Written by paidUser to sign the user in, then read after each request to see what the
	 * dialogs stored.
	 */
	private final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private Activity activity;
	/**
	 * One running total for every dialog in a test, so the waits compare against 1, then 2, rather
	 * than resetting between requests.
	 */
	private int updates;
	private final DialogUtils.OnPhoneListDialogListener listener = () -> updates++;

	/** A paid user signed in here: the master number and two that can be added as sub. */
	private void paidUser(String id) throws Exception {
		Stubs.server();
		Stubs.call("/test/user", "{\"user_id\":\"" + id + "\",\"user_pwd\":\"pw\",\"device_id\":\"dev-" + id + "\"}");
		Stubs.call("/test/paid", "{\"user_id\":\"" + id + "\",\"numbers\":["
				+ "{\"user_country_cd\":\"1\",\"user_phone\":\"2025550100\",\"user_unique_country_cd\":\"USA\"},"
				+ "{\"user_country_cd\":\"1\",\"user_phone\":\"2025550101\",\"user_unique_country_cd\":\"USA\"},"
				+ "{\"user_country_cd\":\"44\",\"user_phone\":\"2071234567\",\"user_unique_country_cd\":\"GBR\"}]}");
		// Uses the same "dev-" + id value registered as device_id on the server above.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("dev-" + id);
		// commit rather than apply, so the id is on disk before list3070 reads it back.
		spf.edit().putString("USER_ID", id).commit();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The numbers 3070 lists, asked as ActivityMyInfo asks. */
	private List<PhonePinInfo> list3070() {
		Bundle[] reply = new Bundle[1];
		// The one-element array lets the lambda keep the reply's Bundle; the callback reports the
		// message handled once that Bundle is non-null.
		Handler handler = new Handler(Looper.getMainLooper(), msg -> (reply[0] = (Bundle) msg.obj) != null);
		new HttpSendTask(null, handler, 3070, false, "POST", activity).executeTask("http://203.0.113.10:62401/call", "3070", "3070",
				MakePacket.make3070(spf.getString("USER_ID", ""), DeviceInfoUtil.getDeviceId(activity)), null);
		// HttpSendTask answers through the handler, so the result is only there after this wait.
		Stubs.waitFor(() -> reply[0] != null);
		Parse3000 parse = new Parse3000();
		// A false parse fails the test here instead of returning an empty list.
		assertTrue(parse.parse(reply[0].getString(HttpSendTask.MSG_BODY_DATA)));
		return parse.phoneList;
	}

	/** Shows the dialog (if it is not yet showing) and clicks one of its views. */
	private static void click(Dialog dialog, int id) {
		// Called on every click; on a dialog already showing, Dialog.show does not open a second
		// window, so two clicks on one dialog are fine.
		dialog.show();
		dialog.findViewById(id).performClick();
	}

	/** Waits for the network dialog, then closes it. */
	private static void awaitNetworkDialog() {
		String text = RuntimeEnvironment.getApplication().getString(R.string.cm_cmt_check_network);
		Stubs.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Matching the exact message keeps other alert dialogs from ending the wait.
			return d != null && d.isShowing() && text.equals(Shadows.shadowOf(d).getMessage().toString());
		});
		// Dismissed so a later await cannot be satisfied by this same dialog, which would still be
		// the latest and showing.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	/**
	 * The server's record of the user's sub, null when none is held, as the assertNull checks rely
	 * on.
	 */
	private static JSONObject sub(String id) throws Exception {
		return (JSONObject) Stubs.call("/test/user/" + id, null).get("sub");
	}

	@Test
	public void addAndDeleteSubNumber() throws Exception {
		paidUser("sub-add");
		List<PhonePinInfo> numbers = list3070();
		// Three numbers are registered but 3070 lists two.
		assertEquals(2, numbers.size());
		DialogPhoneList list = new DialogPhoneList(activity, numbers, listener);
		// Selects the second row, which the assertions below show is the 44 / GBR number.
		click(list, R.id.ll_number_2);
		click(list, R.id.btn_ok);
		Stubs.waitFor(() -> updates == 1);
		// A successful add closes the list.
		assertFalse(list.isShowing());
		assertEquals("2071234567", spf.getString("PIN_SUB_PHONE_NUMBER", ""));
		assertEquals("44", spf.getString("PIN_SUB_PHONE_COUNTRY_CD", ""));
		assertEquals("GBR", spf.getString("PIN_SUB_PHONE_UNIQUE_COUNTRY_CD", ""));
		assertEquals("2071234567", sub("sub-add").get("user_phone"));

		click(new DialogPhoneDel(activity, "44", "2071234567", "GBR", listener), R.id.btn_ok);
		Stubs.waitFor(() -> updates == 2);
		// The "x" default means an empty result proves the key was rewritten empty, not just
		// missing.
		assertEquals("", spf.getString("PIN_SUB_PHONE_NUMBER", "x"));
		assertEquals("", spf.getString("PIN_SUB_PHONE_COUNTRY_CD", "x"));
		assertNull(sub("sub-add"));
	}

	@Test
	public void refusedRequestShowsNetworkDialog() throws Exception {
		paidUser("sub-refused");
		List<PhonePinInfo> numbers = list3070();
		// 3080 of a number that is not the sub: -715
		click(new DialogPhoneDel(activity, "1", "2025550101", "USA", listener), R.id.btn_ok);
		awaitNetworkDialog();
		// 3075 while a sub is held (added from a list opened earlier): -715
		click(new DialogPhoneList(activity, numbers, listener), R.id.btn_ok);
		Stubs.waitFor(() -> updates == 1);
		// A fresh dialog on the same old list, so it still offers a number to add although a sub
		// is now held.
		DialogPhoneList stale = new DialogPhoneList(activity, numbers, listener);
		click(stale, R.id.ll_number_2);
		click(stale, R.id.btn_ok);
		awaitNetworkDialog();
		// The refused request never reaches the listener, and the dialog stays open.
		assertEquals(1, updates);
		assertTrue(stale.isShowing());
		assertEquals("2025550101", spf.getString("PIN_SUB_PHONE_NUMBER", ""));
		assertEquals("2025550101", sub("sub-refused").get("user_phone"));
	}

	@Test
	public void unreachableServerShowsNetworkDialogAndNoProgress() throws Exception {
		paidUser("sub-down");
		List<PhonePinInfo> numbers = list3070();
		int closed;
		// Binding port 0 gets a free port; closing the socket right away leaves nothing listening
		// on it.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// Only the port changes, so connections that take their port from http.proxyPort go to
		// that closed port.
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			click(new DialogPhoneList(activity, numbers, listener), R.id.btn_ok);
			awaitNetworkDialog();
		} finally {
			// Runs even when the await fails, before sub() below queries the server.
			Stubs.server();
		}
		int progress = 0;
		// getShownDialogs keeps every dialog shown in the test, so a progress dialog that opened
		// and closed is still counted here.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof DialogProgress) {
				progress++;
				assertFalse(d.isShowing());
			}
		}
		assertEquals(1, progress);
		assertEquals(0, updates);
		// contains, not getString, so a key written even as empty would fail the test.
		assertFalse(spf.contains("PIN_SUB_PHONE_NUMBER"));
		assertNull(sub("sub-down"));
	}
}
