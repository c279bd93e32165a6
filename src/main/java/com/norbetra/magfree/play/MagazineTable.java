package com.norbetra.magfree.play;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Static helpers over the magazine table: insert, delete by magazine id, and three existence
 * checks that each filter on one column. Each check returns whether any row matches. It closes its
 * cursor before returning and treats a null cursor as no match.
 */
public class MagazineTable {

	public static final String[] COLUMNS = {
			"_id",
			"mag_id",
			"issue_id",
			"mag_name",
			"icon"
	};
	
	public static long insert(SQLiteDatabase db, ContentValues values) {

		return db.insert("magazine", null, values);
	}
	
	
	public static long deleteMagazine(SQLiteDatabase db, String id) {
		
		return db.delete("magazine", "mag_id=?", new String[] {id});
	}
	
	
	/**
	 * The int id is passed as its decimal string, because selection arguments are strings.
	 */
	public static boolean hasMagazine(SQLiteDatabase db, int mid) {
		
		final Cursor cur = db.query("magazine", COLUMNS, "mag_id=?", new String[] {String.valueOf(mid)}, null, null, null);
		if(cur != null) {
			// moveToFirst is true only when at least one row matched; several matching rows still
			// give a single true.
			boolean hasEntry = cur.moveToFirst();
			cur.close();
			return hasEntry;
		}
		return false;
	}
	
	
	public static boolean hasIssue(SQLiteDatabase db, String issueId) {
		
		final Cursor cur = db.query("magazine", COLUMNS, "issue_id=?", new String[] {issueId}, null, null, null);
		if(cur != null) {
			boolean hasEntry = cur.moveToFirst();
			cur.close();
			return hasEntry;
		}
		return false;
	}
	
	
	public static boolean hasIcon(SQLiteDatabase db, String icon) {
		
		final Cursor cur = db.query("magazine", COLUMNS, "icon=?", new String[] {icon}, null, null, null);
		if(cur != null) {
			boolean hasEntry = cur.moveToFirst();
			cur.close();
			return hasEntry;
		}
		return false;
	}
}
