/*
 * Shows one saved person's record: name, contact number, category and date. The record is loaded
 * from the local database by the row id in the launching intent, together with the time elapsed
 * since that date, the time left until its next occurrence, running totals and the next seven
 * occurrences with their weekdays. loadData runs on every resume; it reads the row into static
 * fields and then fills the views, and the share and greeting actions later read their figures
 * back from those views instead of recomputing them. An edit dialog validates a date, name and
 * category, and can pick and crop a new photo through onActivityResult and the permission
 * callback; it then writes the row back and reloads. A shared confirm dialog handles deleting the
 * record or clearing the dialog's photo, and the ad view stays hidden until an ad loads.
 */
package com.norlerix.agecalculator.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.norlerix.agecalculator.R;
import com.norlerix.agecalculator.fragments.ListFragment;
import com.norlerix.agecalculator.sqlitedatabase.DBAdapter;
import com.norlerix.agecalculator.uc.AgeCalculationMaster;
import com.norlerix.agecalculator.uc.BlurBuilder;
import com.norlerix.agecalculator.uc.CompressImage;
import com.norlerix.agecalculator.uc.CurrentDateModel;
import com.norlerix.agecalculator.uc.DateValidationModel;
import com.norlerix.agecalculator.uc.FindDayModel;
import com.norlerix.agecalculator.uc.FindMMMModel;
import com.norlerix.agecalculator.uc.MyUtility;
import com.norlerix.agecalculator.uc.PathUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URISyntaxException;
import java.text.DecimalFormat;

/**
 * Fields marked static keep their values across instances of this activity in the same process
 * until the next loadData or dialog open overwrites them.
 */
public class SelectedMDetailsActivity extends AppCompatActivity {

    /**
     * Request codes passed to customAlertDialogBox to choose between the delete-record
     * confirmation and the remove-photo confirmation; they only need to differ from each other.
     */
    private static final int ALERTBOXDELETEMEMBER = 2235;
    private static final int ALERTBOXREMOVEPHOTO = 12333;

