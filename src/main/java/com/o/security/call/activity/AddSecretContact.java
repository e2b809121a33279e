/*
 * Form for a new secret contact: name, phone and memo fields with length counters, and a country
 * chosen in SelectCountry. The country is first read from the SELECT_ADD_COUNTRY preference, then
 * replaced by whatever onActivityResult returns; selectCountryItem holds it for saveSecurityUser.
 * A save writes one row through the shared SecuritySQLiteExecute and writes the chosen country
 * back to SELECT_ADD_COUNTRY before the screen closes.
 */
package com.o.security.call.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.info.CountryItem;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.DrawLengthEditText;

/**
 * Adds a secret contact on the layout EditSecretContact uses, with the same checks. The country
 * starts as the one of the last saved secret contact.
 */
public class AddSecretContact extends BaseActivity {

	private DrawLengthEditText etName = null;
	private DrawLengthEditText etPhoneNumber = null;
	private DrawLengthEditText etMemo = null;
	private ImageView ivCountryFlag = null;
	private TextView tvCountryName = null;

	private CountryUtil cUtil = null;
	private CountryItem selectCountryItem = null;
	private SecuritySQLiteExecute securitySql = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_security_contact);
		// Uses the shared database object from CallApplication; this screen does not open its own.
		securitySql = ((CallApplication) getApplication()).securitySql;
		cUtil = new CountryUtil(this);

		ivCountryFlag = (ImageView) findViewById(R.id.iv_country_flag);
		tvCountryName = (TextView) findViewById(R.id.tv_country_name);
		etName = (DrawLengthEditText) findViewById(R.id.et_name);
		etPhoneNumber = (DrawLengthEditText) findViewById(R.id.et_phone_number);
		etMemo = (DrawLengthEditText) findViewById(R.id.et_memo);
		// Ties each field to its counter view, with a limit of 30 for name and phone and 300 for
		// the memo, and "/" as the separator.
		etName.setDrawTextView((TextView) findViewById(R.id.tv_name_length), 30, "/", getResources().getColor(R.color.color_001));
		etPhoneNumber.setDrawTextView((TextView) findViewById(R.id.tv_phone_number_length), 30, "/",
				getResources().getColor(R.color.color_001));
		etMemo.setDrawTextView((TextView) findViewById(R.id.tv_memo_length), 300, "/", getResources().getColor(R.color.color_001));
		((ImageView) findViewById(R.id.iv_photo)).setImageResource(R.drawable.cm_ico_no_photo);

		findViewById(R.id.ll_country).setOnClickListener(onClick);
		findViewById(R.id.tv_btn_cancel).setOnClickListener(onClick);
		findViewById(R.id.tv_btn_ok).setOnClickListener(onClick);

		setCountryInfo(PreferenceManager.getDefaultSharedPreferences(this).getString("SELECT_ADD_COUNTRY", ""));
	}

	private void setCountryInfo(String strUniqueId) {
		// Looks the country up by unique id. An empty or unknown id, such as when the preference
		// was never set, gives null, and then the blank flag and the select-country prompt are
		// shown.
		selectCountryItem = cUtil.countryIdTable.get(strUniqueId);
		if (selectCountryItem == null) {
			ivCountryFlag.setImageResource(R.drawable.flag_blank);
			tvCountryName.setText(getResources().getString(R.string.cm_select_country));
		} else {
			ivCountryFlag.setImageResource(cUtil.getFlag(selectCountryItem.strUniqueId));
			// Shown as "Name( +code )", with the country name and the dialling code from the
			// table.
			tvCountryName.setText(String.format("%s( +%s )", selectCountryItem.strCountryName, selectCountryItem.strCountryCode));
		}
	}

	/**
	 * Without a country the country list opens first, as the dial pad does.
	 */
	private void saveSecurityUser() {
		String phone = etPhoneNumber.getText().toString();
		// Only the first failing check is reported. The phone length must be 3 to 20 characters,
		// both ends included.
		if (etName.getText().toString().length() < 1) {
			Toast.makeText(this, getResources().getString(R.string.error_name), Toast.LENGTH_LONG).show();
		} else if (phone.length() < 3 || phone.length() > 20) {
			Toast.makeText(this, getResources().getString(R.string.error_phone_number), Toast.LENGTH_LONG).show();
		} else if (selectCountryItem == null) {
			// Uses EditSecretContact's request code, so onActivityResult treats this path like the
			// country row. The save does not retry; the user presses OK again after picking.
			startActivityForResult(new Intent(this, SelectCountry.class), EditSecretContact.RESULT_COUNTRY_SELECT);
		} else if (securitySql.existsSecurityContact(phone, selectCountryItem.strUniqueId) != null) {
			Toast.makeText(this, getResources().getString(R.string.error_duple_num), Toast.LENGTH_LONG).show();
		} else {
			// Only the name, phone, country fields and memo come from the form; the other
			// arguments are fixed values.
			securitySql.commitSecurityContactInfo(-1, -1, etName.getText().toString(), phone, selectCountryItem.strISOCountryCode,
					selectCountryItem.strUniqueId, selectCountryItem.strCountryCode, -1, "", 1, etMemo.getText().toString());
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("SELECT_ADD_COUNTRY", selectCountryItem.strUniqueId)
					.commit();
			finish();
		}
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_btn_cancel:
				finish();
				break;
			case R.id.tv_btn_ok:
				saveSecurityUser();
				break;
			case R.id.ll_country:
				startActivityForResult(new Intent(AddSecretContact.this, SelectCountry.class), EditSecretContact.RESULT_COUNTRY_SELECT);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the current country as it is; data is read only when the result
		// is RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == EditSecretContact.RESULT_COUNTRY_SELECT) {
			setCountryInfo(data.getStringExtra("COUNTRY_ID"));
		}
	}
}
