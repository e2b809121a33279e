/*
 * Reads contact data rows from the platform's contacts provider with a single static query. The
 * caller iterates the returned cursor and must close it.
 */
package com.o.security.call.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * Queries of the phone's contacts.
 */
public class ContactQuery {

	/** The columns ContactSync reads. */
	private static final String[] CONTACT_PROJECTION = { Phone.CONTACT_ID, RawContacts.VERSION, Phone.DISPLAY_NAME,
			Phone.NUMBER, Phone.PHOTO_ID };

	/**
	 * Every data row of mimeType (for example Phone.CONTENT_ITEM_TYPE) with the contact id, the raw
	 * contact's version, the display name, the number and the photo id.
	 *
	 * @return the cursor, which the caller closes, or null when the provider is not there
	 */
	public static Cursor queryContactAllCursor(Context ctx, String mimeType) {
		// Filters on Data.MIMETYPE through a bound argument, so mimeType is matched as a value and
		// never parsed as part of the selection. The null sort order leaves the row order to the
		// provider.
		return ctx.getContentResolver().query(Data.CONTENT_URI, CONTACT_PROJECTION, Data.MIMETYPE + "=?",
				new String[] { mimeType }, null);
	}
}
