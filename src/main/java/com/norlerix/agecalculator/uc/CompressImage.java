/*
 * Loads a profile picture at a bounded size in two passes: a bounds-only decode reads the
 * dimensions to choose a power-of-two sample size, then the real decode runs, and a final scale
 * fits the longer side to MAX_SIDE if it is still larger.
 */
package com.norlerix.agecalculator.uc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class CompressImage {
    /**
     * Longest side, in pixels, of a stored profile picture.
     */
    private static final int MAX_SIDE = 500;

    /**
     * Decodes the image file at path, scaled down so that its longer side is at most MAX_SIDE.
     * Throws when the file can't be decoded as an image.
     */
    public static Bitmap getCompressBitmap(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decoder only fills in outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Halving while decoding keeps large photos from being loaded whole.
        int sampleSize = 1;
        // The sample size keeps doubling while the long side would stay at least MAX_SIDE: for
        // 4000 x 3000 the loop takes 2, 4 and 8, stops before 16, and the decode gives 500 x 375.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Unable to decode image " + path);
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > MAX_SIDE) {
            // Integer division keeps the aspect ratio: a 1200 x 900 file decodes at sample size 2
            // to 600 x 450 and is scaled here to 500 x 375. Images already within MAX_SIDE are
            // returned as decoded and are never enlarged.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / longSide,
                    bitmap.getHeight() * MAX_SIDE / longSide, true);
        }
        return bitmap;
    }
}
