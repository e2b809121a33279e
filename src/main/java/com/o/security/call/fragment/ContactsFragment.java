/*
 * Shows either the phone contact list or the secret contact list, with a search box, using data
 * from the application's SecuritySQLiteExecute. onResume, updateListData and a delete all reload
 * both lists through setListData. setListData rebuilds each list with a header row before every
 * run of contacts that share a first character, then calls searchItems. searchItems is the only
 * place that hands rows to the adapter: it picks the list by mode and filters it by the search
 * text, so switching tabs and typing both go through it. Tapping a contact hands its number to the
 * dial fragment of the host TabActivity, and a long press in secret mode offers edit or delete.
 */
package com.o.security.call.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.activity.AddSecretContact;
import com.o.security.call.activity.DetailSecretContact;
import com.o.security.call.activity.TabActivity;
import com.o.security.call.adapter.ContactsAdapter;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.dialog.DialogTwoSelected;
import com.o.security.call.info.ContactInfo;
import com.o.security.call.utils.Log;
import com.o.security.call.utils.StringUtil;
import com.o.security.call.utils.cache.ImageLoader;

import java.util.ArrayList;

public class ContactsFragment extends Fragment{

	/**
	 * Set by newInstance to the fragment it created most recently.
	 */
	static ContactsFragment instance = null;
	
	public static ContactsFragment newInstance(ImageLoader imageLoader){
		instance = new ContactsFragment();
		return instance;
	}
	
	private EditText etSearch = null;
	private ListView lvContacts = null;
	private TextView tvPhoneContact = null;
	private TextView tvSecurityContact = null;
	private SecuritySQLiteExecute securitySql;
	/**
	 * Which list is showing, either ContactInfo.FLAG_PHONE_CONTACT or FLAG_SECURITY_CONTACT; tab
	 * switching, searching and long presses all read it.
	 */
	private int mode = 0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Takes the application's database helper, replacing any value passed earlier through
		// setSecuritySql.
		securitySql = ((CallApplication) getActivity().getApplication()).securitySql;
		// Each new view starts on the phone tab, which matches the adapter being built with the
		// phone list.
		mode = ContactInfo.FLAG_PHONE_CONTACT;
		View v = inflater.inflate(R.layout.fragment_contacts, container,false);
		lvContacts = (ListView) v.findViewById(R.id.lv_contacts);
		lvContacts.setOnItemClickListener(onItemClick);
		lvContacts.setOnItemLongClickListener(onItemLongClick);
		
		// The adapter also receives onClick, and the iv_body_call case below expects the clicked
		// view's tag to hold a ContactInfo.
		contactsAdapter = new ContactsAdapter(getActivity(), lvContacts, phoneContactItems, null, onClick);
		
		tvPhoneContact = (TextView) v.findViewById(R.id.tv_phone_contacts);
		tvSecurityContact = (TextView) v.findViewById(R.id.tv_secret_contacts);
		etSearch = (EditText) v.findViewById(R.id.et_search);
		etSearch.addTextChangedListener(textChangedListener);
		
		v.findViewById(R.id.iv_friend_add).setOnClickListener(onClick);
		tvPhoneContact.setOnClickListener(onClick);
		tvSecurityContact.setOnClickListener(onClick);
		
		lvContacts.setAdapter(contactsAdapter);
		
