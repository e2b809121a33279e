/*
 * Tests the card payment screen ActivityChargeCard against the server from Stubs.server, reading
 * back what that server kept for each user through /test/user/<id>. open registers the user,
 * stores its id as USER_ID and starts the screen with a product id. type fills the number and CVC
 * fields, pick sets the expiry through a list dialog, and okShows presses OK and waits for the
 * message that ends the attempt. The first test checks the joined card data and the unpaid answer;
 * the second walks the input checks in the order the screen applies them.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.Stubs;

import java.util.Calendar;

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
 * The card payment: input checks, the expiry from DialogDate, the card data sent RSA-encrypted
 * with the stub server's key, and the unpaid answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityChargeCardTest {

	/**
	 * Each test passes its own id so the record read back belongs to it alone; USER_ID is written
	 * before the screen is built.
	 */
	private ActivityChargeCard open(String userId) throws Exception {
		Stubs.server();
		Stubs.call("/test/user", "{\"user_id\":\"" + userId + "\",\"user_pwd\":\"pw\",\"device_id\":\"d\"}");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("USER_ID", userId).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChargeCard.class);
		// P090 is the product id the server record must later carry under prod.
		intent.putExtra("EXTRA_PROD_ID", "P090");
		return Robolectric.buildActivity(ActivityChargeCard.class, intent).setup().get();
	}

	private static void type(ActivityChargeCard activity, String number, String cvc) {
		int[] ids = { R.id.et_card_number1, R.id.et_card_number2, R.id.et_card_number3, R.id.et_card_number4 };
		// Splits a 16-character number into four groups of four, so a shorter string makes
		// substring throw; "4111111111111111" puts 4111 in each field.
		for (int i = 0; i < 4; i++) {
			((EditText) activity.findViewById(ids[i])).setText(number.substring(4 * i, 4 * i + 4));
		}
		((EditText) activity.findViewById(R.id.et_card_cvc)).setText(cvc);
	}

	/** Opens DialogDate from the given field and picks the row at position. */
	private static void pick(ActivityChargeCard activity, int field, int position) {
		activity.findViewById(field).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_date_list);
		// Positions are zero-based, so row 4 of the month list gives "05" and row 2 of the year
		// list gives the current year plus 2, as the first test asserts.
		list.performItemClick(null, position, position);
	}

	/** Presses OK and waits for the message it ends with, then closes it. */
	private static void okShows(ActivityChargeCard activity, int message) {
		activity.findViewById(R.id.tv_btn_ok).performClick();
		// The wait matches by text and also requires the dialog to be showing, so an earlier
		// dismissed dialog does not end it.
		String text = activity.getString(message);
		Stubs.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && text.equals(Shadows.shadowOf(d).getMessage().toString());
		});
		// Dismissing keeps the next call from matching this dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	@Test
	public void cardDataReachesChargeServerAndIsUnpaid() throws Exception {
		ActivityChargeCard activity = open("card-pay");
		type(activity, "4111111111111111", "123");
		pick(activity, R.id.ll_month, 4);
		pick(activity, R.id.ll_year, 2);
		// Taken from the clock, like the year row, so the test holds in any year.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
		assertEquals("05", ((TextView) activity.findViewById(R.id.tv_month)).getText().toString());
		assertEquals(String.valueOf(year), ((TextView) activity.findViewById(R.id.tv_year)).getText().toString());
		okShows(activity, R.string.charge_card_error_charge_fail);
		JSONObject user = Stubs.call("/test/user/card-pay", null);
		// The card data arrives as number, month, year and CVC joined by |, with the month kept to
		// two digits.
		assertEquals("4111111111111111|05|" + year + "|123", user.get("card"));
		assertEquals("P090", user.get("prod"));
	}

	@Test
	public void eachMissingFieldIsRefusedWithItsMessage() throws Exception {
		ActivityChargeCard activity = open("card-missing");
		// With every field empty, the card message comes first.
		okShows(activity, R.string.charge_card_error_card);
		// A two-digit CVC is refused, while "1234" passes on to the month check.
		type(activity, "4111111111111111", "12");
		okShows(activity, R.string.charge_card_error_cvc);
		type(activity, "4111111111111111", "1234");
		okShows(activity, R.string.charge_card_error_month);
		// With the month set and the year still empty, the year message is the last; nothing
		// reached the server, as the null card shows.
		pick(activity, R.id.ll_month, 0);
		okShows(activity, R.string.charge_card_error_year);
		assertNull(Stubs.call("/test/user/card-missing", null).get("card"));
	}
}
