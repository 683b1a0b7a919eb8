// Stand-in for the image cropper's activity: no UI; crops the largest centred rectangle of the requested ratio.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try {
            Uri cropped = crop((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE),
                    in.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, cropped));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }

    private Uri crop(Uri source, int aspectX, int aspectY) throws IOException {
        if (source == null) {
            throw new IOException("No image to crop");
        }
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        Bitmap src;
        try {
            src = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (src == null) {
            throw new IOException("Cannot decode " + source);
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // Rather than letting the user frame the crop, this takes the largest centred window of
        // the given ratio, e.g. 4000x3000 at 1:1 gives 3000x3000 from x=500; a zero ratio keeps
        // the whole image.
        if (aspectX > 0 && aspectY > 0) {
            if ((long) w * aspectY > (long) h * aspectX) {
                w = (int) Math.max(1, (long) h * aspectX / aspectY);
            } else {
                h = (int) Math.max(1, (long) w * aspectY / aspectX);
            }
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        // The library writes each crop to a new temp file, but this fixed name is overwritten by
        // every crop.
        File file = new File(getCacheDir(), "cropped.jpg");
        FileOutputStream fos = new FileOutputStream(file);
        try {
            if (!out.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                throw new IOException("Cannot write " + file);
            }
        } finally {
            fos.close();
        }
        return Uri.fromFile(file);
    }
}
