/*
 * Copies the device's phone contacts into the app database on a background thread, normalizing
 * each number and attaching a detected country when one is found. startSyncContact starts a worker
 * only when none is running, using isSync under writeLock. The content observer records each
 * change in readyQueue and asks for a sync. A finishing worker starts a new run if a change
 * arrived while it ran, then reports to the listener whether any row was committed.
 */
package com.o.security.call.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;

import com.o.security.call.db.SecuritySQLiteExecute;
import com.o.security.call.info.CountryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ContactSync {
	
	/**
	 * Holds one marker per contact change; only its size matters. It is cleared when a run starts,
	 * so a non-empty queue at the end of a run means a change came in after that run began.
	 */
	private List<Integer> 	readyQueue = new ArrayList<Integer>();
	private ReentrantReadWriteLock 	readWriteLock = new ReentrantReadWriteLock();
	private Lock 			writeLock = readWriteLock.writeLock();
	
	/**
	 * True while a worker runs; it is read and written only under writeLock, so two concurrent
	 * starts cannot both spawn a thread.
	 */
	private boolean isSync = false;
	private Context ctx = null;
	
	private SecuritySQLiteExecute	securitySql = null;
	private OnContactSyncListener	onSyncListener = null;
	
	public static interface OnContactSyncListener {
		public void onSyncFinish(boolean isUpdate);
	}
	
	public ContactSync(Context ctx, SecuritySQLiteExecute securitySql) {
		this.ctx = ctx;
		this.securitySql = securitySql;
	}
	/**
	 * 연락처 분석 값 얻기 위한 이벤트 리스너 설정
	 */
	public void setOnSyncListener(OnContactSyncListener onSyncListener) {
		this.onSyncListener = onSyncListener;
	}
	/**
	 * 1. 설명 : 연락처 분석 시작
	 * @param onSyncListener - 값을 얻기 위한 이벤트 리스너를 인자로 함(NULL 일 수 있음)
	 */
	public void startSyncContact(OnContactSyncListener onSyncListener) {
		this.onSyncListener = onSyncListener;
		startSyncContact();
	}
	/**
	 * 1. 설명 : 연락처 분석 시작
	 */
	public void startSyncContact() {
		writeLock.lock();
		try
		{
			// A start request made during a run returns here; the observer has already queued a
			// marker, so the running worker will restart itself.
			if(isSync) return;
			readyQueue.clear();
			isSync = true;
			Thread t = new Thread(syncThread);
			// Priority 3 is below Thread.NORM_PRIORITY (5).
			t.setPriority(3);
			t.start();
		}
		finally
		{
			writeLock.unlock();
		}
	}
	/**
	 * 1. 설명 : 연락처 분석 스레드
	 */
	private Runnable syncThread = new Runnable() {
		@Override
		public void run() {
			boolean isUpdate = false;
			Cursor contactCursor = null;
			try {
				// 개별 국가 코드 유틸
				CountryUtil 			countryUtil = new CountryUtil(ctx);
				String 					subCountry = DeviceInfoUtil.getSubCtr(ctx);
				String					myNumber = DeviceInfoUtil.getPhoneNumber(ctx);
				// The device's own number goes through the same cleanup as contact numbers, so the
				// checks below can skip it.
				myNumber = getNumberAndPlusOtherTrim(myNumber);
				myNumber = countryUtil.analysisPhoneNumber(subCountry, myNumber);
				myNumber = StringUtil.zeroLeftTrim(myNumber);
				
				contactCursor = ContactQuery.queryContactAllCursor(ctx, Phone.CONTENT_ITEM_TYPE);
				if(contactCursor != null){
					while(contactCursor.moveToNext())
					{
						int 			nContactsID = contactCursor.getInt(contactCursor.getColumnIndex(Phone.CONTACT_ID));
						int 			nVersion = contactCursor.getInt(contactCursor.getColumnIndex(RawContacts.VERSION));
						String  		strName = contactCursor.getString(contactCursor.getColumnIndex(Phone.DISPLAY_NAME));
						String			strPhoneNumber = contactCursor.getString(contactCursor.getColumnIndex(Phone.NUMBER));
						int				nPhotoID = contactCursor.getInt(contactCursor.getColumnIndex(Phone.PHOTO_ID));
						if (strPhoneNumber == null) continue;
						
						strPhoneNumber = strPhoneNumber.replaceAll("-", "");
						strPhoneNumber = getNumberAndPlusOtherTrim(strPhoneNumber);
						
						String				item_strPhoneNumber = countryUtil.analysisPhoneNumber(subCountry, strPhoneNumber);
						CountryItem			item = null;
						// A changed result from analysisPhoneNumber is taken to mean a country
						// prefix is present. If it matches a country, that code is cut off the
						// front, e.g. "821012345678" with code "82" leaves "1012345678".
						if(!item_strPhoneNumber.equals(strPhoneNumber))
						{
							item = countryUtil.getCountryFromCountryCode(item_strPhoneNumber);
							if(item != null){
								item_strPhoneNumber = item_strPhoneNumber.substring(item.strCountryCode.length(), item_strPhoneNumber.length()).trim();
							}
						}
						// strSyncPhoneNumber is used only for the length and own-number checks;
						// the stored number is item_strPhoneNumber.
						String				strSyncPhoneNumber = StringUtil.zeroLeftTrim(item_strPhoneNumber);

						if(strPhoneNumber.equals(myNumber)){
							continue ;
						}
						// A contact is stored only if both forms are 3 to 20 characters long.
						if(item_strPhoneNumber.length() >= 3 && item_strPhoneNumber.length() <= 20
							&& strSyncPhoneNumber.length() >= 3 && strSyncPhoneNumber.length() <= 20
							&& !myNumber.equals(strSyncPhoneNumber)){
							if(item == null){
								if(securitySql.commitPhoneContactInfo(
									nContactsID,
									nVersion,
									strName,
									item_strPhoneNumber,
									"",
									"",
									"",
									nPhotoID,
									"",
									0,
									"") !=null){
									// A non-null result from commitPhoneContactInfo counts as an
									// update for the listener.
									isUpdate = true;
								}
							}else{
								if(securitySql.commitPhoneContactInfo(
									nContactsID,
									nVersion,
									strName,
									item_strPhoneNumber,
									item.strISOCountryCode,
									item.strUniqueId,
									item.strCountryCode,
									nPhotoID,
									"",
									0,
									"") !=null){
									isUpdate = true;
								}
							}
						}
						// The worker waits 50 ms per contact by synchronizing on the Runnable, so
						// 1,000 contacts take at least 50 seconds.
						synchronized (syncThread) {
							syncThread.wait(50);
						}
					}
				
					countryUtil.clearInfo();
					contactCursor.close();
				}
			}
			catch(Exception e)
			{
				Log.e("SECURITY_CALL", e.toString(), e);
			}
			finally
			{
				// This closes the cursor when an exception skipped the close above.
				if (contactCursor != null) contactCursor.close();
				// The listener runs on the worker thread, even after an exception, with the
				// isUpdate value reached so far.
				if (onSyncListener != null) {
					onSyncListener.onSyncFinish(isUpdate);
				}
			}
			// The flag is set after every run, including failed ones.
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("IS_FIRST_CONTACT_SYNC", true).commit();
			writeLock.lock();
			try {
				isSync = false;
				// The write lock is reentrant, so calling startSyncContact here is allowed; isSync
				// is already false, so a fresh thread starts.
				if (readyQueue.size() > 0) {
					startSyncContact();
				}
			} finally {
				writeLock.unlock();
			}
		}
	};
	/**
	 * 1. 설명 : 전화번호에서 숫자와 + 를 제외한 문자열 제거
	 */
	private String getNumberAndPlusOtherTrim(String number){
		// A null number is returned as null. Otherwise only digits and '+' are kept, e.g. "(02)
		// 123-4567" becomes "021234567".
		if(number == null){
			return null ;
		}
		String 		resultString = "";
		String 		tempString = "";
		for(int i=0; i < number.length(); i++){
			tempString = number.substring(i, i + 1);
			if(tempString.equals("1") || tempString.equals("2") || 
				tempString.equals("3") ||tempString.equals("4") || 
				tempString.equals("5") ||tempString.equals("6") || 
				tempString.equals("7") || tempString.equals("8") || 
				tempString.equals("9") || tempString.equals("+") || 
				tempString.equals("0")){
				resultString = resultString + tempString;
			}
		}
		return resultString;
	}
	/**
	 * 1. 설명 : 연락처 변경 이벤트 리스너 해제
	 */
	public void unRegistContentObserver()
	{
		ctx.getContentResolver().unregisterContentObserver(mObserver);
	}
	/**
	 * 1. 설명 : 연락처 변경 이벤트 리스너 등록
	 */
	public void registContentObserver()
	{
		// With notifyForDescendants set to false, only changes reported on Phone.CONTENT_URI
		// itself trigger onChange.
		ctx.getContentResolver().registerContentObserver(Phone.CONTENT_URI, false, mObserver);
	}
	/**
	 * 1. 설명 : 연락처 변경 이벤트 리스너 정의
	 */
	private ContentObserver mObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			writeLock.lock();
			try
			{
				readyQueue.add(0);
			}
			finally
			{
				writeLock.unlock();
			}
			startSyncContact();
		}
	};
}
