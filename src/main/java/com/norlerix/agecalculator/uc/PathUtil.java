/*
 * Turns a picked image Uri into a file path: a file Uri gives its path directly, a content Uri is
 * asked for the MediaStore DATA column, and every other case ends in a URISyntaxException.
 */
package com.norlerix.agecalculator.uc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public class PathUtil {
    /**
     * The file-system path of a file: Uri, or of a content: Uri whose provider gives its data
     * column. Any other Uri throws.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // The cursor can be null, have no row, or hold a null value; each of these falls
            // through to the exception below.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    // finally closes the cursor on the return path as well as on the fall-through.
                    cursor.close();
                }
            }
        }
        throw new URISyntaxException(uri.toString(), "No file path for this Uri");
    }
}
