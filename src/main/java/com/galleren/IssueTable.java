/*
 * Static SQLite helpers for an issues table that holds an issue_id and an XML text per row, plus
 * the content URI under MagVContentProvider.AUTHORITY. Update, delete and single-row queries match
 * on issue_id through a bound argument.
 */
package com.galleren;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class IssueTable {
    public static final String[] COLUMNS = { "_id", "issue_id", "xml" };

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + MagVContentProvider.AUTHORITY + "/issues");

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE issues ("
                + "_id INTEGER PRIMARY KEY,"
                + "issue_id INTEGER,"
                + "xml TEXT " 
                + ");");
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert.
     */
    public static long insertIssue(SQLiteDatabase db, ContentValues values) {
        return db.insert("issues", null, values);
    }

    public static int updateIssue(SQLiteDatabase db, String issueId,
                ContentValues values) {
        return db.update("issues", values, "issue_id=?", new String[]{issueId});
    }

    public static int deleteIssue(SQLiteDatabase db, String issueId) {
        return db.delete("issues", "issue_id=?", new String[]{issueId});
    }

    public static Cursor queryAll(SQLiteDatabase db) {
        // Newest rows first, ordered by descending _id.
        return db.query("issues", COLUMNS, null, null, null, null, "_id desc");
    }

    public static Cursor queryById(SQLiteDatabase db, String itemId) {
        return db.query("issues", COLUMNS, "issue_id=?",
                new String[]{itemId}, null, null, null);
    }
}
