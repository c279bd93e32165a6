/*
 * Exposes the issues table through a ContentProvider, matching issues for the whole table and
 * issues/<number> for one row. Each operation configures the DatabaseHelper with the app directory
 * path, opens a writable database, dispatches on the matched code, mostly to IssueTable helpers,
 * and notifies observers of the URI it was given. applyBatch runs the default per-operation
 * dispatch inside one transaction on that database.
 */
package com.galleren;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;

public class MagVContentProvider extends ContentProvider {

    public static final String AUTHORITY = AppConfig.packageName+".contentprovider";

    // 256: all issues, 257: a single issue by id
    private static final UriMatcher uriMatcher;
    static {
        // NO_MATCH gives -1 for unknown URIs, so every method's default branch throws
        // IllegalArgumentException for them.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY,"issues", 256);
        // The # wildcard matches only digits, so issues/abc does not match.
        uriMatcher.addURI(AUTHORITY,"issues/#", 257);
    }
    
    private DatabaseHelper databaseHelper;

    public MagVContentProvider() {
        super();
        databaseHelper = new DatabaseHelper (getContext());    
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        databaseHelper.configure(false, AppConfig.appDir.getAbsolutePath());
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        int rowsDeleted = 0;
        switch (uriType){
            case 256:
                rowsDeleted = sqLiteDatabase.delete("issues", "issue_id in (?)", selectionArgs);
                break;
            case 257:
                rowsDeleted = IssueTable.deleteIssue(sqLiteDatabase,uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: "+uri);
        }
        // Notify any observers of the change in the data set.
        getContext().getContentResolver().notifyChange(uri,null);
        return rowsDeleted;

    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for either URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri issueUri = null;
        long id = 0;
        int uriType = uriMatcher.match(uri);
        databaseHelper.configure(false, AppConfig.appDir.getAbsolutePath());
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        switch (uriType){
            case 256:
                id = IssueTable.insertIssue(sqLiteDatabase,values);
                issueUri = Uri.parse(IssueTable.CONTENT_URI +"/"+id);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: "+uri);
        }
        getContext().getContentResolver().notifyChange(uri,null);
        return issueUri;
    }

    @Override
    public boolean onCreate() {
        // Returning false reports that the provider did not finish starting; the helper is created
        // in the constructor instead.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projecton, String selection,
            String[] selectionArgs, String sortOrder) {
        databaseHelper.configure(false, AppConfig.appDir.getAbsolutePath());
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        switch (uriMatcher.match(uri)){
            case 256:
                cursor = IssueTable.queryAll(sqLiteDatabase);
                break;
            case 257:
                String issue_id = uri.getLastPathSegment();
                cursor = IssueTable.queryById(sqLiteDatabase, issue_id);
                break;
            default:
                throw new IllegalArgumentException("Unknow URI:"+uri);
        }
        // A null cursor from IssueTable is returned as is, with no notification URI set.
        if (cursor!=null){
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int uriType = uriMatcher.match(uri);
        databaseHelper.configure(false, AppConfig.appDir.getAbsolutePath());
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        int rowsUpdated = 0;
        switch (uriType){
            case 256:
                rowsUpdated = sqLiteDatabase.update("issues", values,selection,selectionArgs);
                break;
            case 257:
                rowsUpdated = IssueTable.updateIssue(sqLiteDatabase, uri.getLastPathSegment(), values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: "+uri);
        }
        // Notify any observers of the change in the data set.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }
    @Override 
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations) 
            throws OperationApplicationException {
        // The default applyBatch runs each operation through this provider's insert, update and
        // delete, inside the transaction begun here.
        ContentProviderResult[] contentProviderResults = null;
        databaseHelper.configure(false, AppConfig.appDir.getAbsolutePath());
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try {
            contentProviderResults = super.applyBatch(operations);
            // Marked successful only after every operation returns, so endTransaction commits;
            // without it the work is rolled back.
            sqLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e){
                // retry the batch outside of the transaction
                sqLiteDatabase.endTransaction();
                // Ending without success rolls back partial writes before the list runs once more;
                // an exception on that pass reaches the caller.
                return super.applyBatch(operations);
        }
        catch (Throwable t){
                // Errors that are not Exceptions also roll back, then are rethrown unchanged.
                sqLiteDatabase.endTransaction();
                throw t;
        }
        sqLiteDatabase.endTransaction();
        return contentProviderResults;
    }
}
