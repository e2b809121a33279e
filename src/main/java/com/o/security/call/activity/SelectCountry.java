/*
 * A country picker that lists countries under initial-letter header rows, with up to three recent
 * or default countries pinned at the top. Tapping a country records it in the history database and
 * returns its unique id as the activity result. init builds the adapter over the shared items
 * list, and setListItem fills that list once. The search watcher then switches the adapter between
 * filtered copies of the list and the full items list.
 */
package com.o.security.call.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.adapter.SelectCountryAdapter;
import com.o.security.call.db.CountryHistoryConstants;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.info.CountryItem;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCountry extends BaseActivity {

	/**
	 * The result extra that carries the chosen country's strUniqueId.
	 */
	public static final String COUNTRY_ID_INTENT_KEY = "COUNTRY_ID";

	private CountryUtil cUtil = null;
	private ListView lvList = null;
	private EditText etSearch = null;

	private SelectCountryAdapter selectCountryAdapter = null;

	/**
	 * The full list: the pinned countries first, then header rows (iType 0) each followed by its
	 * country rows (iType 1).
	 */
	private ArrayList<CountryItem> items = new ArrayList<CountryItem>();

	private TextWatcher search = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			searchItem(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The adapter's current list is read, so positions still match while a filtered search
			// result is showing.
			CountryItem cItem = selectCountryAdapter.items.get(position);

			// iType 0 marks a section title row
			if (cItem != null && cItem.iType != 0) {

				SecuritySQLiteExecute securitySql = ((CallApplication) getApplication()).securitySql;
				// The recorded pick is what getTopCountrys ranks the next time this screen opens.
				securitySql.commitCountryHistory(cItem.strUniqueId);

				Intent intent = new Intent();
				intent.putExtra(COUNTRY_ID_INTENT_KEY, cItem.strUniqueId);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_country);

		init();
	}

	private void init() {
		etSearch = (EditText) findViewById(R.id.et_search);
		lvList = (ListView) findViewById(R.id.lv_select_country);
		lvList.setOnItemClickListener(onItemClick);
		cUtil = new CountryUtil(this);
		selectCountryAdapter = new SelectCountryAdapter(this, items, cUtil);
		lvList.setAdapter(selectCountryAdapter);

		etSearch.addTextChangedListener(search);

		setListItem(cUtil.countryItems);
	}

	private void setListItem(List<CountryItem> serviceCountryList) {
		SecuritySQLiteExecute securitySql = ((CallApplication) getApplication()).securitySql;
		List<CountryHistoryConstants> topList = securitySql.getTopCountrys();

		List<CountryItem> sortItems = new ArrayList<CountryItem>();
		// Only countries found in countryIdTable are kept, and the table's own instance is used
		// rather than the one passed in.
		for (int i = 0; i < serviceCountryList.size(); i++) {
			CountryItem serviceCountry = serviceCountryList.get(i);

			if (cUtil.countryIdTable.containsKey(serviceCountry.strUniqueId)) {

				CountryItem item = cUtil.countryIdTable.get(serviceCountry.strUniqueId);
				sortItems.add(item);
			}
		}

		// Sorting by CountryItem's natural order puts countries that share a header key next to
		// each other. The loop below depends on this, since it starts a new header whenever the
		// key changes.
		Collections.sort(sortItems);

		CountryItem chosungItem = null;
		for (int i = 0; i < sortItems.size(); i++) {
			// The header key is the first character of the name, run through convertToChosung and
			// upper-cased.
			String strChosung = StringUtil.convertToChosung(sortItems.get(i).strCountryName.substring(0, 1))
					.toUpperCase();

			sortItems.get(i).chosung = strChosung;

			if (chosungItem == null || !chosungItem.chosung.equals(strChosung)) {
				chosungItem = new CountryItem();
				chosungItem.iType = 0;
				chosungItem.strCountryName = strChosung;
				chosungItem.chosung = strChosung;

				items.add(chosungItem);
			}

			sortItems.get(i).iType = 1;
			items.add(sortItems.get(i));
		}

		// Pads the pinned list up to three entries with these ids, skipping any already in the
		// history. Example: if the history holds only USA, the list becomes USA, KOR, JPN. If the
		// history already has three or more entries, nothing is added.
		String[] strs = { "KOR", "USA", "JPN" };

		for (int i = 0; i < strs.length; i++) {
			if (topList.size() >= 3) {
				break;
			}

			boolean add = true;
			for (int j = 0; j < topList.size(); j++) {
				if (topList.get(j).nationUniqueId.equals(strs[i])) {
					add = false;
				}
			}

			if (add) {
				CountryHistoryConstants info = new CountryHistoryConstants();
				info.nationUniqueId = strs[i];
				topList.add(info);
			}
		}

		// Each entry is inserted at index 0 in reverse order, which keeps the history order at the
		// top. Pinned countries are the same objects that also appear under their headers.
		for (int i = topList.size() - 1; i >= 0; i--) {
			CountryItem item = cUtil.countryIdTable.get(topList.get(i).nationUniqueId);

			items.add(0, item);
		}

		// The refresh is posted to the list view's message queue.
		lvList.post(new Runnable() {

			@Override
			public void run() {
				selectCountryAdapter.notifyDataSetChanged();
			}
		});
	}

	private void searchItem(String searchTxt) {
		if (searchTxt.length() > 0) {
			ArrayList<CountryItem> searchItems = new ArrayList<CountryItem>();
			CountryItem compareItem;
			for (int i = 0; i < items.size(); i++) {
				compareItem = items.get(i);

				// Header rows are skipped. A country matches if the text occurs in its name, in
				// the convertToChosung form of its name, or in its code. The contains check keeps
				// pinned countries, which also appear under their headers, from being listed
				// twice.
				if (compareItem.iType == 0) {
					continue;
				}

				if ((compareItem.strCountryName.indexOf(searchTxt) > -1)
						|| (StringUtil.convertToChosung(compareItem.strCountryName).indexOf(searchTxt) > -1)
						|| (compareItem.strCountryCode.indexOf(searchTxt) > -1)) {
					if (!searchItems.contains(compareItem)) {
						searchItems.add(compareItem);
					}
				}
			}
			selectCountryAdapter.setItems(searchItems);
		} else {
			// Empty search text restores the full list with its headers and pinned countries.
			selectCountryAdapter.setItems(items);
		}
	}
}
