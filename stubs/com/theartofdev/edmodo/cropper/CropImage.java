// Stand-in for the image cropper library (not served here): picks an image and crops it via CropImageActivity.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.InputStream;

public final class CropImage {
    /**
     * The library uses 200, 203 and 204 for these three codes; callers that compare with the
     * constants see no difference.
     */
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 2001;
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 2002;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 2003;

    static final String EXTRA_SOURCE = "cropper.SOURCE";
    static final String EXTRA_ASPECT_X = "cropper.ASPECT_X";
    static final String EXTRA_ASPECT_Y = "cropper.ASPECT_Y";
    static final String EXTRA_RESULT_URI = "cropper.RESULT_URI";
    static final String EXTRA_ERROR = "cropper.ERROR";

    private CropImage() {
    }

    public static void startPickImageActivity(Activity activity) {
        // The library's chooser also offers camera capture intents; this one offers only content
        // pickers for images.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, "Select image"), PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    public static Uri getPickImageResultUri(Context context, Intent data) {
        // When data is null this returns null, where the library would return the camera capture
        // uri.
        return data != null ? data.getData() : null;
    }

    /** True only on API 23+ without READ_EXTERNAL_STORAGE, for a content: uri that cannot be opened. */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT < 23 || uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return true;
            }
            in.close();
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    @SuppressWarnings("deprecation")
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private int aspectX;
        private int aspectY;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Accepted for compatibility; there is no crop UI to draw guidelines on. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        /** Accepted for compatibility; there is no crop UI to touch. */
        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_ASPECT_X, aspectX)
                    .putExtra(EXTRA_ASPECT_Y, aspectY);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
