/*
 * Shows the picture stored for one database record, sized as a square as wide as the screen, and
 * lets the user replace it or remove it. The record id comes from the starting intent and is kept
 * in a static field that loading, saving and removal all read, so it must be set before loadData
 * runs. Replacing goes from the edit menu item to the library's picker, then through an optional
 * permission request, then to a 1:1 crop; the crop result is compressed, shown, turned into bytes
 * and written back. Removal asks for confirmation in a custom dialog, writes a null picture and
 * closes the screen; both paths then reload the list through ListFragment.
 */
package com.norlerix.agecalculator.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norlerix.agecalculator.R;
import com.norlerix.agecalculator.fragments.ListFragment;
import com.norlerix.agecalculator.sqlitedatabase.DBAdapter;
import com.norlerix.agecalculator.uc.CompressImage;
import com.norlerix.agecalculator.uc.MyUtility;
import com.norlerix.agecalculator.uc.PathUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.net.URISyntaxException;

public class ImageViewerActivity extends AppCompatActivity {

    private ImageView imgIV_Pic;
    /**
     * Public and static, so it outlives this activity; it holds the last compressed crop and is
     * reset to null when the user confirms removal.
     */
    public static Bitmap BITMAP = null;
    /**
     * Static, so it keeps its value between loads; loadData assigns it only when the cursor yields
     * a row.
     */
    private static byte[] pimg;
    /**
     * Row id from the "itemId" extra, or 0 when the extra is missing; used as the key for the
     * read, the update and the removal.
     */
    private static int SMDID;
    /**
     * Holds the picked URI while the permission request is pending, so onRequestPermissionsResult
     * can start the crop with it.
     */
    private Uri mCropImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        setTitle(getIntent().getExtras().getString("ImageTitle"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SMDID = getIntent().getIntExtra("itemId", 0);

        imgIV_Pic = (ImageView) findViewById(R.id.imgIV_image);

        // The view's height is set to the screen width in pixels, so a 1080 px wide screen gives a
        // 1080 px tall view, matching the square crop.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
        imgIV_Pic.getLayoutParams().height = displayMetrics.widthPixels;

        // Runs after SMDID is assigned above, because the query reads that field.
        loadData();
    }

    /**
     * Opens the database, reads the picture blob for SMDID, closes the cursor and the database,
     * then hands the bytes to Glide or shows a toast when there are none.
     */
    private void loadData() {
        DBAdapter dbAdapter = new DBAdapter(ImageViewerActivity.this);
        dbAdapter.openDB();
        Cursor cursor = dbAdapter.getSelectedData(SMDID);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 7 is read by position, so the query's column order must not change; if
                // several rows match, the last row's blob wins.
                pimg = cursor.getBlob(7);
            }
            cursor.close();
        } else {
            MyUtility.customToast(ImageViewerActivity.this, "Sorry, Enable to load Image", false, false);
        }
        dbAdapter.close();

