/*
 * Wraps one SQLite database holding the issues, story and magazine tables, and routes inserts and
 * deletes by table name to IssueTable, StoryTable and MagazineTable. open must be called before
 * any other method, since each one passes the db field on. close releases both the helper and the
 * database, and open can be called again afterwards. The context is kept in a static field that
 * MagzDbHelper also reads.
 */
package com.norbetra.magfree.play;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MagzDatabase {
	final static String TAG = MagzDatabase.class.getSimpleName();

	static Context context = null;
	private MagzDbHelper helper;
	private SQLiteDatabase db;

	public static boolean useFrameworkHelper = false;

	public MagzDatabase(Context context) {
		MagzDatabase.context = context;
	}

	/**
	 * Returns this so construction and opening can be chained; an existing helper or open handle
	 * is reused.
	 */
	public MagzDatabase open() {
		if (helper == null) {
			helper = new MagzDbHelper(MagzDatabase.context);
		}
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}

		return this;
	}

	public void close() {
		helper.close();
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
		helper = null;
	}

	public long insert(String table, ContentValues values) {
		long result = -1;
		// A table name that matches no branch returns -1 without touching the database.
		if (table.compareTo("issues") == 0) {
			result = IssueTable.insert(db, values);
		} else if (table.compareTo("story") == 0) {
			result = StoryTable.insert(db, values);
		} else if (table.compareTo("magazine") == 0) {
			result = MagazineTable.insert(db, values);
		}
		return result;
	}

	// removes the row with the given id from the named table
	public long delete(String table, String id) {
		long result = -1;
		if (table.compareTo("issues") == 0) {
			result = IssueTable.deleteIssue(db, id);
		} else if (table.compareTo("story") == 0) {
			result = StoryTable.deleteStory(db, id);
		} else if (table.compareTo("magazine") == 0) {
			result = MagazineTable.deleteMagazine(db, id);
		}
		return result;
	}

	public Cursor queryStories() {
		return StoryTable.queryAll(db);
	}

	public boolean hasStory(String storyId) {
		return StoryTable.hasStory(db, storyId);
	}

	public boolean hasMagazineIssue(String issueId) {
		return MagazineTable.hasIssue(db, issueId);
	}

	public boolean hasMagazine(int magId) {
		return MagazineTable.hasMagazine(db, magId);
	}
}