    /**
     * sd* hold the date last chosen in the edit dialog's calendar picker, seeded from the record
     * when the dialog opens. sm* hold the loaded record's date. SMDID is the row id read from the
     * intent extra "itemId", defaulting to 0 when the extra is absent.
     */
    private static int sdDD, sdMM, sdYYYY, smDD, smMM, smYYYY, SMDID;
    /**
     * Record text fields filled by loadData; smCategory drives the headings, and the exact value
     * "Birthday" switches several labels to birth-specific strings.
     */
    private static String smName, smCategory, smMobileno;
    /**
     * True when the loaded row carries image bytes; it gates opening the image viewer and seeds
     * the edit dialog's photo state.
     */
    private static Boolean isThereProfileImage = false;
    /**
     * Choices offered by the edit dialog's category dropdown; loadData compares the stored
     * category against the first entry's literal text.
     */
    private static String[] CATEGORYSPINNERLIST = {"Birthday", "Anniversary"};
    /**
     * Whether the edit dialog currently holds a chosen photo. It decides between opening the
     * picker directly or offering change/remove, and it is passed to the byte conversion on save.
     */
    private static Boolean isImageSelect = false;
    private TextView tvMname, tvMmobileno, tvMtrDD, tvMtrMM, tvMtrYYYY, tvMncDD, tvMncMM, tvMexYYYY, tvMexMM, tvMexWK, tvMexDD, tvMexHours, tvMexMin, tvMexSec, tvMCategory, tvMAgeCategory, tvMNextCategory, tvMUCCategory, tvMdate;
    private TextView tvUBDateOne, tvUBDateTwo, tvUBDateThree, tvUBDateFour, tvUBDateFive, tvUBDateSix, tvUBDateSeven;
    private TextView tvUBDayOne, tvUBDayTwo, tvUBDayThree, tvUBDayFour, tvUBDayFive, tvUBDaySix, tvUBDaySeven;
    private TextView tvWishTitle, tvWishMessage;
    private CircleImageView civProfile, civDialogProfile;
    private CardView cvWishPanel;
    private ImageView imgWishPoster, imgBackground;
    /**
     * Raw image bytes from the last row read; decoded separately for the blurred background, the
     * round profile view and the edit dialog.
     */
    private byte[] pimg;
    /**
     * Launching intent, kept so the update path can re-read the "itemId" extra.
     */
    private Intent intent;
    /**
     * Allows the greeting panel to open on the day itself. It is set in onCreate and cleared only
     * when the panel's close control is tapped, so later reloads do not reopen the panel.
     */
    private Boolean isComingFirstTime = false;
    /**
     * Bitmap currently shown in the edit dialog. It is decoded from the stored bytes when the
     * dialog opens, replaced by the cropped image, or set to null once the photo is removed.
     */
    public static Bitmap BITMAP = null;
    /**
     * Picked image URI held while storage and camera permissions are requested;
     * onRequestPermissionsResult then uses it to start cropping.
     */
    private Uri mCropImageUri;
    private NativeExpressAdView adViewDA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_mdetails);

        // Lifts all main-thread StrictMode checks on API levels above Gingerbread, so work on the
        // UI thread is not flagged. That work includes the database reads in loadData.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow; its click arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Armed here so that, if the first load falls on the day of the occurrence, the greeting
        // panel is shown.
        isComingFirstTime = true;

        // The ad view starts hidden inside showAds and becomes visible only through its listener
        // callbacks.
        showAds();

        imgBackground = (ImageView)findViewById(R.id.imgMDit_Background);

        civProfile = (CircleImageView) findViewById(R.id.imgMDit_Profile);
        tvMname = (TextView) findViewById(R.id.tvMDit_Name);
        tvMmobileno = (TextView) findViewById(R.id.tvMDit_Mobileno);

        tvMCategory = (TextView) findViewById(R.id.tvMDit_Category);
        tvMAgeCategory = (TextView) findViewById(R.id.tvMDit_AgeHeading);
        tvMNextCategory = (TextView) findViewById(R.id.tvMDit_NextCategory);
        tvMUCCategory = (TextView) findViewById(R.id.tvUC_Heading);

        tvMdate = (TextView) findViewById(R.id.tvMDit_Date);

        tvMtrDD = (TextView) findViewById(R.id.tvMDit_ARday);
        tvMtrMM = (TextView) findViewById(R.id.tvMDit_ARmonth);
        tvMtrYYYY = (TextView) findViewById(R.id.tvMDit_ARyear);

        tvMncDD = (TextView) findViewById(R.id.tvMDit_NBRday);
        tvMncMM = (TextView) findViewById(R.id.tvMDit_NBRmonth);

        tvMexYYYY = (TextView) findViewById(R.id.tvMDit_AIYResult);
        tvMexMM = (TextView) findViewById(R.id.tvMDit_AIMResult);
        tvMexWK = (TextView) findViewById(R.id.tvMDit_AIWResult);
        tvMexDD = (TextView) findViewById(R.id.tvMDit_AIDResult);
        tvMexHours = (TextView) findViewById(R.id.tvMDit_AIHResult);
        tvMexMin = (TextView) findViewById(R.id.tvMDit_AIMinResult);
        tvMexSec = (TextView) findViewById(R.id.tvMDit_AISResult);

        tvUBDateOne = (TextView) findViewById(R.id.tvUC_DateOne);
        tvUBDateTwo = (TextView) findViewById(R.id.tvUC_DateTwo);
        tvUBDateThree = (TextView) findViewById(R.id.tvUC_DateThree);
        tvUBDateFour = (TextView) findViewById(R.id.tvUC_DateFour);
        tvUBDateFive = (TextView) findViewById(R.id.tvUC_DateFive);
        tvUBDateSix = (TextView) findViewById(R.id.tvUC_DateSix);
        tvUBDateSeven = (TextView) findViewById(R.id.tvUC_DateSeven);

        tvUBDayOne = (TextView) findViewById(R.id.tvUC_DayOne);
        tvUBDayTwo = (TextView) findViewById(R.id.tvUC_DayTwo);
        tvUBDayThree = (TextView) findViewById(R.id.tvUC_DayThree);
        tvUBDayFour = (TextView) findViewById(R.id.tvUC_DayFour);
        tvUBDayFive = (TextView) findViewById(R.id.tvUC_DayFive);
        tvUBDaySix = (TextView) findViewById(R.id.tvUC_DaySix);
        tvUBDaySeven = (TextView) findViewById(R.id.tvUC_DaySeven);

        ImageView imgCall = (ImageView) findViewById(R.id.imgMDit_Call);
        ImageView imgSMS = (ImageView) findViewById(R.id.imgMDit_SMS);
        ImageView imgShare = (ImageView) findViewById(R.id.imgMDit_Share);

        cvWishPanel = (CardView) findViewById(R.id.cvMDit_WishPanel);
        // Hidden by default; loadData reveals it only when the next occurrence is zero months and
        // zero days away.
        cvWishPanel.setVisibility(View.GONE);
        tvWishTitle = (TextView) findViewById(R.id.tvMDit_WishTitle);
        tvWishMessage = (TextView) findViewById(R.id.tvMDit_WishMessage);
        imgWishPoster = (ImageView) findViewById(R.id.imgMDit_WishPoster);
        TextView tvWishClose = (TextView) findViewById(R.id.tvMDit_WishClose);

        intent = getIntent();
        // Row id of the record to show. The load and delete paths use this id, and the update path
        // re-reads the same extra.
        SMDID = intent.getIntExtra("itemId", 0);

        civProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full image viewer only when the loaded row has a picture, passing the
                // row id and the name. On Jelly Bean and later, the round view is animated into
                // the viewer as a shared element under the transition name "person_pic", which
                // pairs it with the viewer's view of the same name.
                if (isThereProfileImage) {
                    Intent intent = new Intent(SelectedMDetailsActivity.this, ImageViewerActivity.class);
                    intent.putExtra("itemId", SMDID);
                    intent.putExtra("ImageTitle", smName);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(SelectedMDetailsActivity.this, civProfile, "person_pic");
                        startActivity(intent, optionsCompat.toBundle());
                    } else
                        startActivity(intent);

                } else
                    MyUtility.customToast(SelectedMDetailsActivity.this, "No profile pic", false, false);
            }
        });

        //ripple
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Resolves the theme's ripple background. On Lollipop and later the same TypedValue is
            // overwritten with the borderless variant, so all four views below get whichever value
            // was resolved last.
            TypedValue outValue = new TypedValue();
            this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            }

            imgCall.setClickable(true);
            imgSMS.setClickable(true);
            imgShare.setClickable(true);
            tvWishClose.setClickable(true);

            imgCall.setBackgroundResource(outValue.resourceId);
            imgSMS.setBackgroundResource(outValue.resourceId);
            imgShare.setBackgroundResource(outValue.resourceId);
            tvWishClose.setBackgroundResource(outValue.resourceId);
        }

        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvMmobileno.getText().equals("No contact")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only fills the dialer with the number, prefixed by a 0, and
                    // places no call itself.
                    intent.setData(Uri.parse("tel:" + "0" + tvMmobileno.getText().toString()));
                    startActivity(intent);
                } else
                    MyUtility.customToast(SelectedMDetailsActivity.this, "No contact number", false, false);
            }
        });

        imgSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tvMmobileno.getText().equals("No contact")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens a messaging app addressed to the shown number through an "sms:" URI,
                    // also putting the number in the "address" extra with an empty message body.
                    Uri data = Uri.parse("sms:" + tvMmobileno.getText().toString());
                    intent.setData(data);
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra("address", tvMmobileno.getText().toString());
                    startActivity(intent);
                } else
                    MyUtility.customToast(SelectedMDetailsActivity.this, "No contact number", false, false);
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stamps the share text with today's date and weekday, taken at click time. The
                // age figures are whatever loadData last wrote into the views.
                CurrentDateModel currentDateModel = new CurrentDateModel();
                int scdd = currentDateModel.getCdd();
                int scmm = currentDateModel.getCmm();
                int scyyyy = currentDateModel.getCyyyy();
                FindDayModel findDayModel = new FindDayModel(scdd, scmm, scyyyy);

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Builds a plain-text summary entirely from the current view texts, so it matches
                // the screen, including the placeholder shown when there is no number.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Name :\n   "
                        + tvMname.getText().toString()
                        + "\nContact No :\n   "
                        + tvMmobileno.getText().toString()
                        + "\n"
                        + tvMCategory.getText().toString()
                        + " :\n   "
                        + tvMdate.getText().toString()
                        + "\n\n"
                        + tvMAgeCategory.getText().toString()
                        + " :\n   "
                        + tvMtrYYYY.getText().toString()
                        + " years,  "
                        + tvMtrMM.getText().toString()
                        + " months,  "
                        + tvMtrDD.getText().toString()
                        + " days\n"
                        + tvMNextCategory.getText().toString()
                        + " (after) :\n   "
                        + tvMncMM.getText().toString()
                        + " months,  "
                        + tvMncDD.getText().toString()
                        + " days\nExtra :\n   Total years : "
                        + tvMexYYYY.getText().toString()
                        + "\n   Total months : "
                        + tvMexMM.getText().toString()
                        + "\n   Total weeks : "
                        + tvMexWK.getText().toString()
                        + "\n   Total days : "
                        + tvMexDD.getText().toString()
                        + "\n   Total hours : "
                        + tvMexHours.getText().toString()
                        + "\n   Total minutes : "
                        + tvMexMin.getText().toString()
                        + "\n   Total seconds : "
                        + tvMexSec.getText().toString()
                        + "\n\nCalculated on :\n   "
                        + findDayModel.getDay()
                        + ",  "
                        + scdd
                        + " "
                        + new FindMMMModel("" + scmm).getMMM()
                        + " " + scyyyy
                        + "\n\nAge Calculator & Reminder :\nhttps://play.google.com/store/apps/details?id=com.example.agecalculator"
                );
                // ACTION_SEND with type text/plain lets any app that accepts plain text receive
                // the summary.
                startActivity(sharingIntent);
            }
        });

        cvWishPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same click-time date stamp as the share action, used here for the greeting text.
                CurrentDateModel currentDateModel = new CurrentDateModel();
                int scdd = currentDateModel.getCdd();
                int scmm = currentDateModel.getCmm();
                int scyyyy = currentDateModel.getCyyyy();
                FindDayModel findDayModel = new FindDayModel(scdd, scmm, scyyyy);

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The greeting takes the category from the raw smCategory field rather than from
                // the heading view, so a birthday record reads "Happy Birthday!".
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hi, "
                        + tvMname.getText().toString()
                        + "\n\nMany many happy returns of the day.\nHappy "
                        + smCategory
                        + "!\n\n"
                        + tvMCategory.getText().toString()
                        + " :\n   "
                        + tvMdate.getText().toString()
                        + "\n"
                        + tvMAgeCategory.getText().toString()
                        + " :\n   Total years : "
                        + tvMexYYYY.getText().toString()
                        + "\n   Total months : "
                        + tvMexMM.getText().toString()
                        + "\n   Total weeks : "
                        + tvMexWK.getText().toString()
                        + "\n   Total days : "
                        + tvMexDD.getText().toString()
                        + "\n   Total hours : "
                        + tvMexHours.getText().toString()
                        + "\n   Total minutes : "
                        + tvMexMin.getText().toString()
                        + "\n   Total seconds : "
                        + tvMexSec.getText().toString()
                        + "\n\nCalculated on :\n   "
                        + findDayModel.getDay()
                        + ",  "
                        + scdd
                        + " "
                        + new FindMMMModel("" + scmm).getMMM()
                        + " " + scyyyy
                        + "\n\nAge Calculator & Reminder :\nhttps://play.google.com/store/apps/details?id=com.example.agecalculator"
                );
                startActivity(sharingIntent);
            }
        });

        tvWishClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also clears isComingFirstTime, so a later loadData, such as the one
                // after an edit, does not bring the panel back.
                cvWishPanel.setVisibility(View.GONE);
                isComingFirstTime = false;
            }
        });
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloading here rather than only in onCreate refreshes the screen after returning from
        // the image viewer, the picker or the crop screen, and picks up any change made to the row
        // meanwhile.
        loadData();
    }

    /**
     * Reads the row, copies its columns into the static fields, decodes the image, and then fills
     * the headings, the date, the age figures and the upcoming list. The order matters because
     * each view text depends on fields set at the top. The figures come from AgeCalculationMaster,
     * built with today's date first and the stored date second.
     */
    private void loadData() {

        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.openDB();

        // Columns are read by index: 1 name, 2 day, 3 month, 4 year, 5 category, 6 number, 7 image
        // blob. The loop keeps the last row if more than one comes back.
        Cursor cursor = dbAdapter.getSelectedData(SMDID);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                smName = cursor.getString(1);
                smDD = cursor.getInt(2);
                smMM = cursor.getInt(3);
                smYYYY = cursor.getInt(4);
                smCategory = cursor.getString(5);
                smMobileno = cursor.getString(6);
                pimg = cursor.getBlob(7);
            }
            cursor.close();
        } else
            MyUtility.customToast(this, "Sorry, Enable to load data", false, false);

        // The adapter is closed only after the cursor has been closed and its values copied.
        dbAdapter.close();

        // A null blob means there is no photo. The default person drawable is then used for both
        // the blurred backdrop and the round view, and isThereProfileImage records which case
        // applied.
        if (pimg != null) {
            isThereProfileImage = true;
            imgBackground.setImageBitmap(BlurBuilder.blur(this,BitmapFactory.decodeByteArray(pimg, 0, pimg.length),25));
            civProfile.setImageBitmap(BitmapFactory.decodeByteArray(pimg, 0, pimg.length));
        } else {
            isThereProfileImage = false;
            imgBackground.setImageBitmap(BlurBuilder.blur(this,BitmapFactory.decodeResource(getResources(), R.drawable.person),25));
            civProfile.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.person));
        }

        getSupportActionBar().setTitle(smName);

        tvMname.setText(smName);

        // An empty stored number shows the no_contact placeholder, which the share action later
        // copies out of the view.
        if (smMobileno.equals(""))
            tvMmobileno.setText(R.string.no_contact);
        else
            tvMmobileno.setText(smMobileno);

        // The generic "Date of <category>" heading is replaced with the date_of_birth string for
        // birthdays; other categories, such as "Anniversary", keep the generic form.
        tvMCategory.setText("Date of " + smCategory);
        if (smCategory.equals("Birthday"))
            tvMCategory.setText(R.string.date_of_birth);

        // Formats the stored date as weekday, day, month abbreviation and year; FindMMMModel
        // receives the month as a string.
        tvMdate.setText(new FindDayModel(smDD, smMM, smYYYY).getDay() + ",  " + smDD + " " + new FindMMMModel("" + smMM).getMMM() + " " + smYYYY);

        // Birthdays get the age label; other categories use the category name itself as the
        // heading over the elapsed-time figures.
        if (smCategory.equals("Birthday"))
            tvMAgeCategory.setText(R.string.age);
        else
            tvMAgeCategory.setText(smCategory);

        // The "Next" and "Upcoming" headings use the raw category text for every category,
        // birthdays included.
        tvMNextCategory.setText("Next " + smCategory);
        tvMUCCategory.setText("Upcoming " + smCategory);

        CurrentDateModel currentDateModel = new CurrentDateModel();
        // Argument order is year, month, day for today, followed by year, month, day for the
        // stored date.
        AgeCalculationMaster ageCalculationMaster = new AgeCalculationMaster(currentDateModel.getCyyyy(), currentDateModel.getCmm(), currentDateModel.getCdd(), smYYYY, smMM, smDD);

        // Elapsed time as years, months and days; each value is concatenated onto "" to turn it
        // into text.
        tvMtrYYYY.setText("" + ageCalculationMaster.getAgeYears());
        tvMtrMM.setText("" + ageCalculationMaster.getAgeMonths());
        tvMtrDD.setText("" + ageCalculationMaster.getAgeDays());

        // Time left until the next occurrence, in months and days; both being 0 is what triggers
        // the greeting panel below.
        tvMncMM.setText("" + ageCalculationMaster.getNextMonths());
        tvMncDD.setText("" + ageCalculationMaster.getNextDays());

        // Total elapsed time, expressed separately in each unit.
        tvMexYYYY.setText("" + ageCalculationMaster.getExtraYears());
        tvMexMM.setText("" + ageCalculationMaster.getExtraMonths());
        tvMexWK.setText("" + ageCalculationMaster.getExtraWeeks());
        tvMexDD.setText("" + ageCalculationMaster.getExtraDays());
        tvMexHours.setText("" + ageCalculationMaster.getExtraHours());
        tvMexMin.setText("" + ageCalculationMaster.getExtraMinutes());
        tvMexSec.setText("" + ageCalculationMaster.getExtraSeconds());

        // Zero months and zero days to the next occurrence means today is the day. The panel
        // appears only while isComingFirstTime is still set, with a blurred poster and the
        // category in its title and message.
        if (ageCalculationMaster.getNextMonths() == 0 && ageCalculationMaster.getNextDays() == 0 && isComingFirstTime) {
            cvWishPanel.setVisibility(View.VISIBLE);
            imgWishPoster.setImageBitmap(BlurBuilder.blur(this,BitmapFactory.decodeResource(getResources(), R.drawable.mbirthday_poster),15));
            tvWishTitle.setText("Today's his/her " + smCategory);
            tvWishMessage.setText("Wish, Happy " + smCategory + "!");
        }

        // Runs last because it reads smDD and smMM, which are set above.
        setUpcomingBirthday();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_member_details, menu);
        // Returning true makes the inflated edit and delete actions visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean decide = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes with the reverse of any shared-element enter transition instead of a
                // plain finish.
                supportFinishAfterTransition();
                break;

            case R.id.action_edit:
                // Edit opens the prefilled update dialog; delete asks for confirmation before
                // touching the database.
                customUpdateDialogBox();
                break;

            case R.id.action_delete:
                customAlertDialogBox(ALERTBOXDELETEMEMBER);
                break;

            default:
                // Unhandled items fall through to the superclass so its default handling still
                // runs.
                decide = super.onOptionsItemSelected(item);
        }
        return decide;
    }

    /**
     * Lists the next seven occurrences of the stored day and month, one per year, with their
     * weekdays. yearAdd is 0 when this year's occurrence is today or still ahead, and 1 when it
     * has passed. For example, with today at day 20 of month 3 and a stored day 15 of month 3, the
     * month test falls through to the day test, and 20 > 15 gives yearAdd 1, so the rows start
     * next year. With today at day 15, the equal days give 0 and the list starts with today.
     */
    private void setUpcomingBirthday() {

        CurrentDateModel cdm = new CurrentDateModel();

        int FDD = cdm.getCdd();
        int FMM = cdm.getCmm();
        int FYYYY = cdm.getCyyyy();

        int TDD = smDD;
        int TMM = smMM;

        String resultDates[] = new String[7];
        String resultDays[] = new String[7];

        int yearAdd;
        // A current month earlier than the stored month means this year's occurrence is still
        // ahead.
        if (FMM < TMM)
            yearAdd = 0;
        else {
            // In the same month, equal days count today as the first occurrence, a later current
            // day moves the list to next year, and an earlier one keeps this year. A later current
            // month always gives 1.
            if (FMM == TMM) {

                if (FDD >= TDD) {
                    if (FDD == TDD)
                        yearAdd = 0;
                    else
                        yearAdd = 1;
                } else
                    yearAdd = 0;
            } else
                yearAdd = 1;
        }

        // Row i uses year current + yearAdd + i, so indices 0 to 6 cover seven consecutive years,
        // reusing the stored day and month unchanged each time.
        for (int i = 0; i < 7; i++) {
            resultDates[i] = TDD + "  " + new FindMMMModel("" + TMM).getMMM() + "  " + (i + yearAdd + FYYYY);
            resultDays[i] = new FindDayModel(TDD, TMM, i + yearAdd + FYYYY).getDay();
        }

        // Results are copied in order into the seven fixed date views and then the seven day
        // views.
        tvUBDateOne.setText(resultDates[0]);
        tvUBDateTwo.setText(resultDates[1]);
        tvUBDateThree.setText(resultDates[2]);
        tvUBDateFour.setText(resultDates[3]);
        tvUBDateFive.setText(resultDates[4]);
        tvUBDateSix.setText(resultDates[5]);
        tvUBDateSeven.setText(resultDates[6]);

        tvUBDayOne.setText(resultDays[0]);
        tvUBDayTwo.setText(resultDays[1]);
        tvUBDayThree.setText(resultDays[2]);
        tvUBDayFour.setText(resultDays[3]);
        tvUBDayFive.setText(resultDays[4]);
        tvUBDaySix.setText(resultDays[5]);
        tvUBDaySeven.setText(resultDays[6]);
    }


    /**
     * Builds the edit dialog from the save-to-list layout, relabels its buttons for updating,
     * prefills it from the loaded record, and wires the photo picker, the date fields, the
     * calendar button and save. Part of the dialog's state lives in fields (civDialogProfile,
     * BITMAP, isImageSelect, sd*) because onActivityResult and the remove-photo confirmation
     * change it from outside this method.
     */
    private void customUpdateDialogBox() {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with a null parent because the AlertDialog supplies the container when setView
        // is called.
        final View promptsView = layoutInflater.inflate(R.layout.dialogbox_savetolist, null);

        final TextView tvDialogDayOrError = (TextView) promptsView.findViewById(R.id.tvSDDayOrError);
        final EditText etDialogDD = (EditText) promptsView.findViewById(R.id.etSD_dd);
        final EditText etDialogMM = (EditText) promptsView.findViewById(R.id.etSD_mm);
        final EditText etDialogYYYY = (EditText) promptsView.findViewById(R.id.etSD_yyyy);
        final LinearLayout llDialogCalImgBtn = (LinearLayout) promptsView.findViewById(R.id.llSD_CalendarButton);
        final EditText etDialogName = (EditText) promptsView.findViewById(R.id.etds_name);
        final EditText etDialogMobileno = (EditText) promptsView.findViewById(R.id.etds_mobileno);
        final TextView tvDialogDiscard = (TextView) promptsView.findViewById(R.id.tvds_discard);
        civDialogProfile = (CircleImageView) promptsView.findViewById(R.id.imgds_profile);
        final MaterialBetterSpinner mbsDialogCategory = (MaterialBetterSpinner) promptsView.findViewById(R.id.spnds_category);
        final Button btnDialogSave = (Button) promptsView.findViewById(R.id.btnds_save);

        tvDialogDiscard.setText(R.string.cancel);
        btnDialogSave.setText(R.string.update);

        //ripple
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The discard text gets the bounded ripple resolved first. On Lollipop and later, the
            // value is then replaced with the borderless ripple, which only the calendar button
            // receives.
            TypedValue outValue = new TypedValue();
            this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

            tvDialogDiscard.setClickable(true);
            tvDialogDiscard.setBackgroundResource(outValue.resourceId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            }
            llDialogCalImgBtn.setClickable(true);
            llDialogCalImgBtn.setBackgroundResource(outValue.resourceId);
        }

        // Mirrors the loaded photo into the dialog and marks it as selected, so tapping the photo
        // offers change or remove. Without a photo the placeholder drawable shows, and a tap goes
        // straight to the picker.
        if (isThereProfileImage) {
            BITMAP = BitmapFactory.decodeByteArray(pimg, 0, pimg.length);
            civDialogProfile.setImageBitmap(BITMAP);
            isImageSelect = true;
        } else {
            BITMAP = null;
            civDialogProfile.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
            isImageSelect=false;
        }

        // Seeds the calendar fallback with the stored date, so the picker opens on it whenever the
        // typed fields are not a valid date.
        sdDD = smDD;
        sdMM = smMM;
        sdYYYY = smYYYY;

        tvDialogDayOrError.setText("");
        tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorText));
        etDialogDD.setText("" + smDD);
        etDialogMM.setText("" + smMM);
        etDialogYYYY.setText("" + smYYYY);
        etDialogName.setText(smName);
        etDialogMobileno.setText(smMobileno);
        mbsDialogCategory.setText(smCategory);

        // Focus starts on the day field, where the auto-advance chain of day, month, year and name
        // begins.
        etDialogDD.requestFocus();

        // The dropdown offers the fixed category list.
        ArrayAdapter<String> categoryArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, CATEGORYSPINNERLIST);
        mbsDialogCategory.setAdapter(categoryArrayAdapter);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true);

        final AlertDialog saveAlertDialog = alertDialogBuilder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        saveAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        saveAlertDialog.show();

        civDialogProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no current photo, a tap opens the image chooser. Otherwise a small list
                // offers replacing the photo or confirming its removal, matched by the item text.
                if (!isImageSelect)
                    CropImage.startPickImageActivity(SelectedMDetailsActivity.this);
                else {
                    final CharSequence[] items = {"Change Photo", "Remove Photo"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(SelectedMDetailsActivity.this);
                    builder.setTitle("Profile Photo!");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("Change Photo"))
                                CropImage.startPickImageActivity(SelectedMDetailsActivity.this);
                            else if (items[item].equals("Remove Photo"))
                                customAlertDialogBox(ALERTBOXREMOVEPHOTO);
                        }
                    });
                    builder.show();
                }
            }
        });

        // Day field: reaching two characters moves focus to the month, and every edit first clears
        // the weekday/error label back to the normal text colour.
        etDialogDD.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etDialogDD.getText().toString().length() == 2)
                    etDialogMM.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvDialogDayOrError.setText("");
                tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single digit above 3 cannot start a valid day, so it is padded: "5" becomes
                // "05". That setText re-enters the watcher, where the length of 2 moves focus on.
                // Two digits above 31 are clamped, for example "45" becomes "31". The "0" prefix
                // lets an empty field parse as 0.
                if (etDialogDD.getText().toString().length() == 1) {
                    if (Integer.parseInt(etDialogDD.getText().toString()) > 3) {
                        String tempDD = "0" + etDialogDD.getText().toString();
                        etDialogDD.setText(tempDD);
                    }
                } else if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 31) {
                    etDialogDD.setText("31");
                }
                // The weekday is shown only once day and month are positive, the year has four
                // digits (above 999) and DateValidationModel accepts the combination; otherwise
                // the label is blanked.
                if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 && Integer.parseInt("0" + etDialogMM.getText().toString()) > 0 && Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999 && new DateValidationModel(etDialogDD.getText().toString(), etDialogMM.getText().toString(), etDialogYYYY.getText().toString()).getValid()) {
                    FindDayModel findDayModel = new FindDayModel(Integer.parseInt("0" + etDialogDD.getText().toString().trim()), Integer.parseInt("0" + etDialogMM.getText().toString().trim()), Integer.parseInt("0" + etDialogYYYY.getText().toString().trim()));
                    tvDialogDayOrError.setText(findDayModel.getDay());
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvDialogDayOrError.setText("");
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        etDialogMM.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etDialogMM.getText().toString().length() == 2)
                    etDialogYYYY.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvDialogDayOrError.setText("");
                tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Month uses the same scheme: a lone digit above 1 is padded ("4" becomes "04"),
                // two digits above 12 are clamped to "12", and a full two digits move focus to the
                // year.
                if (etDialogMM.getText().toString().length() == 1) {
                    if (Integer.parseInt(etDialogMM.getText().toString()) > 1) {
                        String tempMM = "0" + etDialogMM.getText().toString();
                        etDialogMM.setText(tempMM);
                    }
                } else if (Integer.parseInt("0" + etDialogMM.getText().toString()) > 12) {
                    etDialogMM.setText("12");
                }
                if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 && Integer.parseInt("0" + etDialogMM.getText().toString()) > 0 && Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999 && new DateValidationModel(etDialogDD.getText().toString(), etDialogMM.getText().toString(), etDialogYYYY.getText().toString()).getValid()) {
                    FindDayModel findDayModel = new FindDayModel(Integer.parseInt("0" + etDialogDD.getText().toString().trim()), Integer.parseInt("0" + etDialogMM.getText().toString().trim()), Integer.parseInt("0" + etDialogYYYY.getText().toString().trim()));
                    tvDialogDayOrError.setText(findDayModel.getDay());
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvDialogDayOrError.setText("");
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        etDialogYYYY.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A four-digit year moves focus to the name field; the year gets no padding or
                // clamping.
                if (etDialogYYYY.getText().toString().length() == 4)
                    etDialogName.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvDialogDayOrError.setText("");
                tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same validity test as the day and month fields, so the weekday label updates as
                // the year is typed.
                if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 && Integer.parseInt("0" + etDialogMM.getText().toString()) > 0 && Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999 && new DateValidationModel(etDialogDD.getText().toString(), etDialogMM.getText().toString(), etDialogYYYY.getText().toString()).getValid()) {
                    FindDayModel findDayModel = new FindDayModel(Integer.parseInt("0" + etDialogDD.getText().toString().trim()), Integer.parseInt("0" + etDialogMM.getText().toString().trim()), Integer.parseInt("0" + etDialogYYYY.getText().toString().trim()));
                    tvDialogDayOrError.setText(findDayModel.getDay());
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvDialogDayOrError.setText("");
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        etDialogMobileno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The keyboard is hidden once ten characters are entered; longer input is still
                // accepted.
                if (etDialogMobileno.getText().toString().length() == 10) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(promptsView.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llDialogCalImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tempdd, tempmm, tempyy;
                // Opens the picker on the typed date when it passes the same validity test, and
                // otherwise on sdDD/sdMM/sdYYYY. DatePickerDialog months are zero-based, hence the
                // minus 1: typed month 3 opens at index 2.
                if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 && Integer.parseInt("0" + etDialogMM.getText().toString()) > 0 && Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999 && new DateValidationModel(etDialogDD.getText().toString(), etDialogMM.getText().toString(), etDialogYYYY.getText().toString()).getValid()) {
                    tempdd = Integer.parseInt("0" + etDialogDD.getText().toString());
                    tempmm = Integer.parseInt("0" + etDialogMM.getText().toString()) - 1;
                    tempyy = Integer.parseInt("0" + etDialogYYYY.getText().toString());
                } else {
                    tempdd = sdDD;
                    tempmm = sdMM - 1;
                    tempyy = sdYYYY;
                }

                DatePickerDialog dpd = new DatePickerDialog(SelectedMDetailsActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picked date is stored back into sd* with the month restored to
                        // 1-based, then written into the fields zero-padded to two digits, so day
                        // 7 becomes "07". Those setText calls run the field watchers, which
                        // refresh the weekday label.
                        DecimalFormat df = new DecimalFormat("00");
                        sdDD = dayOfMonth;
                        sdMM = monthOfYear + 1;
                        sdYYYY = year;
                        etDialogDD.setText("" + df.format(sdDD));
                        etDialogMM.setText("" + df.format(sdMM));
                        etDialogYYYY.setText("" + sdYYYY);
                        etDialogName.requestFocus();
                    }
                }, tempyy, tempmm, tempdd);
                dpd.show();
            }
        });

        btnDialogSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Save requires the same valid date (a year of at least 1000), then a non-empty
                // name, then a non-empty category. They are checked in that order, with a toast
                // for the first one that is missing.
                if (Integer.parseInt("0" + etDialogDD.getText().toString()) >= 1 && Integer.parseInt("0" + etDialogMM.getText().toString()) >= 1 && Integer.parseInt("0" + etDialogYYYY.getText().toString()) >= 1000 && new DateValidationModel(etDialogDD.getText().toString(), etDialogMM.getText().toString(), etDialogYYYY.getText().toString()).getValid()) {

                    if (etDialogName.getText().toString().length() == 0)
                        MyUtility.customToast(SelectedMDetailsActivity.this, "Enter name", false, false);
                    else if (mbsDialogCategory.getText().toString().length() == 0)
                        MyUtility.customToast(SelectedMDetailsActivity.this, "Select category", false, false);
                    else {
                        DBAdapter dbAdapter = new DBAdapter(SelectedMDetailsActivity.this);
                        dbAdapter.openDB();
                        // Writes every field back to the row named by the "itemId" extra, with
                        // image bytes produced from the dialog's round view and isImageSelect. A
                        // count above zero means the row changed.
                        if (dbAdapter.updateData(intent.getIntExtra("itemId", 0), etDialogName.getText().toString().trim(), Integer.parseInt("0" + etDialogDD.getText().toString().trim()), Integer.parseInt("0" + etDialogMM.getText().toString().trim()), Integer.parseInt("0" + etDialogYYYY.getText().toString().trim()), mbsDialogCategory.getText().toString().trim(), etDialogMobileno.getText().toString().trim(), MyUtility.imageViewToByte(SelectedMDetailsActivity.this, civDialogProfile, isImageSelect)) > 0) {
                            saveAlertDialog.dismiss();
                            MyUtility.customToast(SelectedMDetailsActivity.this, "Updated", false, false);
                            // On success, both this screen and the list are refreshed from the
                            // database; on failure the dialog stays open for another attempt.
                            loadData();
                            ListFragment.loadData();
                        } else {
                            MyUtility.customToast(SelectedMDetailsActivity.this, "Unable to update data", false, false);
                        }
                        dbAdapter.close();
                    }
                } else {
                    // An invalid date shows the error string in red in the weekday label and
                    // returns focus to the day field.
                    tvDialogDayOrError.setText(R.string.invalid_date);
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorRed));
                    etDialogDD.requestFocus();
                }
            }
        });

        tvDialogDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without writing anything. The sd*, BITMAP and
                // isImageSelect fields keep their values until the next open reseeds them.
                saveAlertDialog.dismiss();
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // The URI is kept so the permission callback can resume cropping after the user
                // answers.
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
            } else {
                startCropImageActivity(imageUri);
            }
        }
        // A separate if rather than an else: each request code is tested on its own.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The cropped image is read back through its file path and compressed before
                    // it replaces the dialog picture. Any exception leaves the previous picture
                    // and selection flag as they were.
                    BITMAP = CompressImage.getCompressBitmap(PathUtil.getPath(this, result.getUri()));
                    civDialogProfile.setImageBitmap(BITMAP);
                    isImageSelect = true;
                } catch (URISyntaxException e) {
                    Toast.makeText(this, "Error1: Unable to select image", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (Exception e) {
                    Toast.makeText(this, "Error2: Unable to select image", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error reports the library's error text; a cancelled crop matches neither
                // branch and does nothing.
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Cropping resumes only when a URI is pending, at least two results came back, and the
        // first one (storage) was granted; anything else cancels with a toast.
        if (mCropImageUri != null && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        } else {
            MyUtility.customToast(this, "Cancelling, required permissions are not granted", true, false);
        }
    }

    private void startCropImageActivity(Uri imageUri) {
        // Starts the crop screen with guidelines on, a square aspect ratio and multi-touch off;
        // its result arrives in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(3, 3).setMultiTouchEnabled(false).start(this);
    }

    /**
     * One confirm layout serves both request codes: the code picks the title, the message and the
     * yes action, while "no" only dismisses.
     */
    private void customAlertDialogBox(int requestCode) {
        View view = LayoutInflater.from(this).inflate(R.layout.cdialog_alert_box, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvalertbox_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvalertbox_message);
        Button btnYes = (Button) view.findViewById(R.id.btnalertbox_yes);
        Button btnNo = (Button) view.findViewById(R.id.btnalertbox_no);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

            btnYes.setClickable(true);
            btnNo.setClickable(true);

            btnYes.setBackgroundResource(outValue.resourceId);
            btnNo.setBackgroundResource(outValue.resourceId);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);

        final AlertDialog alertBoxDialog = alertDialogBuilder.create();
        alertBoxDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertBoxDialog.show();

        if (requestCode == ALERTBOXREMOVEPHOTO) {
            tvTitle.setText(R.string.heading_remove_photo);
            tvMessage.setText(R.string.message_remove_photo);
            btnNo.setText(R.string.no);
            btnYes.setText(R.string.yes);

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal clears only the dialog's picture, BITMAP and flag; the stored image
                    // changes only if Update is then saved.
                    BITMAP = null;
                    civDialogProfile.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
                    isImageSelect = false;
                    alertBoxDialog.dismiss();
                }
            });

        } else if (requestCode == ALERTBOXDELETEMEMBER) {

            tvTitle.setText(R.string.heading_delete);
            tvMessage.setText(R.string.message_delete);
            btnNo.setText(R.string.no);
            btnYes.setText(R.string.yes);

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the row for SMDID. On success the list is refreshed and this screen
                    // finishes, since its record is gone; on failure the screen stays open with a
                    // toast.
                    alertBoxDialog.dismiss();
                    DBAdapter dbAdapter = new DBAdapter(SelectedMDetailsActivity.this);
                    dbAdapter.openDB();
                    long status = dbAdapter.deleteData(SMDID);
                    dbAdapter.close();
                    if (status > 0) {
                        ListFragment.loadData();
                        MyUtility.customToast(SelectedMDetailsActivity.this, "Deleted", false, false);
                        SelectedMDetailsActivity.this.finish();
                    } else
                        MyUtility.customToast(SelectedMDetailsActivity.this, "Sorry, Enable to delete", false, false);
                }
            });
        }
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertBoxDialog.dismiss();
            }
        });

    }
    /**
     * Requests an ad for the native view and keeps the view hidden until an ad arrives. The
     * listener shows it on load, open and leaving the app, and hides it again on failure or close.
     */
    private void showAds() {
        adViewDA = (NativeExpressAdView) findViewById(R.id.av_DetailsNative);

        AdRequest request = new AdRequest.Builder().build();
        adViewDA.loadAd(request);


        adViewDA.setVisibility(View.GONE);
        adViewDA.setAdListener(new AdListener() {
                                   @Override
                                   public void onAdLoaded() {
                                       super.onAdLoaded();
                                       adViewDA.setVisibility(View.VISIBLE);
                                   }

                                   @Override
                                   public void onAdOpened() {
                                       super.onAdOpened();
                                       adViewDA.setVisibility(View.VISIBLE);
                                   }

                                   @Override
                                   public void onAdLeftApplication() {
                                       super.onAdLeftApplication();
                                       adViewDA.setVisibility(View.VISIBLE);
                                   }

                                   @Override
                                   public void onAdFailedToLoad(int errorCode) {
                                       super.onAdFailedToLoad(errorCode);
                                       adViewDA.setVisibility(View.GONE);
                                   }

                                   @Override
                                   public void onAdClosed() {
                                       super.onAdClosed();
                                       adViewDA.setVisibility(View.GONE);
                                   }
                               }
        );
    }
}
