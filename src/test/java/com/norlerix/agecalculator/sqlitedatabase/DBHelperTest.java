/*
 * Builds a database file in an older schema, then opens it through the app's DBAdapter and checks
 * that every member row comes back in the current seven-column shape. oldDatabase writes and
 * closes the file before assertMembers opens it, so each test has to call them in that order. The
 * change to the new shape happens while the adapter opens the file.
 */
package com.norlerix.agecalculator.sqlitedatabase;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.norlerix.agecalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Leaves the app's database file as an older release did, holding the given rows. */
    private void oldDatabase(int version, String columns, Object[]... rows) {
        File file = app.getDatabasePath(Constants.DATABASE_NAME);
        file.getParentFile().mkdirs();
        // openOrCreateDatabase with a null factory opens the file directly, without the app's
        // helper, so no current schema is created.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE memberlist (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + columns + ")");
        // Each column name becomes a placeholder, so "NAME,DD,MM,YYYY" gives "?,?,?,?": one bind
        // argument for each value in a row.
        String marks = columns.replaceAll("\\w+", "?");
        for (Object[] row : rows) {
            db.execSQL("INSERT INTO memberlist (" + columns + ") VALUES (" + marks + ")", row);
        }
        // Stamps the schema version that the file reports when the app next opens it.
        db.setVersion(version);
        db.close();
    }

    /** Opens the database as the app does and compares every member, in order. */
    private void assertMembers(Object[]... rows) {
        DBAdapter adapter = new DBAdapter(app).openDB();
        Cursor c = adapter.getAllData();
        assertEquals(rows.length, c.getCount());
        for (Object[] row : rows) {
            c.moveToNext();
            // Columns 1 to 7 are name, day, month, year, category, mobile number and image; column
            // 0, the ID, is skipped. assertArrayEquals compares the nested byte arrays by content.
            assertArrayEquals(row, new Object[]{c.getString(1), c.getInt(2), c.getInt(3),
                    c.getInt(4), c.getString(5), c.getString(6), c.getBlob(7)});
        }
        c.close();
        adapter.close();
    }

    @Test
    public void upgradeFromVersion1KeepsMembersAsBirthdaysWithoutMobileOrImage() {
        oldDatabase(1, "NAME,DD,MM,YYYY", new Object[]{"Asha", 10, 3, 2000});
        // A version 1 row gains the category "Birthday", an empty mobile number and no image.
        assertMembers(new Object[]{"Asha", 10, 3, 2000, "Birthday", "", null});
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void upgradeFromVersion2DropsStoredDefaultPictureOnly() {
        Bitmap person = BitmapFactory.decodeResource(app.getResources(), R.drawable.person);
        // The red bitmap has the default picture's size but different pixels, so only the byte
        // content tells the two apart.
        Bitmap red = Bitmap.createBitmap(person.getWidth(), person.getHeight(),
                Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Object[][] rows = {{"Asha", 10, 3, 2000, "Birthday", "98", png(person)},
                {"Mira", 1, 12, 2015, "Anniversary", "99", png(red)},
                {"Ravi", 29, 2, 1996, "Birthday", "", null}};
        oldDatabase(2, "NAME,DD,MM,YYYY,CATEGORY,MOBILENO,PIMAGE", rows);
        // The expected rows are the inserted rows with only the default picture's blob cleared.
        // The red image, and the row that already had none, stay as stored.
        rows[0][6] = null;
        assertMembers(rows);
    }
}
