/*
 * Creates four tables in security_call.db. onCreate runs only when the database file does not
 * exist yet; later opens at the same version skip it.
 */
package com.o.security.call.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the app's tables. Column names are the ones SecuritySQLiteExecute uses, spellings
 * included.
 */
public class SecuritySQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "security_call.db";
	/**
	 * A higher version makes SQLiteOpenHelper call onUpgrade, which does nothing, so a schema
	 * change reaches existing databases only if code is added there.
	 */
	private static final int DB_VERSION = 1;

	public SecuritySQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contact_info (seq INTEGER PRIMARY KEY AUTOINCREMENT, nick_name TEXT, nation_id TEXT, nation_code TEXT, "
				+ "nation_unique_id TEXT, phone_num TEXT, update_date INTEGER, CONTACT_ID INTEGER, cantact_version INTEGER, "
				+ "contact_photo_id INTEGER, IS_OTO INTEGER, memo TEXT, photo_name TEXT)");
		db.execSQL("CREATE TABLE call_log (seq INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, nation_unique_id TEXT, phone_number TEXT, "
				+ "calling_type INTEGER, reg_time INTEGER, end_time INTEGER, photo_id TEXT, is_security INTEGER, is_read INTEGER)");
		// nation_unique_id is the primary key, so there is at most one row per country; inserting
		// the same id again conflicts.
		db.execSQL("CREATE TABLE country_history (nation_unique_id TEXT PRIMARY KEY, excute_count INTEGER, TIME INTEGER)");
		db.execSQL("CREATE TABLE alarm_info (seq INTEGER PRIMARY KEY AUTOINCREMENT, sun INTEGER, mon INTEGER, tue INTEGER, wed INTEGER, "
				+ "thu INTEGER, fri INTEGER, sat INTEGER, start_hour INTEGER, start_min INTEGER, end_hour INTEGER, end_min INTEGER, "
				+ "is_active INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
