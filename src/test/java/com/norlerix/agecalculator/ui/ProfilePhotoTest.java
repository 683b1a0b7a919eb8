/*
 * Runs the profile photo flow end to end. The app's image chooser is answered with a file,
 * CropImageActivity is built from the intent the app then starts, and the cropper's result is
 * handed back to the app. pick must follow a click that opened the chooser, and deliver must
 * follow pick, because each reads the next started intent or the cropper's result in that order.
 * storedSize then decodes the saved blob to check what the app kept.
 */
package com.norlerix.agecalculator.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.norlerix.agecalculator.R;
import com.norlerix.agecalculator.sqlitedatabase.DBAdapter;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import static com.norlerix.agecalculator.AppTestSupport.details;
import static com.norlerix.agecalculator.AppTestSupport.idle;
import static com.norlerix.agecalculator.AppTestSupport.insertMember;
import static com.norlerix.agecalculator.AppTestSupport.latestDialog;
import static com.norlerix.agecalculator.AppTestSupport.launchMain;
import static com.norlerix.agecalculator.AppTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {

    /** A 300x200 PNG in the app's cache dir, as a file Uri. */
    private static Uri photo(Context context) throws IOException {
        File file = new File(context.getCacheDir(), "pick.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // The photo is wider than tall, so a square crop shows up as a change of size.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the app's image chooser with a file and runs the cropper the app then starts. */
    private static CropImageActivity pick(Activity activity, Uri picked) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the actual content request in EXTRA_INTENT.
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_GET_CONTENT + " image/*",
                chooser.getAction() + " " + content.getAction() + " " + content.getType());
        // Answering the chooser as successful with the file Uri makes the app start the cropper,
        // which the next line reads.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
    }

    private static void deliver(Activity activity, CropImageActivity crop) {
        // The cropper's own result code and data are passed back against its starting intent, as
        // the system does after an activity finishes.
        shadowOf(activity).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(),
                shadowOf(crop).getResultIntent());
        idle();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static String storedSize(Activity activity) {
        Cursor row = new DBAdapter(activity).openDB().getAllData();
        assertTrue(row.moveToFirst());
        byte[] image = row.getBlob(7);
        row.close();
        // Returns null both when the image column is empty and when its bytes do not decode.
        Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        return bitmap == null ? null : bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void updateDialogPhotoIsCroppedSquareSavedAndShownBlurredAndInViewer() throws IOException {
        launchMain();
        SelectedMDetailsActivity activity = details(insertMember("Asha", 10, 8, 2000, "Birthday", "", null));
        activity.findViewById(R.id.imgMDit_Profile).performClick();
        // With no stored photo, tapping the profile image only shows a toast and opens no viewer.
        assertEquals("No profile pic", toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        Dialog dialog = latestDialog();
        dialog.findViewById(R.id.imgds_profile).performClick();
        deliver(activity, pick(activity, photo(activity)));
        dialog.findViewById(R.id.btnds_save).performClick();
        assertEquals("Updated", toastText());
        // The 300x200 pick is saved as 200x200, a square on the shorter side.
        assertEquals("200x200", storedSize(activity));
        // BlurBuilder blurs the photo at 0.4 of its size.
        assertEquals(80, shown((ImageView) activity.findViewById(R.id.imgMDit_Background)).getWidth());

        activity.findViewById(R.id.imgMDit_Profile).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // With a photo stored, the same tap opens ImageViewerActivity with the row id (1 for the
        // first inserted member) and the name as title.
        assertEquals(ImageViewerActivity.class.getName() + " 1 Asha", viewer.getComponent().getClassName()
                + " " + viewer.getIntExtra("itemId", 0) + " " + viewer.getStringExtra("ImageTitle"));
    }

    @Test
    public void imageViewerEditReplacesAndDeleteRemovesStoredPhoto() throws IOException {
        Uri stored = photo(RuntimeEnvironment.getApplication());
        // The member starts with the uncropped 300x200 file as its image, so a later 200x200
        // result shows the replacement.
        long id = insertMember("Asha", 10, 8, 2000, "Birthday", "", Files.readAllBytes(Paths.get(stored.getPath())));
        launchMain();
        ImageViewerActivity activity = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent().putExtra("itemId", (int) id).putExtra("ImageTitle", "Asha")).setup().get();
        assertEquals("Asha", activity.getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.action_edit);
        deliver(activity, pick(activity, photo(activity)));
        // The viewer's edit saves the cropped photo straight away, with no dialog.
        assertEquals("Photo Updated", toastText());
        assertEquals("200x200", storedSize(activity));

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        latestDialog().findViewById(R.id.btnalertbox_yes).performClick();
        assertEquals("Photo Removed", toastText());
        // After the confirmed delete the image column is empty, so storedSize gives null, and the
        // viewer closes.
        assertNull(storedSize(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addDialogReportsFailedCropAndUndecodableCropKeepingPlaceholder() throws IOException {
        MainActivity activity = launchMain();
        activity.findViewById(R.id.fab).performClick();
        ImageView avatar = (ImageView) latestDialog().findViewById(R.id.imgds_profile);
        // The placeholder is captured before any pick, to compare against at the end.
        Bitmap placeholder = shown(avatar);
        // Undecodable data then decodes to null, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);

        File text = new File(activity.getCacheDir(), "note.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        avatar.performClick();
        // A text file cannot be cropped, so the cropper returns an error that the app reports with
        // the "Cropping failed: " prefix.
        deliver(activity, pick(activity, Uri.fromFile(text)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping failed: "));

        avatar.performClick();
        CropImageActivity crop = pick(activity, photo(activity));
        // The cropped file is emptied before its result reaches the app.
        Uri cropped = CropImage.getActivityResult(shadowOf(crop).getResultIntent()).getUri();
        // Writing zero bytes leaves a file that decodes to null.
        Files.write(Paths.get(cropped.getPath()), new byte[0]);
        deliver(activity, crop);
        assertEquals("Error2: Unable to select image", ShadowToast.getTextOfLatestToast());
        // Neither failure replaced the dialog's image.
        assertEquals(placeholder, shown(avatar));
    }
}
