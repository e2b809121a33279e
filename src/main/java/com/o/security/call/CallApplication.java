/*
 * Builds the one SecuritySQLiteExecute when the process starts and keeps it in a public field,
 * which screens and services reach by casting getApplication().
 */
package com.o.security.call;

import android.app.Application;

import com.o.security.call.db.SecuritySQLiteExecute;

/**
 * Holds the one database access object that every screen, service and push handler shares.
 */
public class CallApplication extends Application {

	public SecuritySQLiteExecute securitySql;

	@Override
	public void onCreate() {
		super.onCreate();
		securitySql = new SecuritySQLiteExecute(this);
	}
}