		return v;
	}
	
	/**
	 * A value set here is replaced when onCreateView runs.
	 */
	public void setSecuritySql(SecuritySQLiteExecute securitySql){
		this.securitySql = securitySql;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both lists reload on every resume, so changes made in the add or detail screens show up
		// on return.
		if(securitySql != null){
			setListData(securitySql.getContactList(ContactInfo.FLAG_PHONE_CONTACT), securitySql.getContactList(ContactInfo.FLAG_SECURITY_CONTACT));
		}
	}
	
	/**
	 * Does the same reload as onResume for callers outside the lifecycle, and needs the view to
	 * exist, since setListData reads etSearch.
	 */
	public void updateListData(){
		if(securitySql != null){
			setListData(securitySql.getContactList(ContactInfo.FLAG_PHONE_CONTACT), securitySql.getContactList(ContactInfo.FLAG_SECURITY_CONTACT));
		}
	}

	/**
	 * Sectioned lists owned by this fragment; setListData clears and refills them in place rather
	 * than replacing them.
	 */
	private ArrayList<ContactInfo> phoneContactItems = new ArrayList<ContactInfo>();
	private ArrayList<ContactInfo> securityContactItems = new ArrayList<ContactInfo>();
	private ContactsAdapter contactsAdapter = null;
	
	/**
	 * Changes the given ContactInfo objects by setting chosung and marking them DATA_BODY. A
	 * header is added only where the first character differs from the previous entry's, so entries
	 * with the same letter share a header only when they are next to each other in the input.
	 * Example: if three names convert to strings starting a, A and b, the result is header A,
	 * first, second, header B, third.
	 */
	public void setListData(ArrayList<ContactInfo> phoneContactItems,	ArrayList<ContactInfo> securityContactItems) {
		this.phoneContactItems.clear();
		this.securityContactItems.clear();

		int i = 0;
		ContactInfo cInfo = null;
		ContactInfo chosungSection = null;
		for (i = 0; i < phoneContactItems.size(); i++) {
			try {
				cInfo = phoneContactItems.get(i);
				String chosung = StringUtil.convertToChosung(cInfo.name);
				// If the conversion returns an empty string, chosung stays empty and the header is
				// named "".
				if (chosung.length() > 0) {
					chosung = chosung.substring(0, 1);
				}
				chosung = chosung.toUpperCase();
				cInfo.chosung = chosung;
				if (chosungSection == null || !chosungSection.name.equals(chosung)) {
					chosungSection = new ContactInfo();
					chosungSection.name = chosung;
					chosungSection.chosung = chosung;
					chosungSection.dataType = ContactInfo.DATA_HEADER;
					this.phoneContactItems.add(chosungSection);
				}
				cInfo.dataType = ContactInfo.DATA_BODY;
				this.phoneContactItems.add(cInfo);
			} catch (Exception e) {
				// An entry that throws is logged and left out, and the loop carries on with the
				// next one.
				Log.e("SECURITY_CALL", e.toString(), e);
			}
		}
		
		// Resetting here makes the secret list's first entry always start a new header instead of
		// matching the phone list's last one.
		chosungSection = null;
		for (i = 0; i < securityContactItems.size(); i++) {
			try {
				cInfo = securityContactItems.get(i);
				String chosung = StringUtil.convertToChosung(cInfo.name);
				if (chosung.length() > 0) {
					chosung = chosung.substring(0, 1);
				}
				chosung = chosung.toUpperCase();
				
				cInfo.chosung = chosung;
				if (chosungSection == null || !chosungSection.name.equals(chosung)) {
					chosungSection = new ContactInfo();
					chosungSection.name = chosung;
					chosungSection.chosung = chosung;
					chosungSection.dataType = ContactInfo.DATA_HEADER;
					this.securityContactItems.add(chosungSection);
				}
				cInfo.dataType = ContactInfo.DATA_BODY;
				this.securityContactItems.add(cInfo);
			} catch (Exception e) {
				Log.e("SECURITY_CALL", e.toString(), e);
			}
		}
		
		// Reapplies the current search text and mode, so the adapter shows the fresh data with the
		// active filter.
		searchItems(etSearch.getText().toString());
		
	}

	// set contacts listener
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			ContactInfo contactInfo = (ContactInfo)contactsAdapter.getItem(position);
			// Header rows do nothing when tapped.
			if(contactInfo.dataType == ContactInfo.DATA_BODY){
				// Assumes the host activity is a TabActivity: it passes the contact to the dial
				// fragment and switches the pager to page 0.
				TabActivity tabActivity = (TabActivity) getActivity();
				tabActivity.dialFragment.selectPhoneNumber(contactInfo.nationUniqueId ,contactInfo.phoneNumber);
				tabActivity.viewPager.setCurrentItem(0);
			}
			
		}

	};

	private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			// Long press opens edit/delete only on a contact row in secret mode. Returning true
			// consumes the press in both modes.
			if(mode == ContactInfo.FLAG_SECURITY_CONTACT){
				ContactInfo contactInfo = (ContactInfo)contactsAdapter.getItem(position);
				if(contactInfo.dataType == ContactInfo.DATA_BODY){
					DialogTwoSelected twoSelect = new DialogTwoSelected(getActivity(), contactInfo, onTwoSelected, R.drawable.cm_ico_edit, R.drawable.cm_ico_recycle, getString(R.string.cm_editing_btn), getString(R.string.cm_delete_btn));
					twoSelect.show();
				}
			}
			return true;
		}
	};
	
	/**
	 * Callbacks of the edit/delete dialog, where key is the ContactInfo given to
	 * DialogTwoSelected.
	 */
	private DialogTwoSelected.OnTwoSelected onTwoSelected = new DialogTwoSelected.OnTwoSelected() {

		@Override
		public void onSelect1(Object key) {
			// The first choice opens DetailSecretContact with the contact's seq in
			// EXTRA_CONTACT_SEQ.
			ContactInfo contactInfo = (ContactInfo)key;
			Intent intent = new Intent(getActivity(), DetailSecretContact.class);
			intent.putExtra("EXTRA_CONTACT_SEQ", contactInfo.seq);
			startActivity(intent);
		}

		@Override
		public void onSelect2(Object key) {
			ContactInfo contactInfo = (ContactInfo)key;
			if(securitySql != null){
				// Deletes by seq and reloads both lists, so the row disappears and the search
				// filter is kept.
				securitySql.deleteContact(contactInfo.seq);
				setListData(securitySql.getContactList(ContactInfo.FLAG_PHONE_CONTACT), securitySql.getContactList(ContactInfo.FLAG_SECURITY_CONTACT));
			}
		}

	};
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only shows a toast with the contact's unique id and number.
			case R.id.iv_body_call:
				if(v.getTag() != null){
					ContactInfo contactInfo = (ContactInfo) v.getTag();
					Toast.makeText(getActivity(), "mvoip Call :: " + contactInfo.nationUniqueId + " :: " + contactInfo.phoneNumber, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.tv_phone_contacts:
				// The guard skips restyling and refiltering when the tab is already active;
				// otherwise the two tabs swap styles and the current search text is applied to the
				// newly chosen list.
				if(mode != ContactInfo.FLAG_PHONE_CONTACT){
					tvPhoneContact.setBackgroundResource(R.drawable.shape_contacts_left_pressed);
					tvSecurityContact.setBackgroundResource(R.drawable.shape_contacts_right_normal);
					tvPhoneContact.setTextColor(getActivity().getResources().getColor(R.color.color_003));
					tvSecurityContact.setTextColor(getActivity().getResources().getColor(R.color.color_010));
					mode = ContactInfo.FLAG_PHONE_CONTACT;
					searchItems(etSearch.getText().toString());
				}
				break;
			case R.id.tv_secret_contacts:
				if(mode != ContactInfo.FLAG_SECURITY_CONTACT){
					tvPhoneContact.setBackgroundResource(R.drawable.shape_contacts_left_normal);
					tvSecurityContact.setBackgroundResource(R.drawable.shape_contacts_right_pressed);
					tvPhoneContact.setTextColor(getActivity().getResources().getColor(R.color.color_010));
					tvSecurityContact.setTextColor(getActivity().getResources().getColor(R.color.color_003));
					mode = ContactInfo.FLAG_SECURITY_CONTACT;
					searchItems(etSearch.getText().toString());
				}
				break;
			case R.id.iv_friend_add:
				// In phone mode this asks the system contacts app to insert a new contact; in
				// secret mode it opens the app's own AddSecretContact screen.
				if(mode == ContactInfo.FLAG_PHONE_CONTACT){
					Intent addContacts = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
					startActivity(addContacts);
				}else{
					Intent addSecurityContact = new Intent(getActivity(), AddSecretContact.class);
					startActivity(addSecurityContact);
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	
	private TextWatcher textChangedListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Filters again on every text change.
			searchItems(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};


	/**
	 * Empty text shows the current mode's whole sectioned list, headers included. Any other text
	 * keeps only contact rows, in their original order and without headers, and leaves the full
	 * lists untouched. A row matches if its name contains the text exactly or ignoring case, or if
	 * its chosung conversion contains it, or failing those, if its phone number contains it.
	 * Example: "lee" matches "Kim Lee" through the lower-case test.
	 */
	private void searchItems(String searchText) {
		if (searchText.length() == 0) {
			if(mode == ContactInfo.FLAG_SECURITY_CONTACT){
				contactsAdapter.setItems(securityContactItems);
			}else{
				contactsAdapter.setItems(phoneContactItems);
			}
		} else {
			ArrayList<ContactInfo> searchContactItems;
			ArrayList<ContactInfo> searchResultContactItems = new ArrayList<ContactInfo>();

			if(mode == ContactInfo.FLAG_SECURITY_CONTACT){
				searchContactItems = securityContactItems;
			}else{
				searchContactItems = phoneContactItems;
			}

			ContactInfo cInfo = null;
			for (int i = 0; i < searchContactItems.size(); i++) {
				cInfo = searchContactItems.get(i);
				if (cInfo.dataType != ContactInfo.DATA_HEADER) {
					if (cInfo.name.indexOf(searchText) != -1
							|| cInfo.name.toLowerCase().indexOf(searchText.toLowerCase()) != -1
							|| StringUtil.convertToChosung(cInfo.name).indexOf(searchText) != -1) {
						searchResultContactItems.add(cInfo);
					} else if(cInfo.phoneNumber.indexOf(searchText) != -1){
						searchResultContactItems.add(cInfo);
					}
				}
			}
			contactsAdapter.setItems(searchResultContactItems);
		}
	}

}
