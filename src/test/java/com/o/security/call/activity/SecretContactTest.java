/*
 * Walks a secret contact from the detail screen into the edit screen and back. It checks the edit
 * screen's validation toasts, the country pick through SelectCountry, what reaches the database,
 * and that the detail screen reloads the row on resume. Contacts are written straight through the
 * application's SecuritySQLiteExecute, and the edit screen is built from the intent that the
 * detail screen started. A last case shows that saving a contact with no country opens the country
 * list instead of finishing.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.info.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecretContactTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same database object the activities use, so rows written here are the ones they
	 * load.
	 */
	private final SecuritySQLiteExecute sql = ((CallApplication) app).securitySql;

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** Clicks OK and returns the toast it shows, or null. */
	private static String ok(Activity activity) {
		// Resetting first means a null result says that this click raised no toast.
		ShadowToast.reset();
		activity.findViewById(R.id.tv_btn_ok).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void editNameNumberMemoAndCountry() {
		sql.commitSecurityContactInfo(-1, -1, "Kim", "1012345678", "KR", "KOR", "82", -1, "", 1, "old memo");
		// A second contact whose number is used later to trigger the duplicate-number error.
		sql.commitSecurityContactInfo(-1, -1, "Lee", "1099998888", "KR", "KOR", "82", -1, "", 1, "");
		int seq = sql.existsSecurityContact("1012345678", "KOR").seq;

		Intent intent = new Intent(app, DetailSecretContact.class).putExtra(DetailSecretContact.EXTRA_CONTACT_SEQ, seq);
		ActivityController<DetailSecretContact> detail = Robolectric.buildActivity(DetailSecretContact.class, intent).setup();
		// Runs the work queued on the main looper during setup before the fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Kim", text(detail.get(), R.id.tv_name));
		assertEquals("1012345678", text(detail.get(), R.id.tv_phone));
		assertEquals("South Korea( +82 )", text(detail.get(), R.id.tv_country_name));
		assertEquals("old memo", text(detail.get(), R.id.tv_memo));

		detail.get().findViewById(R.id.tv_btn_ok).performClick();
		EditSecretContact edit = Robolectric
				.buildActivity(EditSecretContact.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();
		assertEquals("Kim", text(edit, R.id.et_name));

		// Errors come in this order: an empty name, then a number that is too short such as "10",
		// then a number another contact already holds; each one keeps the screen open.
		type(edit, R.id.et_name, "");
		assertEquals(app.getString(R.string.error_name), ok(edit));
		type(edit, R.id.et_name, "Park");
		type(edit, R.id.et_phone_number, "10");
		assertEquals(app.getString(R.string.error_phone_number), ok(edit));
		type(edit, R.id.et_phone_number, "1099998888");
		assertEquals(app.getString(R.string.error_duple_num), ok(edit));
		assertFalse(edit.isFinishing());

		edit.findViewById(R.id.ll_country).performClick();
		// The country row starts SelectCountry for a result; receiveResult feeds back "JPN" as if
		// the user had picked Japan.
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(SelectCountry.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra(SelectCountry.COUNTRY_ID_INTENT_KEY, "JPN"));
		assertEquals("Japan( +81 )", text(edit, R.id.tv_country_name));
		type(edit, R.id.et_phone_number, "9012345678");
		type(edit, R.id.et_memo, "new memo");
		// No toast means the save passed validation.
		assertEquals(null, ok(edit));
		assertTrue(edit.isFinishing());

		ContactInfo stored = sql.existsContact(seq);
		assertEquals("Park", stored.name);
		assertEquals("9012345678", stored.phoneNumber);
		assertEquals("JPN", stored.nationUniqueId);
		// The two-letter nation id is derived from the three-letter pick, so JPN gives JP.
		assertEquals("JP", stored.nationId);
		assertEquals("new memo", stored.memo);

		// Pausing and resuming makes the same detail screen show the edited row without being
		// rebuilt.
		detail.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Park", text(detail.get(), R.id.tv_name));
		assertEquals("Japan( +81 )", text(detail.get(), R.id.tv_country_name));
		assertEquals("new memo", text(detail.get(), R.id.tv_memo));

		// a contact with no country yet opens the country list when saved
		sql.commitSecurityContactInfo(-1, -1, "Cho", "1055556666", "", "", "", -1, "", 1, "");
		// The lookup uses an empty unique id to match how the contact was just stored.
		intent = new Intent(app, EditSecretContact.class).putExtra(EditSecretContact.SAVE_CONTACT_INFO, sql.existsSecurityContact("1055556666", ""));
		EditSecretContact noCountry = Robolectric.buildActivity(EditSecretContact.class, intent).setup().get();
		assertEquals(null, ok(noCountry));
		assertEquals(SelectCountry.class.getName(), shadowOf(noCountry).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
