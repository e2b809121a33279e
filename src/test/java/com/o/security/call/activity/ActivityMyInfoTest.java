/*
 * Walks the account screen ActivityMyInfo against the server from Stubs.server for a fresh user
 * with two paid numbers. The screen shows the first number as the main one, offers the second in a
 * dialog to add as a sub number, and deletes it again. With the paid list emptied at the server,
 * adding ends in a toast. Logout is confirmed last, and its effects on preferences and on the
 * ActivityHidden component are checked. The server answers arrive after the clicks, so each step
 * waits for the view it changes.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.o.security.call.R;
import com.o.security.call.Stubs;
import com.o.security.call.utils.CountryUtil;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityMyInfoTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(app);

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void myNumbersAddAndDeleteSubPaymentErrorAndLogout() throws Exception {
		Stubs.server();
		// nanoTime makes the id unique per run, so server records do not carry over.
		String user = "m" + System.nanoTime();
		Stubs.call("/test/user", "{\"user_id\":\"" + user + "\",\"user_pwd\":\"pw\"}");
		// Two paid numbers: 82/1011112222 shows as the main number, and 1/2025550100 is the one
		// offered as the sub number.
		Stubs.call("/test/paid", "{\"user_id\":\"" + user + "\",\"numbers\":[{\"user_country_cd\":\"82\",\"user_phone\":\"1011112222\",\"user_unique_country_cd\":\"KOR\"},"
				+ "{\"user_country_cd\":\"1\",\"user_phone\":\"2025550100\",\"user_unique_country_cd\":\"USA\"}]}");
		spf.edit().putString("USER_ID", user).putString("DBEN_KEY", "0123456789abcdef").commit();
		Stubs.service();
		// ActivityHidden is disabled first so that the final assertion shows logout enabling it
		// again.
		ComponentName hidden = new ComponentName(app, "com.o.security.call.activity.ActivityHidden");
		app.getPackageManager().setComponentEnabledSetting(hidden, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		ActivityMyInfo screen = Robolectric.buildActivity(ActivityMyInfo.class).setup().get();
		View root = screen.getWindow().getDecorView();
		// The main number comes from a server answer, so it is waited on.
		Stubs.waitFor(() -> text(root, R.id.tv_phone_number).equals("1011112222"));
		// The expiry is taken from the server's first number under end_dtm, so the test does not
		// fix its value.
		JSONObject master = (JSONObject) ((JSONArray) Stubs.call("/test/user/" + user, null).get("numbers")).get(0);
		assertEquals(master.get("end_dtm"), text(root, R.id.tv_expire));
		ImageView flag = (ImageView) screen.findViewById(R.id.iv_phone_number);
		// getCreatedFromResId ties the drawable to the flag resource CountryUtil gives for KOR.
		assertEquals(new CountryUtil(app).getFlag("KOR"), shadowOf(flag.getDrawable()).getCreatedFromResId());

		screen.findViewById(R.id.btn_plus_phone_number).performClick();
		// The wait requires the number row, because an earlier dialog could still be the latest
		// one.
		Stubs.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_number_1) != null);
		Dialog list = ShadowDialog.getLatestDialog();
		assertEquals("2025550100", text(list.getWindow().getDecorView(), R.id.tv_number_1));
		// Confirming the offered number shows the sub row and hides the plus button.
		list.findViewById(R.id.btn_ok).performClick();
		Stubs.waitFor(() -> screen.findViewById(R.id.ll_sub_phone).getVisibility() == View.VISIBLE);
		assertEquals("2025550100", text(root, R.id.tv_phone_number_plus));
		assertEquals(View.GONE, screen.findViewById(R.id.btn_plus_phone_number).getVisibility());

		screen.findViewById(R.id.ll_sub_phone).performClick();
		// Clicking the sub row opens a dialog whose OK removes the sub number, and the plus button
		// comes back.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Stubs.waitFor(() -> screen.findViewById(R.id.ll_sub_phone).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_plus_phone_number).getVisibility());

		// With no paid numbers left, the plus button ends in the payment_error toast.
		Stubs.call("/test/paid", "{\"user_id\":\"" + user + "\",\"numbers\":[]}");
		screen.findViewById(R.id.btn_plus_phone_number).performClick();
		Stubs.waitFor(() -> app.getString(R.string.payment_error).equals(ShadowToast.getTextOfLatestToast()));

		screen.findViewById(R.id.btn_log_out).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		// Logout leaves empty strings, not removed keys, since the null default is never returned.
		assertEquals("", spf.getString("USER_ID", null));
		assertEquals("", spf.getString("PIN_PHONE_NUMBER", null));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(hidden));
	}
}
