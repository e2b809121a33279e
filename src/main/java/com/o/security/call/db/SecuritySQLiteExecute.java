/*
 * Provides data access over one writable SQLite handle for four tables: contact_info, call_log,
 * country_history and alarm_info. The constructor opens the handle and every method reuses it, so
 * close() must be the last call. Most writes run in their own transaction, which commits only
 * after setTransactionSuccessful; deleteCallLog and removeCallLogOldData open none, so they join
 * the caller's, as in commitCallLogInfo. Call-log name, phone number and nation id are encrypted
 * on insert and decrypted on read with an ARIACipher keyed by the DBEN_KEY preference. When that
 * preference is empty, call-log reads return nothing and commits write nothing.
 */
package com.o.security.call.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.o.security.call.info.CallLogInfo;
import com.o.security.call.info.ContactInfo;
import com.o.security.call.utils.Log;
import com.o.security.call.utils.aria.ARIACipher;

import java.util.ArrayList;
import java.util.List;

public class SecuritySQLiteExecute {

	/**
	 * Kept only as the source of writeDB; close() does not touch it.
	 */
	private SecuritySQLiteOpenHelper dbHelper = null;
	
	/**
	 * Single handle shared by every query and write. close() sets it to null, after which any
	 * other method would fail on it.
	 */
	private SQLiteDatabase writeDB = null;

	/**
	 * Opens the writable database at once, so construction does disk work and can throw if the
	 * database cannot be opened.
	 */
	public SecuritySQLiteExecute(Context context) {
		dbHelper = new SecuritySQLiteOpenHelper(context);
		writeDB = dbHelper.getWritableDatabase();
	}
	
	/**
	 * A second call does nothing because writeDB is already null; errors raised while closing are
	 * logged and swallowed.
	 */
	public void close() {
		try {
			if (writeDB != null) {
				writeDB.close();
				writeDB = null;
			}
		} catch(Exception e) { Log.e("SECURITY_CALL", e.toString(), e); }
	}
	
	/**
	 * Maps each ContactInfo field to its contact_info column, with seq not written. Column names,
	 * including cantact_version and excute-style spellings elsewhere, must match the schema
	 * exactly.
	 */
	private ContentValues getInsertContactContent(ContactInfo info) {
		ContentValues values = new ContentValues();	
		values.put("nick_name", info.name);
		values.put("nation_id", info.nationId);
		values.put("nation_code", info.nationCode);
		values.put("nation_unique_id", info.nationUniqueId);
		values.put("phone_num", info.phoneNumber);
		values.put("update_date", info.updateDate);
		values.put("CONTACT_ID", info.contactId);
		values.put("cantact_version", info.contactVersion);
		values.put("contact_photo_id", info.photoId);
		values.put("IS_OTO", info.isOto);
		values.put("memo", info.memo);
		values.put("photo_name", info.photoName);
		return values;
	}

	/**
	 * A null info writes nothing. It opens no transaction of its own and is called only from
	 * inside the commit methods' transactions.
	 */
	private void insertContact(ContactInfo info) {
		if (info != null) {
			ContentValues values = getInsertContactContent(info);
			writeDB.insert("contact_info", null, values);
		}
	}
	
