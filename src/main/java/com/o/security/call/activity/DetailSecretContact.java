/*
 * Shows one stored secret contact without editing it. The contact is identified by an integer
 * sequence number, which comes from the launching intent or from saved state. On every resume the
 * record is reloaded from the application's shared SQLite helper, and its photo, name, number,
 * country and memo are filled into the views. The edit button hands the loaded ContactInfo to
 * EditSecretContact, and because onResume reloads the record, saved edits appear when this screen
 * returns. Only the sequence number survives recreation, and the decoded photo bitmap is kept in a
 * field so onDestroy can recycle it.
 */
package com.o.security.call.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.info.ContactInfo;
import com.o.security.call.info.CountryItem;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.FileIOUtil;
import com.o.security.call.utils.ImageUtil;

import java.io.File;

public class DetailSecretContact extends BaseActivity {

	/**
	 * Key for the contact sequence number, used both in the launching intent and in saved state; a
	 * missing or negative value closes the screen in processIntent.
	 */
	public static final String EXTRA_CONTACT_SEQ = "EXTRA_CONTACT_SEQ";

	private ImageView ivPhoto = null;
	private TextView tvTitle = null;
	private TextView tvName = null;
	private TextView tvPhoneNumber = null;
	private ImageView ivCountryFlag = null;
	private TextView tvCountryName = null;
	private ImageView ivCall = null;
	private TextView tvMemo = null;
	private View vLastLine = null;

	/**
	 * -1 means no contact is known yet; onResume passes this value to the database lookup.
	 */
	private int contactSeq = -1;

	private ContactInfo contactInfo = null;
	private CountryUtil cUtil = null;

	/**
	 * One handler serves the three views registered in initView and dispatches on the view id.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_btn_cancel:
				finish();
				break;
			case R.id.tv_btn_ok:
				Intent editIntent = new Intent(DetailSecretContact.this,
						EditSecretContact.class);
				// Hands over the ContactInfo loaded in the most recent onResume, which
				// EditSecretContact reads back with getParcelableExtra.
				editIntent.putExtra(EditSecretContact.SAVE_CONTACT_INFO,
						contactInfo);
				startActivity(editIntent);
				break;
			case R.id.iv_call:
				// Only displays the country id and phone number in a toast; no call is placed
				// here.
				Toast.makeText(
						DetailSecretContact.this,
						"mvoip Call :: " + contactInfo.nationUniqueId + " :: "
								+ contactInfo.phoneNumber, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_security_contact);
		// Must be taken here, before onResume queries it.
		securitySql = ((CallApplication) getApplication()).securitySql;
		// On recreation only the sequence number is restored from the bundle, and the intent is
		// not read again.
		if (savedInstanceState != null) {
			loadSaveInstanceState(savedInstanceState);
		} else {
			processIntent();
		}
		initView();

		// cUtil is created before onResume, so the runnable posted by setData can read its
		// countryIdTable.
		cUtil = new CountryUtil(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt(EXTRA_CONTACT_SEQ, contactSeq);
	}

	private void loadSaveInstanceState(Bundle savedInstanceState) {
		contactSeq = savedInstanceState.getInt(EXTRA_CONTACT_SEQ);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent in processIntent return the new extras, and the onResume that
		// follows reloads the contact for the new number.
		setIntent(intent);
		processIntent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Detaches the bitmap from the view before recycling it, so the view never draws a
		// recycled bitmap.
		ivPhoto.setImageBitmap(null);
		if (bitmap != null && bitmap.isRecycled() == false) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	private void processIntent() {
		contactSeq = getIntent().getIntExtra(EXTRA_CONTACT_SEQ, -1);

		if (contactSeq < 0) {
			finish();
		}
	}

	private void initView() {
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvPhoneNumber = (TextView) findViewById(R.id.tv_phone);
		ivCountryFlag = (ImageView) findViewById(R.id.iv_country_flag);
		tvCountryName = (TextView) findViewById(R.id.tv_country_name);
		ivCall = (ImageView) findViewById(R.id.iv_call);
		tvMemo = (TextView) findViewById(R.id.tv_memo);
		vLastLine = findViewById(R.id.v_last_line);

		ivCall.setOnClickListener(onClick);
		findViewById(R.id.tv_btn_cancel).setOnClickListener(onClick);
		findViewById(R.id.tv_btn_ok).setOnClickListener(onClick);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null result leaves the views as they were, because setData's runnable checks
		// contactInfo first.
		contactInfo = securitySql.existsContact(contactSeq);
		setData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private String getPhotoPath(String photoName) {
		// The photo name is appended as a plain string to the "/photo" cache path, and the parent
		// directory is created if it is missing.
		String path = FileIOUtil.getDefaultDiskCachePath(this, "/photo");
		File file = new File(path + photoName);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		return file.getAbsolutePath();
	}

	private Bitmap bitmap = null;
	private SecuritySQLiteExecute securitySql = null;
	private Handler handler = new Handler();

	private void setData() {
		// 저장값 관련 출력
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (contactInfo != null) {
					// 썸네일 처리
					String photoPath = "";
					if (!TextUtils.isEmpty(contactInfo.photoName)) {
						photoPath = getPhotoPath(contactInfo.photoName);
						File f = new File(photoPath);
						if (f.exists()) {
							// Kept in the field so onDestroy can recycle it; it is decoded with
							// 300 by 300 size arguments.
							bitmap = ImageUtil.getFileToBitmap(photoPath, 300,
									300);
							ivPhoto.setImageBitmap(bitmap);
						} else {
							ivPhoto.setImageResource(R.drawable.cm_ico_no_photo);
						}
					} else {
						ivPhoto.setImageResource(R.drawable.cm_ico_no_photo);
					}

					tvTitle.setText(contactInfo.name);
					tvName.setText(contactInfo.name);
					tvPhoneNumber.setText(contactInfo.phoneNumber);
					CountryItem selectCountryItem = cUtil.countryIdTable
							.get(contactInfo.nationUniqueId);
					// A null or unknown country id falls back to a blank flag and the
					// select-country prompt.
					if (selectCountryItem == null) {
						ivCountryFlag.setImageResource(R.drawable.flag_blank);
						tvCountryName.setText(getResources().getString(
								R.string.cm_select_country));
					} else {
						ivCountryFlag.setImageResource(cUtil
								.getFlag(selectCountryItem.strUniqueId));
						// For a name of Canada and a code of 1 this shows "Canada( +1 )".
						tvCountryName.setText(String.format("%s( +%s )",
								selectCountryItem.strCountryName,
								selectCountryItem.strCountryCode));
					}
					// An empty memo hides both the memo text and the divider line below it.
					if (TextUtils.isEmpty(contactInfo.memo)) {
						tvMemo.setVisibility(View.GONE);
						vLastLine.setVisibility(View.GONE);
					} else {
						tvMemo.setVisibility(View.VISIBLE);
						vLastLine.setVisibility(View.VISIBLE);

						tvMemo.setText(contactInfo.memo);
					}
				}
			}
		});
	}

}
