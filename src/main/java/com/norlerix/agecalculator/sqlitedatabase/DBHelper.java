package com.norlerix.agecalculator.sqlitedatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlerix.agecalculator.R;

import java.nio.ByteBuffer;
import java.util.Arrays;

// Helps in creating tables
// If we remove or add any column from the db, then for future use case, it will upgrade column
// with default values as specified when we design it.
// Remember we need to change db version to make upgrade run.
class DBHelper extends SQLiteOpenHelper {
    /**
     * Needed to decode the default drawable during the version 2 upgrade.
     */
    private Context mContext;

    DBHelper(Context context) {
        super(context, Constants.DATABASE_NAME, null, Constants.DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Builds the current schema. onUpgrade also calls this after it drops the old table.
            db.execSQL(Constants.CREATE_T1TB_UPDATE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only old versions 1 and 2 are handled. Each branch copies rows into templist, drops
        // memberlist, recreates it and copies the rows back.
        if (oldVersion == 1) {
            // we first create temp table
            db.execSQL("DROP TABLE IF EXISTS " + Constants.T1TB_NAME_TEMP);
            // Dropping first clears any templist left behind, so the CREATE cannot fail on an
            // existing table.
            db.execSQL(Constants.CREATE_T1TB_TEMP);

            //copy old data from existing table
            String[] columnsold = {Constants.T1CM_ID, Constants.T1CM_NAME, Constants.T1CM_DD,
                    Constants.T1CM_MM, Constants.T1CM_YYYY};
            // Version 1 rows have only these five columns. Category becomes "Birthday", the mobile
            // number becomes empty and the image becomes null.
            Cursor cursorold = db.query(Constants.T1TB_NAME_ONE, columnsold, null,
                    null, null, null, null);

            // Never reassigned, so every migrated row gets a null image, which the list shows as
            // the default person picture.
            byte[] byteImage = null;

            while (cursorold.moveToNext()) {
                ContentValues contentOld = new ContentValues();
                // Indexes follow columnsold. Index 0, ID, is not copied, so each row gets a new ID
                // on insert, and an ID held elsewhere may no longer match.
                contentOld.put(Constants.T1CM_NAME, cursorold.getString(1));
                contentOld.put(Constants.T1CM_DD, cursorold.getInt(2));
                contentOld.put(Constants.T1CM_MM, cursorold.getInt(3));
                contentOld.put(Constants.T1CM_YYYY, cursorold.getInt(4));
                contentOld.put(Constants.T1CM_CATEGORY, "Birthday");
                contentOld.put(Constants.T1CM_MOBILENO, "");
                contentOld.put(Constants.T1CM_IMAGE, byteImage);

                db.insert(Constants.T1TB_NAME_TEMP, Constants.T1CM_ID, contentOld);
            }
            cursorold.close();

            // drop old table
            db.execSQL("DROP TABLE IF EXISTS " + Constants.T1TB_NAME_ONE);

            // Create new table with new column
            onCreate(db);

            // copy data to new table
            String[] columnstemp = {Constants.T1CM_ID, Constants.T1CM_NAME, Constants.T1CM_DD,
                    Constants.T1CM_MM, Constants.T1CM_YYYY, Constants.T1CM_CATEGORY,
                    Constants.T1CM_MOBILENO, Constants.T1CM_IMAGE};
            // Second copy, back into the recreated memberlist, now with all eight columns.
            Cursor cursortemp = db.query(Constants.T1TB_NAME_TEMP, columnstemp, null, null, null,
                    null, null);

            while (cursortemp.moveToNext()) {
                ContentValues contentTemp = new ContentValues();
                contentTemp.put(Constants.T1CM_NAME, cursortemp.getString(1));
                contentTemp.put(Constants.T1CM_DD, cursortemp.getInt(2));
                contentTemp.put(Constants.T1CM_MM, cursortemp.getInt(3));
                contentTemp.put(Constants.T1CM_YYYY, cursortemp.getInt(4));
                contentTemp.put(Constants.T1CM_CATEGORY, cursortemp.getString(5));
                contentTemp.put(Constants.T1CM_MOBILENO, cursortemp.getString(6));
                contentTemp.put(Constants.T1CM_IMAGE, cursortemp.getBlob(7));

                db.insert(Constants.T1TB_NAME_TWO, Constants.T1CM_ID, contentTemp);
            }
            cursortemp.close();

            // templist exists only while the upgrade runs.
            db.execSQL("DROP TABLE IF EXISTS " + Constants.T1TB_NAME_TEMP);
        } else if (oldVersion == 2) {
            // here oldVersion is exists (Inside SqlITe table) and newVersion is new (In AgeApp
            // when we install it).
            // When in app we change default Created table then we must change version (Means Inside
            // constant class and save settings in database helper)
            // Otherwise it will use old one and return and error
            // here we create temp table
            db.execSQL("DROP TABLE IF EXISTS " + Constants.T1TB_NAME_TEMP);
            db.execSQL(Constants.CREATE_T1TB_TEMP);

            // get default image
            Bitmap bitmapDef = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.person);

            // copy old data from existing table
            String[] columnsold = {Constants.T1CM_ID, Constants.T1CM_NAME, Constants.T1CM_DD,
                    Constants.T1CM_MM, Constants.T1CM_YYYY, Constants.T1CM_CATEGORY,
                    Constants.T1CM_MOBILENO, Constants.T1CM_IMAGE};
            // Reads all eight columns. Index 7 is the stored image, which is checked against the
            // default drawable below.
            Cursor cursorold = db.query(Constants.T1TB_NAME_TWO, columnsold, null,
                    null, null, null, null);

            while (cursorold.moveToNext()) {
                ContentValues contentOld = new ContentValues();
                byte[] byteImageOld = cursorold.getBlob(7);
                byte[] byteImageNew = byteImageOld;

                if (byteImageOld != null) {
                    // a stored copy of the default image is replaced by null
                    Bitmap bitmapOld = BitmapFactory.decodeByteArray(byteImageOld, 0, byteImageOld
                            .length);
                    // Pixels are compared rather than stored bytes, because separate PNG encodings
                    // of the same picture need not be byte-identical.
                    if (compareBitmaps(bitmapOld, bitmapDef)) {
                        byteImageNew = null;
                    }
                }

                contentOld.put(Constants.T1CM_NAME, cursorold.getString(1));
                contentOld.put(Constants.T1CM_DD, cursorold.getInt(2));
                contentOld.put(Constants.T1CM_MM, cursorold.getInt(3));
                contentOld.put(Constants.T1CM_YYYY, cursorold.getInt(4));
                contentOld.put(Constants.T1CM_CATEGORY, cursorold.getString(5));
                contentOld.put(Constants.T1CM_MOBILENO, cursorold.getString(6));
                contentOld.put(Constants.T1CM_IMAGE, byteImageNew);

                db.insert(Constants.T1TB_NAME_TEMP, Constants.T1CM_ID, contentOld);
            }
            cursorold.close();

            // drop old table
            db.execSQL("DROP TABLE IF EXISTS " + Constants.T1TB_NAME_TWO);

            // Create new table with new column
            onCreate(db);

            // copy data to new table
            String[] columnstemp = {Constants.T1CM_ID, Constants.T1CM_NAME, Constants.T1CM_DD,
                    Constants.T1CM_MM, Constants.T1CM_YYYY, Constants.T1CM_CATEGORY,
                    Constants.T1CM_MOBILENO, Constants.T1CM_IMAGE};
            Cursor cursortemp = db.query(Constants.T1TB_NAME_TEMP, columnstemp, null, null, null,
                    null, null);

            while (cursortemp.moveToNext()) {
                ContentValues contentTemp = new ContentValues();
                contentTemp.put(Constants.T1CM_NAME, cursortemp.getString(1));
                contentTemp.put(Constants.T1CM_DD, cursortemp.getInt(2));
                contentTemp.put(Constants.T1CM_MM, cursortemp.getInt(3));
                contentTemp.put(Constants.T1CM_YYYY, cursortemp.getInt(4));
                contentTemp.put(Constants.T1CM_CATEGORY, cursortemp.getString(5));
                contentTemp.put(Constants.T1CM_MOBILENO, cursortemp.getString(6));
                contentTemp.put(Constants.T1CM_IMAGE, cursortemp.getBlob(7));

                db.insert(Constants.T1TB_NAME_TWO, Constants.T1CM_ID, contentTemp);
            }
            cursortemp.close();

            db.execSQL("DROP TABLE IF EXISTS " + Constants.T1TB_NAME_TEMP);
        }
    }

    /**
     * True only when both pixel buffers are the same length with identical bytes, so bitmaps of
     * different sizes compare false. For example, a 100×100 ARGB_8888 bitmap has 400 row bytes,
     * giving a 40,000-byte buffer.
     */
    private boolean compareBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        ByteBuffer buffer1 = ByteBuffer.allocate(bitmap1.getHeight() * bitmap1.getRowBytes());
        bitmap1.copyPixelsToBuffer(buffer1);

        ByteBuffer buffer2 = ByteBuffer.allocate(bitmap2.getHeight() * bitmap2.getRowBytes());
        bitmap2.copyPixelsToBuffer(buffer2);

        return Arrays.equals(buffer1.array(), buffer2.array());
    }
}
