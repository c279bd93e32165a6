/*
 * Opens magz.db as a file under AppConfig.storageRoot rather than the framework's default
 * location, unless MagzDatabase.useFrameworkHelper is set, in which case both getters defer to
 * SQLiteOpenHelper. getWritableDatabase creates the schema at version 0, upgrades any other
 * version inside a transaction, and caches the handle. getReadableDatabase reuses any open cached
 * handle, tries a writable open first, and falls back to a read-only open. The opening flag,
 * checked inside the synchronized getters, rejects re-entrant opens from onCreate or onOpen.
 */
package com.norbetra.magfree.play;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import com.galleren.AppConfig;
import com.norbetra.util.Logger;

class MagzDbHelper extends SQLiteOpenHelper {
	private SQLiteDatabase readOnlyDatabase = null;
	private boolean opening = false;

	public MagzDbHelper(Context context) {
		super(context, "magz.db", null, 1);
		// AppConfig.init runs only while storageRoot is still null, so the getters below have a
		// directory to build the path from.
		if (AppConfig.storageRoot == null) {
			AppConfig.init(MagzDatabase.context, "ReaderApp", "free");
		}
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		if (MagzDatabase.useFrameworkHelper) {
			return super.getReadableDatabase();
		}

		// The cached handle may also be writable, since getWritableDatabase stores its result in
		// this same field.
		if (readOnlyDatabase != null && readOnlyDatabase.isOpen()) {
			return readOnlyDatabase;
		}

		if (opening) {
			throw new IllegalStateException("getReadableDatabase called recursively");
		}

		try {
			return getWritableDatabase();
		} catch (SQLiteException e) {
			Logger.log(MagzDatabase.TAG, "Couldn't open magz.db for writing (will try read-only):");
		}

		SQLiteDatabase db = null;
		try {
			opening = true;

			final String path = new File(AppConfig.storageRoot, "magz.db").getAbsolutePath();

			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);

			final int version = db.getVersion();
			// A read-only database cannot be created or upgraded, so any version other than 1 is
			// rejected.
			if (version != 1) {
				throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to " + 1 + ": " + path);
			}

			onOpen(db);
			Logger.log(MagzDatabase.TAG, "Opened magz.db in read-only mode");
			readOnlyDatabase = db;
			return readOnlyDatabase;
		} finally {
			opening = false;
			// On failure the newly opened db is closed; on success it is the cached
			// readOnlyDatabase and stays open.
			if (db != null && db != readOnlyDatabase)
				db.close();
		}
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (MagzDatabase.useFrameworkHelper) {
			return super.getWritableDatabase();
		}
		SQLiteDatabase db = null;
		if (readOnlyDatabase != null && readOnlyDatabase.isOpen()) {
			// A cached read-only handle is not returned here; a writable one is opened below and
			// replaces it.
			if (readOnlyDatabase.isReadOnly() == false) {
				return readOnlyDatabase;
			}
		}

		if (opening) {
			throw new IllegalStateException("getWritableDatabase called recursively");
		}

		boolean success = false;
		try {
			opening = true;

			final String path = new File(AppConfig.storageRoot, "magz.db").getAbsolutePath();
			Logger.log(MagzDatabase.TAG, "database path = " + path);
			db = SQLiteDatabase.openOrCreateDatabase(path, null);

			final int version = db.getVersion();
			if (version != 1) {
				// For example, a new file has version 0: onCreate builds the tables and the
				// version is set to 1 in one transaction, so a failure leaves version 0 and the
				// next open retries.
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, version, 1);
					}
					db.setVersion(1);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			onOpen(db);
			success = true;
			return db;
		} finally {
			opening = false;

			// On success the previous cached handle is closed and replaced by the new one; on
			// failure the half-opened db is closed instead.
			if (success) {
				if (readOnlyDatabase != null) {
					try {
						readOnlyDatabase.close();
					} catch (Exception e) {
					}
				}
				readOnlyDatabase = db;
			} else {
				if (db != null)
					db.close();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE issues (_id INTEGER PRIMARY KEY,issue_id INTEGER,xml TEXT )");
		db.execSQL("CREATE TABLE story (_id INTEGER PRIMARY KEY,story_id INTEGER,json TEXT )");
		db.execSQL("CREATE TABLE magazine (_id INTEGER PRIMARY KEY,mag_id INTEGER,issue_id TEXT,mag_name TEXT,icon TEXT )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
