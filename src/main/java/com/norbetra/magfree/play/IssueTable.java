/*
 * Static helpers over the issues table: insert returns the new row id, or -1 on failure, and
 * deleteIssue returns how many rows matched the issue id.
 */
package com.norbetra.magfree.play;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class IssueTable {

	public static final String[] COLUMNS = {
			"_id",
			"issue_id",
			"xml",
	};
	
	public static long insert(SQLiteDatabase db, ContentValues values) {

		return db.insert("issues", null, values);
	}
	
	
	public static long deleteIssue(SQLiteDatabase db, String id) {
		
		return db.delete("issues", "issue_id=?", new String[] {id});
	}	

}