        if (pimg != null) {
            // centerCrop fills the square view and trims any overflow on the longer side.
            Glide.with(ImageViewerActivity.this).load(pimg).centerCrop().into(imgIV_Pic);

        } else {
            MyUtility.customToast(ImageViewerActivity.this, "No profile picture", true, false);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_member_details, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean result = true;
        // Handled items leave result true, which consumes the click; anything else goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                supportFinishAfterTransition();
                break;

            case R.id.action_edit:
                // start picker to get image for cropping and then use the image in cropping activity
                CropImage.startPickImageActivity(this);
                break;

            case R.id.action_delete:
                // going to remove the photo
                customAlertDialogBox();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // getPickImageResultUri returns the URI of the chosen image, whether it came from the
        // camera or the gallery.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // check whether reading the picked URI needs the external storage permission
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {

                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                // requestPermissions is an API 23 call, which is why the method suppresses the
                // NewApi lint check; request code 0 is not checked in the callback.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // Resolves the cropped URI to a file path, compresses that file and keeps the
                    // result in BITMAP.
                    BITMAP = CompressImage.getCompressBitmap(PathUtil.getPath(ImageViewerActivity.this, result.getUri()));
                    imgIV_Pic.setImageBitmap(BITMAP);
                    // The bytes are read from the view, so the bitmap must be set on the view
                    // first, as it is on the line above.
                    byte[] byteArray = MyUtility.imageViewToByte(ImageViewerActivity.this, imgIV_Pic, true);

                    DBAdapter dbAdapter = new DBAdapter(ImageViewerActivity.this);
                    dbAdapter.openDB();

                    // A row count above zero counts as success, and only then is the list
                    // reloaded.
                    if (dbAdapter.updateOnlyProfile(SMDID, byteArray) > 0) {
                        MyUtility.customToast(ImageViewerActivity.this, "Photo Updated", false, false);
                        ListFragment.loadData();
                    } else {
                        MyUtility.customToast(ImageViewerActivity.this, "Unable to update photo", false, false);
                    }
                    dbAdapter.close();

                } catch (URISyntaxException e) {
                    // URISyntaxException gets its own "Error1" toast so it can be told apart from
                    // any other failure ("Error2").
                    Toast.makeText(ImageViewerActivity.this, "Error1: Unable to select image", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (Exception e) {
                    Toast.makeText(ImageViewerActivity.this, "Error2: Unable to select image", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Any other result code, such as a cancelled crop, shows nothing.
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Requires at least two results but checks only the first (storage); a result of {GRANTED,
        // DENIED} still starts the crop.
        if (mCropImageUri != null && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        } else {
            MyUtility.customToast(ImageViewerActivity.this, "Cancelling, required permissions are not granted", true, false);
        }
    }

    /**
     * An aspect ratio of 3:3 is 1:1, which matches the square view; multi-touch is disabled on the
     * crop overlay.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(3, 3)
                .setMultiTouchEnabled(false)
                .start(this);
    }

    /**
     * Builds a yes/no confirmation from a custom layout; only Yes changes the database.
     */
    private void customAlertDialogBox() {
        TextView tvTitle, tvMessage;
        Button btnYes, btnNo;

        LayoutInflater layoutInflater = LayoutInflater.from(ImageViewerActivity.this);
        View dialogView = layoutInflater.inflate(R.layout.cdialog_alert_box, null);

        tvTitle = (TextView) dialogView.findViewById(R.id.tvalertbox_title);
        tvMessage = (TextView) dialogView.findViewById(R.id.tvalertbox_message);
        btnYes = (Button) dialogView.findViewById(R.id.btnalertbox_yes);
        btnNo = (Button) dialogView.findViewById(R.id.btnalertbox_no);

        // adding selectable background on buttons for API>=11
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            btnYes.setClickable(true);
            btnNo.setClickable(true);
            btnYes.setBackgroundResource(typedValue.resourceId);
            btnNo.setBackgroundResource(typedValue.resourceId);
        }

        // Build the dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ImageViewerActivity.this);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog alertBoxDialog = alertDialogBuilder.create();
        // A transparent window background lets the custom layout's own background show instead of
        // the default dialog frame.
        alertBoxDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertBoxDialog.show();

        // Text is set after show(), which works because these views belong to the dialog's
        // inflated layout.
        tvTitle.setText(R.string.heading_remove_photo);
        tvMessage.setText(R.string.message_remove_photo);
        btnNo.setText(R.string.no);
        btnYes.setText(R.string.yes);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BITMAP is cleared before the update, so it stays null even if the update fails.
                BITMAP = null;
                DBAdapter dbAdapter = new DBAdapter(ImageViewerActivity.this);
                dbAdapter.openDB();
                // Writing null clears the stored picture; on success the dialog closes, the
                // activity finishes and the list reloads.
                if (dbAdapter.updateOnlyProfile(SMDID, null) > 0) {
                    alertBoxDialog.dismiss();
                    ImageViewerActivity.this.finish();
                    MyUtility.customToast(ImageViewerActivity.this, "Photo Removed", false, false);
                    ListFragment.loadData();
                } else {
                    // On failure only the dialog closes, and the screen stays open with the old
                    // picture.
                    alertBoxDialog.dismiss();
                    MyUtility.customToast(ImageViewerActivity.this, "Unable to remove photo", false, false);
                }
                dbAdapter.close();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing only closes the dialog; nothing is written.
                alertBoxDialog.dismiss();
            }
        });
    }

}
