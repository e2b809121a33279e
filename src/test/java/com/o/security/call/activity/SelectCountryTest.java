/*
 * Checks the country picker list. Rows from the country history come first and are topped up to
 * three with KOR and USA. The full list follows, grouped under one header row per initial letter.
 * Typing into the search box filters rows by calling code or name. Clicking a row finishes with
 * RESULT_OK, returns the row's unique id and adds it to the history that getTopCountrys reads
 * back.
 */
package com.o.security.call.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.db.CountryHistoryConstants;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.info.CountryItem;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectCountryTest {

	private final SecuritySQLiteExecute sql = ((CallApplication) RuntimeEnvironment.getApplication()).securitySql;

	private static CountryItem row(ListView lv, int position) {
		return (CountryItem) lv.getAdapter().getItem(position);
	}

	@Test
	public void topThreeThenHeadedListSearchAndPick() {
		// With one history entry, two defaults fill the top three.
		sql.commitCountryHistory("FRA");
		SelectCountry activity = Robolectric.buildActivity(SelectCountry.class).setup().get();
		ListView lv = (ListView) activity.findViewById(R.id.lv_select_country);
		ListAdapter adapter = lv.getAdapter();

		// history first, topped up with KOR and USA
		assertEquals("FRA", row(lv, 0).strUniqueId);
		assertEquals("KOR", row(lv, 1).strUniqueId);
		assertEquals("USA", row(lv, 2).strUniqueId);

		// then one header per initial, each followed by its countries
		Set<String> headers = new HashSet<String>();
		String header = null;
		// Header rows have iType 0 and hold the initial in strCountryName. Every other row must
		// start with the latest header's letter, such as "Japan" under "J", and no header may
		// repeat.
		for (int i = 3; i < adapter.getCount(); i++) {
			CountryItem item = row(lv, i);
			if (item.iType == 0) {
				assertTrue(headers.add(item.strCountryName));
				header = item.strCountryName;
			} else {
				assertEquals(header, item.strCountryName.substring(0, 1).toUpperCase());
			}
		}
		// The grouped list starts with a header straight after the top three.
		assertEquals(0, row(lv, 3).iType);

		EditText search = (EditText) activity.findViewById(R.id.et_search);
		search.setText("82");
		boolean korea = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every row left after searching "82" must hold it in its code or name, and Korea must
			// be among those rows.
			assertTrue(row(lv, i).strCountryCode.contains("82") || row(lv, i).strCountryName.contains("82"));
			korea |= row(lv, i).strUniqueId.equals("KOR");
		}
		assertTrue(korea);

		search.setText("Japan");
		// A name search leaves only the matching row and no header, so position 0 is Japan.
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("JPN", shadowOf(activity).getResultIntent().getStringExtra(SelectCountry.COUNTRY_ID_INTENT_KEY));
		Set<String> history = new HashSet<String>();
		for (CountryHistoryConstants entry : sql.getTopCountrys()) {
			history.add(entry.nationUniqueId);
		}
		// The set ignores order: FRA stays and the picked JPN is added.
		assertEquals(new HashSet<String>(Arrays.asList("FRA", "JPN")), history);
	}
}