	/**
	 * Deletes the row with this seq; a seq with no row deletes nothing and still commits. On an
	 * exception setTransactionSuccessful is skipped, so endTransaction rolls back.
	 */
	public void deleteContact(int seq) {
		writeDB.beginTransaction();

		try {
			String where = String.format("%s = ?", "seq");
			String[] whereValue = new String[] {String.valueOf(seq)};
			writeDB.delete("contact_info", where, whereValue);
			writeDB.setTransactionSuccessful();
			
		} catch (Exception e) { Log.e("SECURITY_CALL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}
	
	/**
	 * Upsert keyed on phone_num plus nation_id. Returns the new ContactInfo only when a row was
	 * inserted. It returns null when a matching row already existed, whether or not it was
	 * updated, and also when an exception rolled the work back. Apart from those three updated
	 * columns, the arguments take effect only on insert.
	 */
	public ContactInfo commitPhoneContactInfo(int contactId, int contactVersion, String nickName, String phoneNum, String nationId, String nationUniqueId, String nationCode, int photoId, String photoName, int isOTO, String memo) {
		ContactInfo info = null;
		writeDB.beginTransaction();

		try {
			// Matches nation_id, not nation_unique_id, and only the first matching row is
			// considered.
			ContactInfo searchFInfo = existsContact(phoneNum, nationId);
			if (searchFInfo != null) {
				// Updates when the contact id or the version differs from the stored row. Only
				// nick_name, the version and the photo id are rewritten.
				if (searchFInfo.contactId != contactId || searchFInfo.contactVersion != contactVersion) {
					ContentValues values = new ContentValues();
					values.put("nick_name", nickName);
					values.put("cantact_version", contactVersion);
					values.put("contact_photo_id", photoId);
					
					writeDB.update("contact_info", values, String.format("%s = ?", "seq"), new String[] {String.valueOf(searchFInfo.seq)});
				}
			} else {
				info = new ContactInfo();
				info.contactId = contactId;
				info.contactVersion = contactVersion;
				info.nationCode = nationCode;
				info.nationId = nationId;
				info.nationUniqueId = nationUniqueId;
				info.name = nickName;
				info.phoneNumber = phoneNum;
				info.photoId = photoId;
				info.isOto = isOTO;
				info.memo = memo;
				info.photoName = photoName;
				insertContact(info);
			}
			writeDB.setTransactionSuccessful();

		} catch (Exception e) {
			// The finally block still runs after this return, ending the transaction without the
			// success mark, so nothing is kept.
			return null;
		} finally {
			writeDB.endTransaction();
		}
		return info;
	}

	/**
	 * Inserts without any existence check, so two calls with the same number store two rows. The
	 * returned object has no seq, because the row id from insert is not read. It is null only when
	 * an exception was thrown.
	 */
	public ContactInfo commitSecurityContactInfo(int contactId, int contactVersion, String nickName, String phoneNum, String nationId, String nationUniqueId, String nationCode, int photoId, String photoName, int isOTO, String memo) {
		ContactInfo info = null;
		writeDB.beginTransaction();

		try {
			info = new ContactInfo();
			info.contactId = contactId;
			info.contactVersion = contactVersion;
			info.nationCode = nationCode;
			info.nationId = nationId;
			info.nationUniqueId = nationUniqueId;
			info.name = nickName;
			info.phoneNumber = phoneNum;
			info.photoId = photoId;
			info.isOto = isOTO;
			info.memo = memo;
			info.photoName = photoName;
			insertContact(info);
			
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			return null;
		} finally {
			writeDB.endTransaction();
		}
		return info;
	}
	
	/**
	 * Overwrites every contact column except update_date for the row with this seq. Exceptions are
	 * swallowed without logging, so a failed update is invisible to the caller.
	 */
	public void updateSecurityContactInfo(int seq, int contactId, int contactVersion, String nickName, String phoneNum, String nationId, String nationUniqueId, String nationCode, int photoId, String photoName, int isOTO, String memo) {
		writeDB.beginTransaction();
		
		try {
			ContentValues values = new ContentValues();	
			values.put("CONTACT_ID", contactId);
			values.put("cantact_version", contactVersion);
			values.put("nick_name", nickName);
			values.put("phone_num", phoneNum);
			values.put("nation_id", nationId);
			values.put("nation_unique_id", nationUniqueId);
			values.put("nation_code", nationCode);
			values.put("contact_photo_id", photoId);
			values.put("photo_name", photoName);
			values.put("IS_OTO", isOTO);
			values.put("memo", memo);
			
			String where = String.format("%s = ?", "seq");
			String[] whereValue = new String[] {String.valueOf(seq)};
			writeDB.update("contact_info", values, where, whereValue);
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			writeDB.endTransaction();
		}
	}
	
	/**
	 * Finds an IS_OTO = 1 contact by phone_num and nation_unique_id; the nationId argument is
	 * compared with nation_unique_id here, unlike existsContact. Only the first match is read, and
	 * no match gives null.
	 */
	public ContactInfo existsSecurityContact(String syncPhoneNum, String nationId) {
		ContactInfo searchContact = null;
		String columns[] = {"seq",
				"nick_name",
				"nation_id",
				"nation_code",
				"nation_unique_id",
				"phone_num", 
				"update_date", 
				"CONTACT_ID",
				"cantact_version",
				"contact_photo_id",
				"IS_OTO",
				"photo_name",
				"memo"};

		Cursor cur = writeDB.query("contact_info",
				columns,
				String.format("%s = ? and %s = ? and %s = ?", "phone_num", "nation_unique_id", "IS_OTO"),
				new String[] { syncPhoneNum, nationId, String.valueOf(1)},
				null, null, null);
		if (cur != null) {
			// On a fresh cursor moveToNext lands on the first row; further matches are ignored.
			if (cur.moveToNext()) {
				searchContact = new ContactInfo();
				searchContact.seq = cur.getInt(cur.getColumnIndex("seq"));
				searchContact.name = cur.getString(cur.getColumnIndex("nick_name"));
				searchContact.nationId = cur.getString(cur.getColumnIndex("nation_id"));
				searchContact.nationCode = cur.getString(cur.getColumnIndex("nation_code"));
				searchContact.nationUniqueId = cur.getString(cur.getColumnIndex("nation_unique_id"));
				searchContact.phoneNumber = cur.getString(cur.getColumnIndex("phone_num"));
				searchContact.memo = cur.getString(cur.getColumnIndex("memo"));
				searchContact.photoName = cur.getString(cur.getColumnIndex("photo_name"));
				searchContact.updateDate = cur.getLong(cur.getColumnIndex("update_date"));
				searchContact.contactId = cur.getInt(cur.getColumnIndex("CONTACT_ID"));
				searchContact.contactVersion = cur.getInt(cur.getColumnIndex("cantact_version"));
				searchContact.photoId = cur.getInt(cur.getColumnIndex("contact_photo_id"));
				searchContact.isOto = cur.getInt(cur.getColumnIndex("IS_OTO"));
			}
			cur.close();
		}
		return searchContact;
	}
	
	/**
	 * Same row mapping as existsSecurityContact, but matched on phone_num and nation_id with any
	 * IS_OTO value. commitPhoneContactInfo uses it to choose between update and insert.
	 */
	public ContactInfo existsContact(String syncPhoneNum, String nationId) {
		ContactInfo searchContact = null;
		String columns[] = {"seq",
				"nick_name",
				"nation_id",
				"nation_code",
				"nation_unique_id",
				"phone_num", 
				"update_date", 
				"CONTACT_ID",
				"cantact_version",
				"contact_photo_id",
				"IS_OTO",
				"photo_name",
				"memo"};

		Cursor cur = writeDB.query("contact_info", columns, String.format("%s = ? and %s = ?", "phone_num", "nation_id"), new String[] { syncPhoneNum, nationId }, null, null, null);
		if (cur != null) {
			if (cur.moveToNext()) {
				searchContact = new ContactInfo();
				searchContact.seq = cur.getInt(cur.getColumnIndex("seq"));
				searchContact.name = cur.getString(cur.getColumnIndex("nick_name"));
				searchContact.nationId = cur.getString(cur.getColumnIndex("nation_id"));
				searchContact.nationCode = cur.getString(cur.getColumnIndex("nation_code"));
				searchContact.nationUniqueId = cur.getString(cur.getColumnIndex("nation_unique_id"));
				searchContact.phoneNumber = cur.getString(cur.getColumnIndex("phone_num"));
				searchContact.memo = cur.getString(cur.getColumnIndex("memo"));
				searchContact.photoName = cur.getString(cur.getColumnIndex("photo_name"));
				searchContact.updateDate = cur.getLong(cur.getColumnIndex("update_date"));
				searchContact.contactId = cur.getInt(cur.getColumnIndex("CONTACT_ID"));
				searchContact.contactVersion = cur.getInt(cur.getColumnIndex("cantact_version"));
				searchContact.photoId = cur.getInt(cur.getColumnIndex("contact_photo_id"));
				searchContact.isOto = cur.getInt(cur.getColumnIndex("IS_OTO"));
			}
			cur.close();
		}
		return searchContact;
	}
	
	/**
	 * Looks a contact up by its seq; returns null when no row has it.
	 */
	public ContactInfo existsContact(int seq) {
		ContactInfo searchContact = null;
		String columns[] = {"seq",
				"nick_name",
				"nation_id",
				"nation_code",
				"nation_unique_id",
				"phone_num", 
				"update_date", 
				"CONTACT_ID",
				"cantact_version",
				"contact_photo_id",
				"IS_OTO",
				"photo_name",
				"memo"};

		Cursor cur = writeDB.query("contact_info", columns, String.format("%s = ?", "seq"), new String[] { String.valueOf(seq) }, null, null, null);
		if(cur != null) {
			if(cur.moveToNext()) {
				searchContact = new ContactInfo();
				searchContact.seq = cur.getInt(cur.getColumnIndex("seq"));
				searchContact.name = cur.getString(cur.getColumnIndex("nick_name"));
				searchContact.nationId = cur.getString(cur.getColumnIndex("nation_id"));
				searchContact.nationCode = cur.getString(cur.getColumnIndex("nation_code"));
				searchContact.nationUniqueId = cur.getString(cur.getColumnIndex("nation_unique_id"));
				searchContact.phoneNumber = cur.getString(cur.getColumnIndex("phone_num"));
				searchContact.memo = cur.getString(cur.getColumnIndex("memo"));
				searchContact.photoName = cur.getString(cur.getColumnIndex("photo_name"));
				searchContact.updateDate = cur.getLong(cur.getColumnIndex("update_date"));
				searchContact.contactId = cur.getInt(cur.getColumnIndex("CONTACT_ID"));
				searchContact.contactVersion = cur.getInt(cur.getColumnIndex("cantact_version"));
				searchContact.photoId = cur.getInt(cur.getColumnIndex("contact_photo_id"));
				searchContact.isOto = cur.getInt(cur.getColumnIndex("IS_OTO"));
			}
			cur.close();
		}
		
		return searchContact;
	}
	
	/**
	 * Returns contacts whose IS_OTO equals the argument, ordered by nick_name ignoring ASCII case,
	 * so "alice", "Bob", "carol" keep that order. The list is empty when nothing matches and null
	 * only if the query gave no cursor.
	 */
	public ArrayList<ContactInfo> getContactList(int isOTO) {
		ArrayList<ContactInfo> resultList = null;

		String columns[] = {"seq",
				"nick_name",
				"nation_id",
				"nation_code",
				"nation_unique_id",
				"update_date",
				"phone_num",
				"nation_id", 
				"CONTACT_ID",
				"cantact_version",
				"contact_photo_id",
				"IS_OTO",
				"photo_name",
				"memo"};

		Cursor cur = writeDB.query("contact_info",
				columns,
				String.format("%s = ?", "IS_OTO"),
				new String[] { String.valueOf(isOTO) }, null, null,
				"nick_name COLLATE NOCASE");
		if (cur != null) {
			resultList = new ArrayList<ContactInfo>();
			while (cur.moveToNext()) {
				ContactInfo info = new ContactInfo();
				info.seq = cur.getInt(cur.getColumnIndex("seq"));
				info.name = cur.getString(cur.getColumnIndex("nick_name"));
				info.nationId = cur.getString(cur.getColumnIndex("nation_id"));
				info.nationCode = cur.getString(cur.getColumnIndex("nation_code"));
				info.nationUniqueId = cur.getString(cur.getColumnIndex("nation_unique_id"));
				info.phoneNumber = cur.getString(cur.getColumnIndex("phone_num"));
				info.memo = cur.getString(cur.getColumnIndex("memo"));
				info.photoName = cur.getString(cur.getColumnIndex("photo_name"));
				info.updateDate = cur.getLong(cur.getColumnIndex("update_date"));
				info.contactId = cur.getInt(cur.getColumnIndex("CONTACT_ID"));
				info.contactVersion = cur.getInt(cur.getColumnIndex("cantact_version"));
				info.photoId = cur.getInt(cur.getColumnIndex("contact_photo_id"));
				info.isOto = cur.getInt(cur.getColumnIndex("IS_OTO"));
				resultList.add(info);
			}
			cur.close();
		}
		return resultList;
	}
	
	/**
	 * Empties call_log and contact_info in one transaction, so either both are cleared or neither
	 * is; country_history and alarm_info are left untouched.
	 */
	public void removeAllData() {
		try {
			writeDB.beginTransaction();
			writeDB.delete("call_log", null, null);
			writeDB.delete("contact_info", null, null);
			writeDB.setTransactionSuccessful();
		} catch (Exception e) { Log.e("SECURITY_CALL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}
	
	/**
	 * Turns IS_OTO = 1 contacts, sorted by name ignoring case, into CallLogInfo objects. Only seq,
	 * name, nation_unique_id and phone number are copied, and photo_name goes into photoId.
	 * isSecurity is set to 1, while call type and time fields keep their defaults.
	 */
	public ArrayList<CallLogInfo> getSecurityContactFastInfo() {
		ArrayList<CallLogInfo> callLogs = new ArrayList<CallLogInfo>();

		String columns[] = {"seq",
				"nick_name",
				"nation_id",
				"nation_code",
				"nation_unique_id",
				"update_date",
				"phone_num",
				"nation_id", 
				"CONTACT_ID",
				"cantact_version",
				"contact_photo_id",
				"IS_OTO",
				"photo_name",
				"memo"};

		Cursor cur = writeDB.query("contact_info",
				columns,
				String.format("%s = ?", "IS_OTO"),
				new String[] { String.valueOf(1) }, null, null,
				"nick_name COLLATE NOCASE");
		if (cur != null) {
			while (cur.moveToNext()) {
				CallLogInfo info = new CallLogInfo();
				info.seq = cur.getInt(cur.getColumnIndex("seq"));
				info.name = cur.getString(cur.getColumnIndex("nick_name"));
				info.nationUniqueId = cur.getString(cur.getColumnIndex("nation_unique_id"));
				info.phoneNumber = cur.getString(cur.getColumnIndex("phone_num"));
				info.photoId = cur.getString(cur.getColumnIndex("photo_name"));
				info.isSecurity = 1;
				callLogs.add(info);
			}
			cur.close();
		}
		return callLogs;
	}
	
	/**
	 * Null and empty strings are returned without touching the cipher. If decryption throws, the
	 * stored text is returned as read. Any non-null result is trimmed.
	 */
	private String getDecodeData(ARIACipher cipher, String str) {
		String resultStr = str;
		if (!TextUtils.isEmpty(str)) {
			try {
				resultStr = cipher.decryptString(str);
			} catch (Exception e) {}
		}
		if (resultStr != null) resultStr = resultStr.trim();
		return resultStr;
	}
	
	/**
	 * Mirrors getDecodeData: null or empty input passes through, an encryption error leaves the
	 * plain value, and the result is trimmed. Because of that fallback a stored column may hold
	 * either cipher text or plain text.
	 */
	private String getEncodeData(ARIACipher cipher, String str) {
		String resultStr = str;
		if (!TextUtils.isEmpty(str)) {
			try {
				resultStr = cipher.encryptString(str);
			} catch (Exception e) {}
		}
		if (resultStr != null) resultStr = resultStr.trim();
		return resultStr;
	}
	
	/**
	 * Lists call logs of one calling_type, newest reg_time first, with name, nation_unique_id and
	 * phone_number decrypted. The list is empty when DBEN_KEY is unset. If an exception occurs
	 * part way, it is logged and the rows read so far are returned.
	 */
	public ArrayList<CallLogInfo> getCallLogInfoFromCallingType(int callingType, Context context) {
		ArrayList<CallLogInfo> callLogs = new ArrayList<CallLogInfo>();

		
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The same key must be used here as when the rows were written; rows encrypted under
		// another key will not decrypt to their original text.
		String enKey = pref.getString("DBEN_KEY", "");
		if(!TextUtils.isEmpty(enKey)) {
			try {
				ARIACipher cipher = new ARIACipher(enKey);
				String columns[] = { "seq",
						"name",
						"nation_unique_id",
						"phone_number",
						"calling_type",
						"reg_time",
						"end_time",
						"photo_id",
						"is_security",
						"is_read" };

				Cursor cur = writeDB.query("call_log", columns,
								String.format("%s = ?", "calling_type"),
								new String[] { callingType + "" }, null, null, "reg_time DESC");
				if (cur != null) {
					while (cur.moveToNext()) {
						CallLogInfo callLog = new CallLogInfo();
						callLog.seq = cur.getInt(cur.getColumnIndex("seq"));
						callLog.name = cur.getString(cur.getColumnIndex("name"));
						// Each encrypted column is read and then replaced by its decrypted form.
						callLog.name = getDecodeData(cipher, callLog.name);
						callLog.nationUniqueId = cur.getString(cur.getColumnIndex("nation_unique_id"));
						callLog.nationUniqueId = getDecodeData(cipher, callLog.nationUniqueId);
						callLog.phoneNumber = cur.getString(cur.getColumnIndex("phone_number"));
						callLog.phoneNumber = getDecodeData(cipher, callLog.phoneNumber);
						callLog.callType = cur.getInt(cur.getColumnIndex("calling_type"));
						callLog.regTime = cur.getLong(cur.getColumnIndex("reg_time"));
						callLog.endtime = cur.getLong(cur.getColumnIndex("end_time"));
						callLog.photoId = cur.getString(cur.getColumnIndex("photo_id"));
						callLog.isSecurity = cur.getInt(cur.getColumnIndex("is_security"));
						callLog.isRead = cur.getInt(cur.getColumnIndex("is_read"));
						callLogs.add(callLog);
					}
					cur.close();
				}
			} catch(Exception e) { Log.e("SECURITY_CALL", e.toString(), e); }
		}
		return callLogs;
	}
	
	/**
	 * Returns the first call log whose stored phone_number and nation_unique_id equal the
	 * arguments, with text fields decrypted. It returns null when nothing matches, when DBEN_KEY
	 * is unset, or when an exception is logged.
	 */
	public CallLogInfo existsLogInfo(String phoneNumber, String nationId, Context context) {
		CallLogInfo callLog = null;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		String enKey = pref.getString("DBEN_KEY", "");
		if(!TextUtils.isEmpty(enKey)) {
			try {
				ARIACipher cipher = new ARIACipher(enKey);
				String columns[] = { "seq",
						"name",
						"nation_unique_id",
						"phone_number",
						"calling_type",
						"reg_time",
						"end_time",
						"photo_id",
						"is_security",
						"is_read" };

				// phone_number and nation_unique_id hold the text written by
				// getInsertCallLogContent(CallLogInfo, ARIACipher), so the arguments match only in
				// that stored form. nationId is compared with nation_unique_id.
				Cursor cur = writeDB.query("call_log", columns,
								String.format("%s = ? and %s = ?", "phone_number", "nation_unique_id"),
								new String[] { phoneNumber, nationId }, null, null, null);
				if (cur != null) {
					if (cur.moveToNext()) {
						callLog = new CallLogInfo();
						callLog.seq = cur.getInt(cur.getColumnIndex("seq"));
						callLog.name = cur.getString(cur.getColumnIndex("name"));
						callLog.name = getDecodeData(cipher, callLog.name);
						callLog.nationUniqueId = cur.getString(cur.getColumnIndex("nation_unique_id"));
						callLog.nationUniqueId = getDecodeData(cipher, callLog.nationUniqueId);
						callLog.phoneNumber = cur.getString(cur.getColumnIndex("phone_number"));
						callLog.phoneNumber = getDecodeData(cipher, callLog.phoneNumber);
						callLog.callType = cur.getInt(cur.getColumnIndex("calling_type"));
						callLog.regTime = cur.getLong(cur.getColumnIndex("reg_time"));
						callLog.endtime = cur.getLong(cur.getColumnIndex("end_time"));
						callLog.photoId = cur.getString(cur.getColumnIndex("photo_id"));
						callLog.isSecurity = cur.getInt(cur.getColumnIndex("is_security"));
						callLog.isRead = cur.getInt(cur.getColumnIndex("is_read"));
					}
					cur.close();
				}
			} catch(Exception e) { Log.e("SECURITY_CALL", e.toString(), e); }
		}
		return callLog;
	}

	/**
	 * Deletes one call log by seq without a transaction or error handling of its own; any
	 * exception reaches the caller.
	 */
	public void deleteCallLog(int seq) throws Exception {
		String where = String.format("%s = ?", "seq");
		String[] whereValue = new String[] {String.valueOf(seq)};
		writeDB.delete("call_log", where, whereValue);
	}
		
	/**
	 * Reads every call log, newest reg_time first, decrypting the text fields; returns an empty
	 * list when DBEN_KEY is unset. commitCallLogInfo relies on this newest-first order to locate
	 * its cut-off row.
	 */
	public ArrayList<CallLogInfo> getCallLogInfo(Context context) {
		ArrayList<CallLogInfo> callLogs = new ArrayList<CallLogInfo>();
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		String enKey = pref.getString("DBEN_KEY", "");
		if(!TextUtils.isEmpty(enKey)) {
			try {
				ARIACipher cipher = new ARIACipher(enKey);
				String columns[] = { "seq",
						"name",
						"nation_unique_id",
						"phone_number",
						"calling_type",
						"reg_time",
						"end_time",
						"photo_id",
						"is_security",
						"is_read" };

				Cursor cur = writeDB.query("call_log", columns, null, null, null, null, "reg_time DESC");
				if (cur != null) {
					while (cur.moveToNext()) {
						CallLogInfo callLog = new CallLogInfo();
						callLog.seq = cur.getInt(cur.getColumnIndex("seq"));
						callLog.name = cur.getString(cur.getColumnIndex("name"));
						callLog.name = getDecodeData(cipher, callLog.name);
						callLog.nationUniqueId = cur.getString(cur.getColumnIndex("nation_unique_id"));
						callLog.nationUniqueId = getDecodeData(cipher, callLog.nationUniqueId);
						callLog.phoneNumber = cur.getString(cur.getColumnIndex("phone_number"));
						callLog.phoneNumber = getDecodeData(cipher, callLog.phoneNumber);
						callLog.callType = cur.getInt(cur.getColumnIndex("calling_type"));
						callLog.regTime = cur.getLong(cur.getColumnIndex("reg_time"));
						callLog.endtime = cur.getLong(cur.getColumnIndex("end_time"));
						callLog.photoId = cur.getString(cur.getColumnIndex("photo_id"));
						callLog.isSecurity = cur.getInt(cur.getColumnIndex("is_security"));
						callLog.isRead = cur.getInt(cur.getColumnIndex("is_read"));
						callLogs.add(callLog);
					}
					cur.close();
				}
			} catch(Exception e) { Log.e("SECURITY_CALL", e.toString(), e); }
		}
		return callLogs;
	}
	
	/**
	 * Encrypts name, nation_unique_id and phone_number and stores the results back into info
	 * before putting them. After a commit, the caller's object therefore holds cipher text instead
	 * of the values it passed in. The other fields are stored as given.
	 */
	private ContentValues getInsertCallLogContent(CallLogInfo info, ARIACipher cipher) {
		ContentValues values = new ContentValues();
		
		info.name = getEncodeData(cipher, info.name);
		values.put("name", info.name);
		
		info.nationUniqueId = getEncodeData(cipher, info.nationUniqueId);
		values.put("nation_unique_id", info.nationUniqueId);
		
		info.phoneNumber = getEncodeData(cipher, info.phoneNumber);
		values.put("phone_number", info.phoneNumber);
		values.put("calling_type", info.callType);
		values.put("reg_time", info.regTime);
		values.put("end_time", info.endtime);
		values.put("photo_id", info.photoId);
		values.put("is_security", info.isSecurity);
		values.put("is_read", info.isRead);
		return values;
	}
	
	/**
	 * Counts call logs with calling_type 1 that are still unread (is_read 0); both values are
	 * written into the SQL text rather than bound. An aggregate COUNT with no GROUP BY yields
	 * exactly one row, so moveToFirst and getInt(0) read the total, which is 0 for an empty table.
	 */
	public int getUnReadCallLogCount() {
		int n = 0;
		
		Cursor cur = writeDB.rawQuery(String.format("SELECT COUNT( %s ) FROM %s WHERE %s = %s and %s = %s", "seq", "call_log", "calling_type", String.valueOf(1), "is_read", String.valueOf("0")), null);
		if (cur != null) {
			cur.moveToFirst();
			n = cur.getInt(0);
			cur.close();
		}
		return n;
	}
	
	
	/**
	 * Marks every unread call log as read, whatever its calling_type, so afterwards
	 * getUnReadCallLogCount returns 0.
	 */
	public void allReadCallLog() {
		writeDB.beginTransaction();

		try {
			ContentValues values = new ContentValues();
			values.put("is_read", 1);
			String where = String.format("%s = ?", "is_read");
			String[] whereValue = new String[] {"0"};
			writeDB.update("call_log", values, where, whereValue);
			writeDB.setTransactionSuccessful();
		} catch (Exception e) { Log.e("SECURITY_CALL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}
	
	/**
	 * Adds one call log and trims old ones in the same transaction. It returns false only when an
	 * exception rolled the work back. With DBEN_KEY unset nothing is trimmed or inserted, yet the
	 * transaction commits and true is returned. info is changed in place by
	 * getInsertCallLogContent.
	 */
	public boolean commitCallLogInfo(CallLogInfo info, Context context) {
		try {
			writeDB.beginTransaction();

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			String enKey = pref.getString("DBEN_KEY", "");
			if(!TextUtils.isEmpty(enKey)) {
				ARIACipher cipher = new ARIACipher(enKey);
				
				// Drop entries older than the 99th newest one before adding a new entry
				final int MAX_ROW_NO = 99;
				ArrayList<CallLogInfo> callLogInfoList = getCallLogInfo(context);
				// Example: with 100 rows sorted newest first, index 98 is the 99th newest. Rows
				// whose reg_time is strictly below it, here the 100th, are deleted, leaving 99,
				// and the insert brings the count back to 100. All rows sharing the cut-off
				// reg_time are kept, so ties can leave more.
				if(callLogInfoList.size() >= (MAX_ROW_NO + 1) ) {
					CallLogInfo callLogInfo = callLogInfoList.get(MAX_ROW_NO - 1);
					removeCallLogOldData(String.valueOf(callLogInfo.regTime));
				}

				ContentValues values = getInsertCallLogContent(info, cipher);	
				writeDB.insert("call_log", null, values);
			}
			writeDB.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e("SECURITY_CALL", e.toString(), e);
			return false;
		} finally {
			writeDB.endTransaction();
		}
		return true;
	}

	/**
	 * Deletes call logs whose reg_time is below time. It opens no transaction and catches nothing,
	 * so inside commitCallLogInfo its deletion is undone together with the rest if that
	 * transaction fails.
	 */
	public void removeCallLogOldData(String time) throws Exception {
		String where = String.format("%s < ?", "reg_time");
		String[] whereValue = new String[] {time};
		writeDB.delete("call_log", where, whereValue);
	}
	
	/**
	 * Builds a new country_history row with the given count and the current wall-clock time in
	 * TIME, the column getTopCountrys sorts on.
	 */
	private ContentValues getInsertCountryHistoryContent(CountryHistoryConstants countryHistory) {
		ContentValues values = new ContentValues();	
		values.put("nation_unique_id", countryHistory.nationUniqueId);
		values.put("excute_count", countryHistory.executeCount);
		values.put("TIME", System.currentTimeMillis());
		return values;
	}
	
	/**
	 * Records one use of a country. An existing row gets excute_count + 1 (4 becomes 5) and a
	 * fresh TIME; otherwise a row with count 1 is inserted. The lookup and the write share one
	 * transaction.
	 */
	public void commitCountryHistory(String nationUniqueId) {
		writeDB.beginTransaction();

		try {
			CountryHistoryConstants existCountry = searchCountryHistory(nationUniqueId);
			ContentValues values = null;
			if(existCountry != null) {
				values = new ContentValues();
				values.put("nation_unique_id", nationUniqueId);
				values.put("excute_count", existCountry.executeCount + 1);
				values.put("TIME", System.currentTimeMillis());
				
				writeDB.update("country_history", values, String.format("%s = ?", "nation_unique_id"), new String[] {nationUniqueId});
			} else {
				CountryHistoryConstants countryHistoryInfo = new CountryHistoryConstants();
				countryHistoryInfo.nationUniqueId = nationUniqueId;
				countryHistoryInfo.executeCount = 1;
				values = getInsertCountryHistoryContent(countryHistoryInfo);	
				writeDB.insert("country_history", null, values);
			}
			writeDB.setTransactionSuccessful();
		} catch (Exception e) { Log.e("SECURITY_CALL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}

	/**
	 * Reads the first country_history row for the id, or null. TIME is selected but not copied
	 * into the result.
	 */
	public CountryHistoryConstants searchCountryHistory(String nationUniqueId) {
		CountryHistoryConstants countryHistory = null;
		String columns[] = {"nation_unique_id",
				"excute_count",
				"TIME"};

		Cursor cur = writeDB.query("country_history", columns, String.format("%s = ?", "nation_unique_id"), 
				new String[] { nationUniqueId }, null, null, null);
		if (cur != null) {
			if (cur.moveToNext()) {
				countryHistory = new CountryHistoryConstants();
				countryHistory.nationUniqueId = cur.getString(cur.getColumnIndex("nation_unique_id"));
				countryHistory.executeCount = cur.getInt(cur.getColumnIndex("excute_count"));
			}
			cur.close();
		}
		return countryHistory;
	}
	
	/**
	 * Returns at most three countries, most recently used first, not the most used. The limit
	 * rides in the orderBy argument, which the query builder appends after ORDER BY, giving "ORDER
	 * BY TIME DESC limit 0, 3": skip 0 rows, take 3.
	 */
	public List<CountryHistoryConstants> getTopCountrys() {
		List<CountryHistoryConstants> countrys = new ArrayList<CountryHistoryConstants>();
		String columns[] = {"nation_unique_id",
				"excute_count"};

		Cursor cur = writeDB.query("country_history", columns, null, null, null, null, 
				"TIME DESC limit 0, 3");
		if (cur != null) {
			while(cur.moveToNext()) {
				CountryHistoryConstants countryHistory = new CountryHistoryConstants();
				countryHistory.nationUniqueId = cur.getString(cur.getColumnIndex("nation_unique_id"));
				countryHistory.executeCount = cur.getInt(cur.getColumnIndex("excute_count"));
				countrys.add(countryHistory);
			}
			cur.close();
		}
		return countrys;
	}

	/**
	 * Maps an alarm to alarm_info columns without seq. is_active is always written as 1, so
	 * updateAlarm also re-enables an alarm that updateActive had switched off.
	 */
	private ContentValues getInsertAlarmContent(AlarmConstants alarm) {
		ContentValues values = new ContentValues();	
		values.put("sun", alarm.sun);
		values.put("mon", alarm.mon);
		values.put("tue", alarm.tue);
		values.put("wed", alarm.wed);
		values.put("thu", alarm.thu);
		values.put("fri", alarm.fri);
		values.put("sat", alarm.sat);
		
		values.put("start_hour", alarm.startHour);
		values.put("start_min", alarm.startMin);
		values.put("end_hour", alarm.endHour);
		values.put("end_min", alarm.endMin);
		values.put("is_active", 1);
		return values;
	}
	
	/**
	 * Returns all alarms ordered by seq descending, with each day flag also copied into the weeks
	 * array.
	 */
	public ArrayList<AlarmConstants> getAlarmList() {
		ArrayList<AlarmConstants> alarms = new ArrayList<AlarmConstants>();

		String columns[] = {"seq",
				"sun",
				"mon",
				"tue",
				"wed",
				"thu",
				"fri",
				"sat",
				
				"start_hour", 
				"start_min", 
				"end_hour", 
				"end_min",
				"is_active"};

		Cursor cur = writeDB.query("alarm_info",
				columns,
				null,
				null, null, null,
				"seq DESC");
		if (cur != null) {
			while (cur.moveToNext()) {
				AlarmConstants alarm = new AlarmConstants();
				alarm.seq = cur.getInt(cur.getColumnIndex("seq"));
				alarm.sun = cur.getInt(cur.getColumnIndex("sun"));
				alarm.mon = cur.getInt(cur.getColumnIndex("mon"));
				alarm.tue = cur.getInt(cur.getColumnIndex("tue"));
				alarm.wed = cur.getInt(cur.getColumnIndex("wed"));
				alarm.thu = cur.getInt(cur.getColumnIndex("thu"));
				alarm.fri = cur.getInt(cur.getColumnIndex("fri"));
				alarm.sat = cur.getInt(cur.getColumnIndex("sat"));
				
				alarm.startHour = cur.getInt(cur.getColumnIndex("start_hour"));
				alarm.startMin = cur.getInt(cur.getColumnIndex("start_min"));
				alarm.endHour =  cur.getInt(cur.getColumnIndex("end_hour"));
				alarm.endMin =  cur.getInt(cur.getColumnIndex("end_min"));
				alarm.isActive =  cur.getInt(cur.getColumnIndex("is_active"));
				
				// Index 1 is Monday through 7 for Sunday, the order of the day views: the sun column
				// holds the first view, labelled Monday. Index 0 is not set here.
				alarm.weeks[1] = alarm.sun;
				alarm.weeks[2] = alarm.mon;
				alarm.weeks[3] = alarm.tue;
				alarm.weeks[4] = alarm.wed;
				alarm.weeks[5] = alarm.thu;
				alarm.weeks[6] = alarm.fri;
				alarm.weeks[7] = alarm.sat;
				alarms.add(alarm);
			}
			cur.close();
		}
		return alarms;
	}
	
	/**
	 * Inserts a new alarm; the argument's seq is ignored, and errors are logged and rolled back.
	 */
	public void insertAlarm(AlarmConstants alarm) {
		writeDB.beginTransaction();
		
		try {
			ContentValues values = getInsertAlarmContent(alarm);	
			writeDB.insert("alarm_info", null, values);
			writeDB.setTransactionSuccessful();
		} catch (Exception e) { Log.e("SECURITY_CALL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}
	
	/**
	 * Rewrites all day and time columns of the row with alarm.seq and sets it active; a seq with
	 * no row changes nothing.
	 */
	public void updateAlarm(AlarmConstants alarm) {
		writeDB.beginTransaction();
		
		try {
			ContentValues values = getInsertAlarmContent(alarm);	
			writeDB.update("alarm_info", values, String.format("%s = ?", "seq"), new String[] {String.valueOf(alarm.seq)});
			writeDB.setTransactionSuccessful();
		} catch (Exception e) { Log.e("SECURITY_CALL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}
	
	/**
	 * Changes only is_active, leaving the stored schedule as it is.
	 */
	public void updateActive(int seq, int isActive) {
		writeDB.beginTransaction();

		try {
			ContentValues values = new ContentValues();
			values.put("is_active", isActive);
			writeDB.update("alarm_info", values, String.format("%s = ?", "seq"), new String[] {String.valueOf(seq)});
			writeDB.setTransactionSuccessful();
		} catch (Exception e) { Log.e("SECURITY_CALL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}
	
	/**
	 * Deletes the alarm with this seq; errors are logged and the transaction rolls back.
	 */
	public void deleteAlarm(int seq) {
		writeDB.beginTransaction();

		try {
			String where = String.format("%s = ?", "seq");
			String[] whereValue = new String[] {String.valueOf(seq)};
			writeDB.delete("alarm_info", where, whereValue);
			writeDB.setTransactionSuccessful();
			
		} catch (Exception e) { Log.e("SECURITY_CALL", e.toString(), e);
		} finally {
			writeDB.endTransaction();
		}
	}
}
