/*
 * Static helpers over the story table: insert, delete by story id, an existence check that closes
 * its own cursor, and queryAll. queryAll returns every row and leaves closing the cursor to the
 * caller.
 */
package com.norbetra.magfree.play;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class StoryTable {
	
	public static final String[] COLUMNS = {
		"_id",
		"story_id",
		"json",
	};
	
	public static long insert(SQLiteDatabase db, ContentValues values) {

		return db.insert("story", null, values);
	}
	
	
	public static long deleteStory(SQLiteDatabase db, String id) {
		
		return db.delete("story", "story_id=?", new String[] {id});
	}
	
	
	/**
	 * Descending _id puts the most recently inserted story first.
	 */
	public static Cursor queryAll(SQLiteDatabase db) {

		return db.query("story", COLUMNS, null, null, null, null, "_id desc");
	}
	
	
	public static boolean hasStory(SQLiteDatabase db, String id) {
		
		final Cursor cur = db.query("story", COLUMNS, "story_id=?", new String[] {id}, null, null, null);
		if(cur != null) {
			boolean hasEntry = cur.moveToFirst();
			cur.close();
			return hasEntry;
		}
		return false;
	}
}
