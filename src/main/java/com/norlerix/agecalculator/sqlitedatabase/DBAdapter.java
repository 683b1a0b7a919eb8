/*
 * Wraps the member table for the screens. openDB obtains a writable database from DBHelper, the
 * insert, query, update and delete methods then work on it, and close releases it. Update and
 * delete target one row by its ID. SQLExceptions in the write methods are printed and reported
 * through the return value instead of being thrown. The two query methods let errors propagate and
 * hand back cursors the caller must close.
 */
package com.norlerix.agecalculator.sqlitedatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

// Helps in displaying data and helps in performing operation like insert, delete, update.
public class DBAdapter {
    private DBHelper dbHelper;
    /**
     * Assigned only in openDB, so openDB must run before any other method.
     */
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        dbHelper = new DBHelper(context);
    }

    public DBAdapter openDB() {
        try {
            // On SQLException the trace is printed and db keeps its previous value. The adapter is
            // still returned so calls can chain, as in new DBAdapter(context).openDB().
            db = dbHelper.getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void close() {
        try {
            // Closing the helper closes the database it opened, so openDB must run again before
            // further use.
            dbHelper.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public long insertData(String name, int dd, int mm, int yyyy, String category, String mobno,
                           byte[] image) {
        // Stays 0 if a SQLException is caught; otherwise it holds insert's result, either the new
        // row id or -1.
        long i = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Constants.T1CM_NAME, name);
            contentValues.put(Constants.T1CM_DD, dd);
            contentValues.put(Constants.T1CM_MM, mm);
            contentValues.put(Constants.T1CM_YYYY, yyyy);
            contentValues.put(Constants.T1CM_CATEGORY, category);
            contentValues.put(Constants.T1CM_MOBILENO, mobno);
            // ID is left out so the AUTOINCREMENT key assigns it, and a null image array is stored
            // as NULL.
            contentValues.put(Constants.T1CM_IMAGE, image);

            i = db.insert(Constants.T1TB_NAME_TWO, Constants.T1CM_ID, contentValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return i;
    }

    public Cursor getAllData() {
        String[] columns = {Constants.T1CM_ID, Constants.T1CM_NAME, Constants.T1CM_DD,
                Constants.T1CM_MM, Constants.T1CM_YYYY, Constants.T1CM_CATEGORY,
                Constants.T1CM_MOBILENO, Constants.T1CM_IMAGE};
        // No filter or order is given, so every row comes back in SQLite's default order. Column
        // indices 0 to 7 follow the array above.
        return db.query(Constants.T1TB_NAME_TWO, columns, null, null, null, null,
                null);
    }

    public Cursor getSelectedData(int id) {
        String[] columns = {Constants.T1CM_ID, Constants.T1CM_NAME, Constants.T1CM_DD,
                Constants.T1CM_MM, Constants.T1CM_YYYY, Constants.T1CM_CATEGORY,
                Constants.T1CM_MOBILENO, Constants.T1CM_IMAGE};
        String whereClause = Constants.T1CM_ID + " =?";
        // The id is bound as a string argument. Since ID is the primary key, the cursor holds at
        // most one row.
        String[] whereArgs = {String.valueOf(id)};
        return db.query(Constants.T1TB_NAME_TWO, columns, whereClause, whereArgs, null,
                null, null);
    }

    public long updateData(int id, String name, int dd, int mm, int yyyy, String category,
                           String mobno, byte[] image) {
        long i = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(Constants.T1CM_NAME, name);
            contentValues.put(Constants.T1CM_DD, dd);
            contentValues.put(Constants.T1CM_MM, mm);
            contentValues.put(Constants.T1CM_YYYY, yyyy);
            contentValues.put(Constants.T1CM_CATEGORY, category);
            contentValues.put(Constants.T1CM_MOBILENO, mobno);
            contentValues.put(Constants.T1CM_IMAGE, image);

            String whereClause = Constants.T1CM_ID + " =?";
            String[] whereArgs = {String.valueOf(id)};
            // Replaces every column except ID and returns the number of rows changed, which is 0
            // when no row has that id.
            i = db.update(Constants.T1TB_NAME_UPDATE, contentValues, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return i;
    }

    public long updateOnlyProfile(int id, byte[] image) {
        long i = 0;
        try {
            ContentValues contentValues = new ContentValues();
            // Only the picture column changes. Passing null clears it, and the list then shows the
            // default drawable.
            contentValues.put(Constants.T1CM_IMAGE, image);

            String whereClause = Constants.T1CM_ID + " =?";
            String[] whereArgs = {String.valueOf(id)};
            i = db.update(Constants.T1TB_NAME_UPDATE, contentValues, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return i;
    }

    public long deleteData(int id) {
        long i = 0;
        try {
            String whereClause = Constants.T1CM_ID + " =?";
            String[] whereArgs = {String.valueOf(id)};
            // Returns the number of rows deleted, which is 0 or 1 for a primary-key match.
            i = db.delete(Constants.T1TB_NAME_UPDATE, whereClause, whereArgs);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return i;
    }
}
