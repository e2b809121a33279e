/*
 * Edits an existing secret contact that arrives as a Parcelable ContactInfo. Name, number, memo,
 * country and photo are pre-filled, and the changes are written back through the application's
 * SecuritySQLiteExecute. Results from the country picker and the photo crop come back through
 * onActivityResult, which updates contactInfo.nationUniqueId or the pending photoPath.
 * saveSecurityUser then validates the input, rejects a number already used by another contact,
 * moves or deletes the stored photo file, updates the row, and remembers the chosen country in the
 * default shared preferences. Only contactInfo is kept across recreation, while photoPath and
 * isDelete are working state read at save time.
 */
package com.o.security.call.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.o.security.call.CallApplication;
import com.o.security.call.R;
import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.info.ContactInfo;
import com.o.security.call.info.CountryItem;
import com.o.security.call.utils.CountryUtil;
import com.o.security.call.utils.DrawLengthEditText;
import com.o.security.call.utils.FileIOUtil;
import com.o.security.call.utils.ImageUtil;
import com.o.security.call.utils.cache.ILImageView;

import java.io.File;

public class EditSecretContact extends BaseActivity {

	/**
	 * Used both as the extra key from DetailSecretContact and as the saved-state key.
	 */
	public static final String SAVE_CONTACT_INFO = "SAVE_CONTACT_INFO";
	/**
	 * Request code for SelectCountry, started from the country row and also from save when the
	 * country is unknown.
	 */
	public static final int RESULT_COUNTRY_SELECT = 10011;
	
	/**
	 * Request codes handled in onActivityResult: the camera and gallery results lead into a crop,
	 * and the crop result becomes the pending photo.
	 */
	private final int ACTIVITY_RESULT_TAKE_PHOTO = 5000; // 사진 촬영 인텐트 RESULT
	private final int ACTIVITY_RESULT_TAKE_GALLERY = 5001;// 갤러리 가져오기  인텐트 RESULT
	private final int ACTIVITY_RESULT_CROP = 5002;// 크롭 인텐트 RESULT

	/**
	 * Source image given to the crop activity: either the gallery URI or the media-store URI of
	 * the camera file.
	 */
	private Uri mImageCaptureUri; // 이미지 촬영 URI
	/**
	 * Crop output file, created on first need under the "/temp" cache directory.
	 */
	private Uri curImgURI;// 현재 이미지 URI

	private ILImageView ivPhoto = null;
	private DrawLengthEditText etName = null;
	private TextView tvNameLength = null;
	private DrawLengthEditText etPhoneNumber = null;
	private TextView tvPhoneNumberLength = null;
	private DrawLengthEditText etMemo = null;
	private TextView tvMemoLength = null;
	private TextView tvBtnCancel = null;
	private TextView tvBtnOk = null;

	private CountryUtil cUtil = null;
	private LinearLayout llCountry = null;
	private ImageView ivCountryFlag = null;
	private TextView tvCountryName = null;

