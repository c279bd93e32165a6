/*
 * Opens the SQLite database "magv.db" at schema version 1, with tables built by IssueTable. It
 * uses either the standard SQLiteOpenHelper location or, after configure(false, dir), a file in
 * the given directory. In the custom mode one open connection is cached in the database field and
 * the opening flag blocks reentry. A writable connection is preferred, with a fall back to
 * read-only.
 */
package com.galleren;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.norbetra.util.Logger;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private SQLiteDatabase database = null;
    private boolean opening = false;
    private boolean useDefaultStorage = true;
    private String databaseDir;
    public DatabaseHelper(Context context)
    {
        super(context, "magv.db", null, 1);
    }

    /**
     * This only affects later get calls; a connection already cached in the field is still
     * returned first by getReadableDatabase.
     */
    public void configure(boolean useDefaultStorage, String databaseDir)
    {
        this.useDefaultStorage = useDefaultStorage;
        this.databaseDir = databaseDir;
    }

    public void onCreate(SQLiteDatabase db) {
        IssueTable.createTable(db);
    }

    /**
     * Empty, so an existing file at a version other than 0 or 1 is just stamped as 1 with no
     * schema change.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase()
    {
        SQLiteDatabase db = null;
        // Any cached open connection is returned, including a read-only one.
        if(this.database != null && this.database.isOpen()) {
            return this.database;
        }

        if (opening)
        {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        if(useDefaultStorage) {
            return super.getReadableDatabase();
        }

        // A writable open is tried first; an SQLiteException is only logged before the read-only
        // attempt.
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            Logger.log(TAG, "Couldn't open magv.db for writing (will try read-only):");
        }

        try {
            opening = true;
            String path = new File(databaseDir, "magv.db").getAbsolutePath();
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            // A read-only file can be neither created nor upgraded, so any version but 1 is
            // rejected.
            if (db.getVersion() != 1) {
                throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to " + 1 + ": " + path);
            }

            onOpen(db);
            Logger.log(TAG, "Opened magv.db in read-only mode");
            this.database = db;
            return this.database;
        } finally {
            opening = false;
            // Closes a connection that was opened but not stored, such as one rejected by the
            // version check.
            if (db != null && db != this.database) {
                db.close();
            }
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        if (useDefaultStorage) {
            return super.getWritableDatabase();
        }

        // A cached read-only connection is not reused here; a new writable one replaces it.
        if (this.database != null && this.database.isOpen() && !this.database.isReadOnly()) {
            return this.database;
        }

        if (opening) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        try {
            opening = true;
            String path = new File(databaseDir, "magv.db").getAbsolutePath();
            Logger.log(TAG, "database path = " + path);

            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            int version = db.getVersion();
            // Example: a freshly created file reports version 0, so onCreate builds the tables and
            // the version becomes 1 in the same transaction.
            if (version != 1) {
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
            // On success the previous cached connection is closed and replaced. On failure the new
            // one is closed and the cache is left as it was.
            if (success) {
                if (this.database != null) {
                    try {
                        this.database.close();
                    } catch (Exception e) {
                    }

                }

                this.database = db;
            } else if (db != null) db.close();
        }
    }
}
