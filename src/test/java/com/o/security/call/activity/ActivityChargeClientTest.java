/*
 * Tests the product list screen ActivityChargeClient against the server from Stubs.server, with
 * USER_ID written before the screen is built. The first test waits for the three products, checks
 * the first-charge sum for the first and then the second row, and checks that OK starts the card
 * payment with the picked product id. The second uses a user never created at the server, so the
 * list request fails and a network dialog appears whose button closes the screen.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.Stubs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The product list from the stub server, the first-charge text and the step to the card payment.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityChargeClientTest {

	private ActivityChargeClient open(String userId) {
		Stubs.server();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("USER_ID", userId).commit();
		return Robolectric.buildActivity(ActivityChargeClient.class).setup().get();
	}

	private static String text(ActivityChargeClient activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void productsShowAndPickedRowIsCharged() throws Exception {
		Stubs.call("/test/user", "{\"user_id\":\"charge-list\",\"user_pwd\":\"pw\",\"device_id\":\"d\"}");
		ActivityChargeClient activity = open("charge-list");
		ListView list = (ListView) activity.findViewById(R.id.lv_charge_list);
		// The list fills after the server answers, so the count is waited on rather than read at
		// once.
		Stubs.waitFor(() -> list.getAdapter().getCount() == 3);
		// Row 1 is the second product; its name is read from a row view built on demand.
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_item_name);
		assertEquals("90 days", row.getText().toString());
		// unpaid: membership fee 5000 plus the sale price of the first row
		assertEquals("5000KRW + 9000KRW = 14000KRW", text(activity, R.id.tv_first_charge_2));

		list.performItemClick(null, 1, 1);
		// Picking row 1 swaps in its price: 5000 + 24000 = 29000, and row 1 is also the product
		// passed on as P090.
		assertEquals("5000KRW + 24000KRW = 29000KRW", text(activity, R.id.tv_first_charge_2));
		activity.findViewById(R.id.tv_btn_ok).performClick();
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityChargeCard.class.getName(), next.getComponent().getClassName());
		assertEquals("P090", next.getStringExtra("EXTRA_PROD_ID"));
	}

	@Test
	public void refusedListShowsNetworkDialogThatCloses() {
		ActivityChargeClient activity = open("charge-nobody");
		Stubs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.cm_cmt_check_network), Shadows.shadowOf(dialog).getMessage().toString());
		// The screen finishes after the button, so the wait covers the delay.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Stubs.waitFor(activity::isFinishing);
	}
}