	/**
	 * When true, saving deletes both the pending and the stored photo and clears photoName; a crop
	 * result resets it to false.
	 */
	private boolean isDelete = false;
	/**
	 * Starts as the stored photo's path and becomes the crop output path after a crop; save treats
	 * any different non-empty value as a new photo.
	 */
	private String photoPath = "";
	private ContactInfo contactInfo = null;
	private SecuritySQLiteExecute securitySql = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_security_contact);
		securitySql = ((CallApplication) getApplication()).securitySql;
		cUtil = new CountryUtil(this);
		// contactInfo is still null at this point, so initView skips its country setup and setData
		// fills the country afterwards.
		initView();
		if (savedInstanceState != null) {
			loadSaveInstanceState(savedInstanceState);
		} else {
			processIntent();
		}
		setData();
	}
	
	private void setData() {
		// Requires a non-null contactInfo, which processIntent or loadSaveInstanceState reads from
		// a Parcelable.
		setCountryInfo(contactInfo.nationUniqueId);
		etName.setText(contactInfo.name);
		etPhoneNumber.setText(contactInfo.phoneNumber);
		etMemo.setText(contactInfo.memo);

		// This local shadows the field, so showing the stored photo does not change what save
		// compares against.
		String photoPath = "";
		if (!TextUtils.isEmpty(contactInfo.photoName)) {
			photoPath = getPhotoPath(contactInfo.photoName);
		}

		basePhoto(photoPath);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Replaces contactInfo and photoPath, but the views are not refilled here because setData
		// is not called.
		processIntent();
	}

	private void processIntent() {
		contactInfo = getIntent().getParcelableExtra(SAVE_CONTACT_INFO);
		
		if(!TextUtils.isEmpty(contactInfo.photoName)) {
			photoPath = getPhotoPath(contactInfo.photoName);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Because photoPath and isDelete are not saved, a cropped but unsaved photo falls back to
		// the stored one after recreation.
		outState.putParcelable(SAVE_CONTACT_INFO, contactInfo);
	}

	private void loadSaveInstanceState(Bundle savedInstanceState) {
		contactInfo = savedInstanceState.getParcelable(SAVE_CONTACT_INFO);

		if(!TextUtils.isEmpty(contactInfo.photoName)) {
			photoPath = getPhotoPath(contactInfo.photoName);
		}
	}

	

	private void initView() {
		ivPhoto = (ILImageView) findViewById(R.id.iv_photo);
		llCountry = (LinearLayout) findViewById(R.id.ll_country);
		ivCountryFlag = (ImageView) findViewById(R.id.iv_country_flag);
		tvCountryName = (TextView) findViewById(R.id.tv_country_name);
		llCountry.setOnClickListener(onClick);
		etName = (DrawLengthEditText) findViewById(R.id.et_name);
		tvNameLength = (TextView) findViewById(R.id.tv_name_length);
		etPhoneNumber = (DrawLengthEditText) findViewById(R.id.et_phone_number);
		tvPhoneNumberLength = (TextView) findViewById(R.id.tv_phone_number_length);
		etMemo = (DrawLengthEditText) findViewById(R.id.et_memo);
		tvMemoLength = (TextView) findViewById(R.id.tv_memo_length);

		etName.setDrawTextView(tvNameLength, 30, "/", getResources().getColor(
				R.color.color_001));
		etPhoneNumber.setDrawTextView(tvPhoneNumberLength, 30, "/",
				getResources().getColor(R.color.color_001));
		etMemo.setDrawTextView(tvMemoLength, 300, "/", getResources().getColor(
				R.color.color_001));

		// Skipped when called from onCreate, because contactInfo is assigned only after initView.
		if (contactInfo != null) {
			setCountryInfo(contactInfo.nationUniqueId);
		}

		tvBtnCancel = (TextView) findViewById(R.id.tv_btn_cancel);
		tvBtnCancel.setOnClickListener(onClick);
		tvBtnOk = (TextView) findViewById(R.id.tv_btn_ok);
		tvBtnOk.setOnClickListener(onClick);

		ivPhoto.setOnClickListener(onClick);
	}
	
	/**
	 * Same layout as the detail screen: the name is appended to the "/photo" cache path, and the
	 * parent directory is created if needed.
	 */
	private String getPhotoPath(String photoName) {
		String path = FileIOUtil.getDefaultDiskCachePath(this, "/photo");
		File file = new File(path + photoName);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		return file.getAbsolutePath();
	}


	/**
	 * The name must be non-empty and the number must be 3 to 20 characters long inclusive, so "12"
	 * is rejected and "123" is accepted; otherwise an error toast is shown.
	 */
	private void saveSecurityUser() {
		if (securitySql != null) {
			
			if (etName.getText().toString().length() < 1) {
				Toast.makeText(this,
						getResources().getString(R.string.error_name),
						Toast.LENGTH_LONG).show();
			} else if (etPhoneNumber.getText().toString().length() >= 3
					&& etPhoneNumber.getText().toString().length() <= 20) {

				// Without a known country the country list opens first, as on the add screen.
				if (contactInfo.nationUniqueId == null || cUtil.countryIdTable.get(contactInfo.nationUniqueId) == null) {
					startActivityForResult(new Intent(this, SelectCountry.class), RESULT_COUNTRY_SELECT);
					// Returns without saving; the country result only sets the country, so OK must
					// be pressed again.
					return;
				}
				// The lookup is by number and country, and a match with the same seq is this
				// contact itself, so it is allowed.
				ContactInfo cInfo = securitySql.existsSecurityContact(
						etPhoneNumber.getText().toString(), contactInfo.nationUniqueId);
				if(cInfo != null && contactInfo.seq != cInfo.seq) {
					Toast.makeText(this, getResources().getString(R.string.error_duple_num), Toast.LENGTH_LONG).show();
				} else {
					
					// Removes both the pending file and the stored file, then empties photoName.
					if (isDelete == true) {
						// 사진을 삭제하는 경우
						if (!TextUtils.isEmpty(photoPath)) {
							File f = new File(photoPath);
							if (f.exists()) {
								f.delete();
							}
						}
						if(!TextUtils.isEmpty(contactInfo.photoName)) {
							String myPicPath = getPhotoPath(contactInfo.photoName);
							
							File ff = new File(myPicPath);
							if (ff.exists()) {
								ff.delete();
							}
						}
						contactInfo.photoName = "";
					}else {
						// A non-empty photoPath that differs from the stored path means a new
						// crop. The old stored file is deleted, the pending file is copied into
						// "/photo" under a new name built from the current time in milliseconds,
						// and then the pending file is deleted.
						String myPicPath = getPhotoPath(contactInfo.photoName);
						
						if(!TextUtils.isEmpty(photoPath) && !myPicPath.equals(photoPath)) {
							File ff = new File(myPicPath);
							if (ff.exists()) {
								ff.delete();
							}
							contactInfo.photoName = String.valueOf(System.currentTimeMillis());
							myPicPath = getPhotoPath(contactInfo.photoName);
							
							FileIOUtil.copyFile(photoPath, myPicPath, null, this);
							
							File f = new File(photoPath);
							if (f.exists()) {
								f.delete();
							}
						}
					}
					
					// Not null here, because the check above returns when the id is missing from
					// the table.
					CountryItem selectCountryItem = cUtil.countryIdTable.get(contactInfo.nationUniqueId);
					
					// The ISO code, unique id and dial code are taken from the selected country
					// item, so they always match nationUniqueId.
					securitySql.updateSecurityContactInfo(contactInfo.seq, -1, -1,
							etName.getText().toString(), etPhoneNumber.getText().toString(),
									selectCountryItem.strISOCountryCode, selectCountryItem.strUniqueId,
							selectCountryItem.strCountryCode, -1, contactInfo.photoName, 1,
							etMemo.getText().toString());
					
					// commit writes synchronously, so the key holds the country id before finish
					// closes the screen.
					PreferenceManager.getDefaultSharedPreferences(this).edit()
							.putString("SELECT_ADD_COUNTRY", selectCountryItem.strUniqueId)
							.commit();

					finish();
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.error_phone_number),
						Toast.LENGTH_LONG).show();
			}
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
				Intent intent = new Intent(EditSecretContact.this,
						SelectCountry.class);
				startActivityForResult(intent, RESULT_COUNTRY_SELECT);
				break;
			default:
				break;
			}
		}
	};

	private String getTempPhotoPath() {
		String path = FileIOUtil.getDefaultDiskCachePath(this, "/temp");
		// Each call names a new temp file after the current time in milliseconds.
		File file = new File(path + System.currentTimeMillis());
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		return file.getAbsolutePath();
	}

	// 사진이 있다면 사진을 입력 그렇지 않다면 기본 이미지를 출력한다.
	private void basePhoto(String photoPath) {
		// An empty or missing path shows the default icon; otherwise the file is decoded with 150
		// by 150 size arguments.
		File f = new File(photoPath);
		if (!TextUtils.isEmpty(photoPath) && f.exists()) {
			ivPhoto.setImageBitmap(ImageUtil.getFileToBitmap(photoPath, 150, 150));
		} else {
			ivPhoto.setImageResource(R.drawable.cm_ico_no_photo);
		}
	}

	// 국가 정보 셋팅
	private void setCountryInfo(String strUniqueId) {
		// A null or unknown id shows a blank flag and the select-country prompt.
		CountryItem selectCountryItem = cUtil.countryIdTable.get(strUniqueId);
		if (selectCountryItem == null) {
			ivCountryFlag.setImageResource(R.drawable.flag_blank);
			tvCountryName.setText(getResources().getString(
					R.string.cm_select_country));
		} else {
			ivCountryFlag.setImageResource(cUtil
					.getFlag(selectCountryItem.strUniqueId));
			tvCountryName.setText(String.format("%s( +%s )",
					selectCountryItem.strCountryName,
					selectCountryItem.strCountryCode));
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
 
        // Cancelled results are ignored, including the country picker, so the previous country
        // remains.
        if(resultCode!=RESULT_OK) {
			return;
		}
        
        boolean isFromGallery = false;

        switch (requestCode) 
        {
	        // A camera result falls through to the crop step below, using curImgURI as the image
	        // file.
	        case ACTIVITY_RESULT_TAKE_PHOTO:
	            break;
	        case ACTIVITY_RESULT_TAKE_GALLERY:
            	// The gallery URI goes to the crop step as it is.
            	mImageCaptureUri = data.getData();
            	isFromGallery = true;
	            break;
	        case ACTIVITY_RESULT_CROP:
	        	// The crop wrote into curImgURI; that path becomes the pending photo, which save
	        	// later copies into "/photo".
	        	if (curImgURI == null) {
					curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
				}
	        	isDelete = false;
	        	photoPath = curImgURI.getPath();
	        	basePhoto(photoPath);
	        	return;
	        case RESULT_COUNTRY_SELECT:
	        	// Stored in contactInfo, so onSaveInstanceState keeps it and save uses it.
	        	String strUniqueId = data.getStringExtra("COUNTRY_ID");
	        	contactInfo.nationUniqueId = strUniqueId;
	        	setCountryInfo(strUniqueId);
	        	return;
	        default:
	        	return;
	    }

        
        try
        {
          // For a camera result, the file is decoded and the bitmap recycled at once. When
          // external storage is mounted, the file is inserted into MediaStore and the returned
          // content URI becomes the crop source; otherwise the file URI is used.
          if (!isFromGallery)
          {
        	  // camera result: register the captured image so that it can be cropped
        	  if (curImgURI == null)
                  curImgURI = Uri.fromFile(new File(getTempPhotoPath()));
        	  
        	  Bitmap b = ImageUtil.safeDecodeBitmapFile(this, curImgURI.getPath(), curImgURI.getPath(), null);
              if (b != null) {
                  b.recycle();
              }
              if (Environment.getExternalStorageState().equals( 
                      Environment.MEDIA_MOUNTED))
              {
                  File f = new File(curImgURI.getPath());
                  mImageCaptureUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(),
                          null, null));
              } 
              else 
              {
            	  mImageCaptureUri = curImgURI;
              }
          }
          // The crop writes a 1:1 scaled image into curImgURI and reports back under
          // ACTIVITY_RESULT_CROP.
          Intent intent = new Intent("com.android.camera.action.CROP");
          intent.setDataAndType(mImageCaptureUri, "image/*");
          intent.putExtra("output", curImgURI);
          intent.putExtra("aspectX", 1);
          intent.putExtra("aspectY", 1);
          intent.putExtra("scale", true);
          startActivityForResult(intent, ACTIVITY_RESULT_CROP);
        }
        catch(Exception e)
        {
        }
    }
}
