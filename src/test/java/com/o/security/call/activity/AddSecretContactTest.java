/*
 * Follows the add flow from the contacts tab to AddSecretContact and checks the saved row. The
 * launch runs with a signed-up user and a preset add country, the secret list is chosen before
 * add, and OK is pressed first without a name and then with one; the row is found afterwards by
 * number and country.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.Stubs;
import com.o.security.call.info.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddSecretContactTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void contactsAddSavesASecretContactInTheLastCountry() throws Exception {
		Stubs.server();
		Stubs.signedUp();
		// The preset USA is what makes the add screen open on the +1 country.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("SELECT_ADD_COUNTRY", "USA").commit();
		// The contacts tab must be opened before contactsFragment has a view to click in.
		TabActivity tabs = (TabActivity) Stubs.launch();
		tabs.findViewById(R.id.ll_contacts).performClick();
		View page = tabs.contactsFragment.getView();
		// Switching to the secret list before add makes the add button start AddSecretContact.
		page.findViewById(R.id.tv_secret_contacts).performClick();
		page.findViewById(R.id.iv_friend_add).performClick();
		Activity add = Stubs.follow(shadowOf(app).getNextStartedActivity());
		assertTrue(add instanceof AddSecretContact);
		assertTrue(((TextView) add.findViewById(R.id.tv_country_name)).getText().toString().endsWith("( +1 )"));

		((EditText) add.findViewById(R.id.et_phone_number)).setText("2025550100");
		// With a number but no name, OK shows the error_name toast and the screen stays open.
		add.findViewById(R.id.tv_btn_ok).performClick();
		assertEquals(app.getString(R.string.error_name), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		((EditText) add.findViewById(R.id.et_name)).setText("Kim");
		add.findViewById(R.id.tv_btn_ok).performClick();
		assertTrue(add.isFinishing());
		// The row is looked up by number and the unique country code USA; isOto is 1 for a contact
		// added here.
		ContactInfo saved = ((CallApplication) app).securitySql.existsSecurityContact("2025550100", "USA");
		assertEquals("Kim", saved.name);
		assertEquals(1, saved.isOto);
	}
}
