/*
 * Runs the app's main screen: a two-page tabbed pager (calculation and list fragments) with a
 * navigation drawer, an options menu, and a floating button that opens a dialog for saving a named
 * date entry. In the save dialog, the day, month and year fields pad and clamp their input and
 * show the weekday once the date is valid. Saving inserts a row through DBAdapter, reads the
 * newest row back, computes its ages and passes it to ListFragment. Choosing a photo goes through
 * the cropper library in order: pick, then a permission request if one is needed, then crop, then
 * a compressed bitmap. The result lands in the static BITMAP and goes either to
 * CalculationFragment or to the dialog's avatar, depending on isFragDialogImageStatus. Static
 * fields carry this state between the dialog, the activity-result callbacks and other classes.
 */
package com.norlerix.agecalculator.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlerix.agecalculator.R;
import com.norlerix.agecalculator.fragments.CalculationFragment;
import com.norlerix.agecalculator.fragments.ListFragment;
import com.norlerix.agecalculator.notificationservice.SettingActivity;
import com.norlerix.agecalculator.recyclerviewmemberlist.ListModel;
import com.norlerix.agecalculator.sqlitedatabase.DBAdapter;
import com.norlerix.agecalculator.uc.AgeCalculationMaster;
import com.norlerix.agecalculator.uc.AppRater;
import com.norlerix.agecalculator.uc.CompressImage;
import com.norlerix.agecalculator.uc.CurrentDateModel;
import com.norlerix.agecalculator.uc.DateValidationModel;
import com.norlerix.agecalculator.uc.FindDayModel;
import com.norlerix.agecalculator.uc.MyUtility;
import com.norlerix.agecalculator.uc.PathUtil;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the drawer's item listener; onCreate registers it with the NavigationView and
 * onNavigationItemSelected handles the clicks.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Choices for the category spinner in the save dialog; the chosen text is trimmed and stored
     * as-is in the database, so these exact strings end up in saved rows.
     */
    private static String[] CATEGORYSPINNERLIST = {"Birthday", "Anniversary"};
    /**
     * True only after a cropped photo has been placed in the dialog avatar. It decides whether
     * tapping the avatar opens the picker directly or offers Change/Remove, and it is passed to
     * imageViewToByte on save. The fab click and the remove-photo confirmation both reset it to
     * false.
     */
    private static Boolean isImageSelect = false;
    /**
     * Shared image slot: set to the no-image bitmap when the save dialog opens, to the compressed
     * cropped image after a crop, and to null after a photo is removed. It is public and static,
     * so its value outlives any single dialog.
     */
    public static Bitmap BITMAP = null;
    /**
     * Routes a finished crop. When true, onActivityResult hands the image to
     * CalculationFragment.loadImagePic instead of the dialog avatar. customeSaveDialogBox sets it
     * to false each time it shows the dialog.
     */
    public static Boolean isFragDialogImageStatus = false;


    /**
     * Keeps the picked image while a permission request is pending, so onRequestPermissionsResult
     * can start cropping that same image.
     */
    private Uri mCropImageUri;
    /**
     * Avatar of the most recently built save dialog. The crop result and the remove-photo
     * confirmation write into it, so it is only set once customeSaveDialogBox has run.
     */
    private CircleImageView civDialogProfile;
    /**
     * Time of the last back press with the drawer closed. It starts at 0, so the first press
     * always falls outside the two-second window and only shows the toast.
     */
    private long mBackPressed;
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
    /**
     * Request code that makes customAlertDialogBox fill in the remove-photo texts and buttons; it
     * is the only code that method acts on.
     */
    private static final int ALERTBOXREMOVEPHOTO = 12333;


    private FloatingActionButton fab;
    /**
     * Date used by the save dialog's picker. It is set to today when the dialog opens and replaced
     * by each date chosen in the picker. The month is 1-based, so it is reduced by one before it
     * goes to DatePickerDialog.
     */
    private static int sdDD, sdMM, sdYYYY;
    /**
     * Static, so AppRater.app_launched runs once per process rather than on every activity
     * creation, such as after a rotation.
     */
    public static int appraterFlag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Defaults to true when the extra is absent, so a plain launch also takes the branch
        // further down that moves the pager and shows the fab.
        Boolean isNotification = getIntent().getBooleanExtra("isNotification", true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new
                    StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        if (appraterFlag == 0) {
            AppRater.app_launched(MainActivity.this);
            appraterFlag = 1;
        }

        //Fab Button click listener
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Clears the photo flag before building the dialog, so the new dialog's avatar tap goes
        // straight to the image picker even if an earlier dialog had a photo.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isImageSelect = false;
                customeSaveDialogBox();
            }
        });
        // Position 5 matches no page and falls to the default branch, which hides the fab until a
        // page is selected.
        animateFab(5);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        if (viewPager != null)
            setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // Runs whenever the extra is missing or true: it asks the pager to move and shows the fab
        // directly, overriding the hide done by animateFab(5) above.
        if (isNotification) {
            assert viewPager != null;
            viewPager.setCurrentItem(2, true);
            fab.show();
        }

        // Tab taps and the page-change listener below both call animateFab, so the fab follows
        // both tapping and swiping.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                animateFab(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    animateFab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }


    /**
     * Shows the fab only at position 1, the List page as set up in setupViewPager; position 0 and
     * any other value hide it, for example the 5 passed at startup.
     */
    private void animateFab(int position) {
        switch (position) {
            case 0:
                fab.hide();
                break;
            case 1:
                fab.show();
                break;
            default:
                fab.hide();
                break;
        }
    }

    /**
     * Builds and shows a new save dialog on each call. Every listener captures this call's local
     * views, so dialogs share only the static fields and civDialogProfile.
     */
    private void customeSaveDialogBox() {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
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
        // Gives the cancel text a ripple background. On Lollipop and later, outValue is
        // overwritten with the borderless variant before the calendar button uses it; on older
        // versions both get the bounded one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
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


        // The avatar starts with the no-image drawable's bitmap, so a save without a photo still
        // has an image in the view, while isImageSelect stays false.
        BITMAP = null;
        Drawable myNoImgDrawable = getResources().getDrawable(R.drawable.mnoimg);
        BITMAP = ((BitmapDrawable) myNoImgDrawable).getBitmap();
        civDialogProfile.setImageBitmap(BITMAP);


        // Captured once when the dialog opens; the save handler uses this same date as "today" for
        // the age calculation, even if the dialog stays open across midnight.
        final CurrentDateModel currentDateModel = new CurrentDateModel();
        sdDD = currentDateModel.getCdd();
        sdMM = currentDateModel.getCmm();
        sdYYYY = currentDateModel.getCyyyy();


        tvDialogDayOrError.setText("");
        tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorText));

        etDialogDD.setText("");
        etDialogMM.setText("");
        etDialogYYYY.setText("");
        etDialogDD.requestFocus();

        // The spinner's text stays empty until an item is chosen; the save handler checks for that
        // empty text.
        ArrayAdapter<String> categoryArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, CATEGORYSPINNERLIST);
        mbsDialogCategory.setAdapter(categoryArrayAdapter);


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true);

        final AlertDialog saveAlertDialog = alertDialogBuilder.create();
        saveAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        saveAlertDialog.show();
        // Cleared after the dialog is shown, so the next crop result goes to this dialog's avatar.
        isFragDialogImageStatus = false;


        civDialogProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no photo yet the picker opens at once; otherwise a two-item menu offers
                // Change Photo, which picks again, or Remove Photo, which asks for confirmation
                // first.
                if (!isImageSelect) {
                    CropImage.startPickImageActivity(MainActivity.this);
                } else {
                    final CharSequence[] items = {"Change Photo", "Remove Photo"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Profile Photo!");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {

                            if (items[item].equals("Change Photo")) {
                                CropImage.startPickImageActivity(MainActivity.this);
                            } else if (items[item].equals("Remove Photo")) {
                                customAlertDialogBox(ALERTBOXREMOVEPHOTO);
                            }
                        }
                    });
                    builder.show();
                }
            }
        });


        // Day field: two characters move focus to the month field, and every edit clears the
        // weekday line back to the normal text color before the change.
        etDialogDD.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etDialogDD.getText().toString().length() == 2)     //size as per your requirement
                {
                    etDialogMM.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvDialogDayOrError.setText("");
                tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A single digit above 3 cannot start a valid day, so it is padded, for example
                // "5" becomes "05". setText runs this watcher again with "05", which passes the
                // checks unchanged and moves focus on. Two digits above 31 are clamped, so "45"
                // becomes "31". The "0" prefix lets empty text parse as 0 instead of throwing.
                if (etDialogDD.getText().toString().length() == 1) {
                    if (Integer.parseInt(etDialogDD.getText().toString()) > 3) {
                        String tempDD = "0" + etDialogDD.getText().toString();
                        etDialogDD.setText(tempDD);
                    }
                } else {
                    if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 31) {
                        etDialogDD.setText("31");
                    }
                }

                // The weekday is looked up only once day and month are nonzero and the year has at
                // least four digits (above 999), and only if DateValidationModel accepts the date.
                // For example, 29/02/2001 fails and leaves the line blank.
                if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 && Integer.parseInt("0" + etDialogMM.getText().toString()) > 0
                        && Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999) {
                    boolean isValidDate = new DateValidationModel(etDialogDD.getText().toString(), etDialogMM.getText().toString(), etDialogYYYY.getText().toString()).getValid();
                    if (isValidDate) {
                        FindDayModel findDayModel = new FindDayModel(Integer.parseInt("0" + etDialogDD.getText().toString().trim()),
                                Integer.parseInt("0" + etDialogMM.getText().toString().trim()),
                                Integer.parseInt("0" + etDialogYYYY.getText().toString().trim()));
                        tvDialogDayOrError.setText(findDayModel.getDay());
                        tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvDialogDayOrError.setText("");
                        tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                } else {
                    tvDialogDayOrError.setText("");
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Month field: two characters move focus to the year field, and every edit clears the
        // weekday line before the change.
        etDialogMM.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (etDialogMM.getText().toString().length() == 2)     //size as per your requirement
                {
                    etDialogYYYY.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvDialogDayOrError.setText("");
                tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only 1 can start a two-digit month, so a single digit above 1 is padded, for
                // example "3" becomes "03". Two digits above 12 are clamped to "12".
                if (etDialogMM.getText().toString().length() == 1) {
                    if (Integer.parseInt(etDialogMM.getText().toString()) > 1) {
                        String tempMM = "0" + etDialogMM.getText().toString();
                        etDialogMM.setText(tempMM);
                    }
                } else {
                    if (Integer.parseInt("0" + etDialogMM.getText().toString()) > 12) {
                        etDialogMM.setText("12");
                    }
                }

                if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 && Integer.parseInt("0" + etDialogMM.getText().toString()) > 0
                        && Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999) {
                    boolean isValidDate = new DateValidationModel(etDialogDD.getText().toString(), etDialogMM.getText().toString(), etDialogYYYY.getText().toString()).getValid();
                    if (isValidDate) {
                        FindDayModel findDayModel = new FindDayModel(Integer.parseInt("0" + etDialogDD.getText().toString().trim()),
                                Integer.parseInt("0" + etDialogMM.getText().toString().trim()),
                                Integer.parseInt("0" + etDialogYYYY.getText().toString().trim()));
                        tvDialogDayOrError.setText(findDayModel.getDay());
                        tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvDialogDayOrError.setText("");
                        tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                } else {
                    tvDialogDayOrError.setText("");
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Year field: four characters move focus to the name field. Unlike day and month, the year
        // is neither padded nor clamped; it only re-runs the weekday check.
        etDialogYYYY.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etDialogYYYY.getText().toString().length() == 4)     //size as per your requirement
                {
                    etDialogName.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tvDialogDayOrError.setText("");
                tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 && Integer.parseInt("0" + etDialogMM.getText().toString()) > 0
                        && Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999) {
                    boolean isValidDate = new DateValidationModel(etDialogDD.getText().toString(), etDialogMM.getText().toString(), etDialogYYYY.getText().toString()).getValid();
                    if (isValidDate) {
                        FindDayModel findDayModel = new FindDayModel(Integer.parseInt("0" + etDialogDD.getText().toString().trim()),
                                Integer.parseInt("0" + etDialogMM.getText().toString().trim()),
                                Integer.parseInt("0" + etDialogYYYY.getText().toString().trim()));
                        tvDialogDayOrError.setText(findDayModel.getDay());
                        tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    } else {
                        tvDialogDayOrError.setText("");
                        tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                } else {
                    tvDialogDayOrError.setText("");
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        // Hides the keyboard as soon as the number reaches 10 characters. Touches inside the
        // dialog go to the dialog's own window and not to this activity's dispatchTouchEvent, so
        // the hiding has to be done here.
        etDialogMobileno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etDialogMobileno.getText().toString().length() == 10)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(promptsView.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The picker opens on the typed date if it forms a valid date, otherwise on
        // sdDD/sdMM/sdYYYY (today, or the last picked date). DatePickerDialog months are 0-based,
        // so a typed "07" becomes 6.
        llDialogCalImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tempdd, tempmm, tempyy;
                if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 && Integer.parseInt("0" + etDialogMM.getText().toString()) > 0
                        && Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999) {
                    boolean isValidDate = new DateValidationModel(etDialogDD.getText().toString(), etDialogMM.getText().toString(), etDialogYYYY.getText().toString()).getValid();
                    if (isValidDate) {
                        tempdd = Integer.parseInt("0" + etDialogDD.getText().toString());
                        tempmm = (Integer.parseInt("0" + etDialogMM.getText().toString()) - 1);
                        tempyy = Integer.parseInt("0" + etDialogYYYY.getText().toString());
                    } else {
                        tempdd = sdDD;
                        tempmm = sdMM - 1;
                        tempyy = sdYYYY;
                    }
                } else {
                    tempdd = sdDD;
                    tempmm = sdMM - 1;
                    tempyy = sdYYYY;
                }

                DatePickerDialog dpd = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Stores the picked date with a 1-based month and writes day and
                                // month as two digits, for example 3 becomes "03". Each setText
                                // runs that field's watcher, which recomputes the weekday and may
                                // move focus; the final focus request leaves the cursor on the
                                // name field.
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

                // Uses the same thresholds as the watchers (day and month at least 1, year at
                // least 1000) plus DateValidationModel. Either failure shows the red invalid-date
                // text and puts focus back on the day field.
                if (Integer.parseInt("0"+etDialogDD.getText().toString()) >= 1 &&
                        Integer.parseInt("0"+etDialogMM.getText().toString()) >= 1 &&
                        Integer.parseInt("0"+etDialogYYYY.getText().toString()) >= 1000) {
                    boolean isValidDate = new DateValidationModel(etDialogDD.getText().toString(), etDialogMM.getText().toString(), etDialogYYYY.getText().toString()).getValid();
                    if (isValidDate) {
                        // Name and category are required, checked in that order and one toast at a
                        // time; the mobile number may be empty.
                        if(etDialogName.getText().toString().length() == 0)
                        {
                            MyUtility.customToast(MainActivity.this, "Enter name", false, false);
                        }
                        else if (mbsDialogCategory.getText().toString().length() == 0)
                        {
                            MyUtility.customToast(MainActivity.this, "Select category", false,false);
                        }
                        else
                        {
                            // Day, month and year are stored as integers, so "05" is saved as 5.
                            // The image bytes come from the avatar view together with the photo
                            // flag.
                            DBAdapter dbAdapter = new DBAdapter(MainActivity.this);
                            dbAdapter.openDB();
                            long status = dbAdapter.insertData(
                                    etDialogName.getText().toString().trim(),
                                    Integer.parseInt("0"+etDialogDD.getText().toString().trim()),
                                    Integer.parseInt("0"+etDialogMM.getText().toString().trim()),
                                    Integer.parseInt("0" + etDialogYYYY.getText().toString().trim()),
                                    mbsDialogCategory.getText().toString().trim(),
                                    etDialogMobileno.getText().toString().trim(),
                                    MyUtility.imageViewToByte(MainActivity.this, civDialogProfile, isImageSelect));
                            // A positive return value counts as success. Only then is the dialog
                            // dismissed; on failure it stays open with its input so the user can
                            // try again.
                            if(status > 0)
                            {
                                saveAlertDialog.dismiss();
                                MyUtility.customToast(MainActivity.this, "Saved", true, false);
                            }
                            else
                            {
                                MyUtility.customToast(MainActivity.this, "Unable to save data", false, false);
                            }

                            // Add the last stored row to the list, only when the insert succeeded
                            Cursor cursor = status > 0 ? dbAdapter.getAllData() : null;
                            if (cursor != null) {

                                // This takes the last row returned by getAllData as the row just
                                // inserted. Columns are read by position: 0 id, 1 name, 2 day, 3
                                // month, 4 year, 5 category, 7 image.
                                cursor.moveToLast();
                                ListModel listModel = new ListModel();
                                listModel.setLid(cursor.getInt(0));
                                listModel.setName(cursor.getString(1));
                                listModel.setDD(cursor.getInt(2));
                                listModel.setMM(cursor.getInt(3));
                                listModel.setYYYY(cursor.getInt(4));
                                listModel.setCategory(cursor.getString(5));
                                byte[] pimg = cursor.getBlob(7);
                                listModel.setImage(pimg);

                                // Takes today's date as year, month, day and then the stored date
                                // from cursor columns 4, 3 and 2 in that order. The object's
                                // getExtraDays and getNextBDTotalDays results become the list
                                // row's age and next-birthday day counts.
                                AgeCalculationMaster ageCalculationMaster = new AgeCalculationMaster(
                                        currentDateModel.getCyyyy(), currentDateModel.getCmm(),
                                        currentDateModel.getCdd(), cursor.getInt(4),
                                        cursor.getInt(3), cursor.getInt(2));
                                listModel.setTotalAgeDays(ageCalculationMaster.getExtraDays());
                                listModel.setTotalNextBDDays(ageCalculationMaster.getNextBDTotalDays());
                                // Passes the new row straight to the list page through a static
                                // method, without reloading the table.
                                ListFragment.addData(listModel);
                                cursor.close();
                            }
                            // The adapter is closed on both the success and failure paths; the
                            // cursor is closed only when one was opened.
                            dbAdapter.close();

                        }

                    }
                    else
                    {
                        tvDialogDayOrError.setText(R.string.invalid_date);
                        tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorRed));
                        etDialogDD.requestFocus();
                    }
                }
                else
                {
                    tvDialogDayOrError.setText(R.string.invalid_date);
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorRed));
                    etDialogDD.requestFocus();
                }

            }
        });


        tvDialogDiscard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes the dialog without saving; the static BITMAP and photo flag keep whatever
                // this dialog last set.
                saveAlertDialog.dismiss();


            }
        });

    }


    /**
     * The order of the addFragment calls fixes the page positions: 0 is Calculation and 1 is List.
     * animateFab relies on this when it shows the fab only at position 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        Adapter adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new CalculationFragment(), "Calculation");
        adapter.addFragment(new ListFragment(), "List");
        viewPager.setAdapter(adapter);
    }


    /**
     * Keeps fragments and titles in two parallel lists; addFragment always appends to both, so
     * index i gives a page and its tab title.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        Adapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }


    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the picker's result. Reading some URIs needs a runtime permission, so the URI is
        // parked and storage and camera permissions are requested under code 0; otherwise cropping
        // starts at once.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }


        // Handles the crop result. The cropped URI is turned into a file path, then compressed
        // into BITMAP and routed by isFragDialogImageStatus. A path error and any other failure
        // show differently labelled toasts. A cancelled crop matches neither result branch and
        // does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    final String selectedFilePath = PathUtil.getPath(this, result.getUri());
                    BITMAP = CompressImage.getCompressBitmap(selectedFilePath);
                    if (isFragDialogImageStatus) {
                        CalculationFragment.loadImagePic();
                    } else {
                        civDialogProfile.setImageBitmap(BITMAP);
                        isImageSelect = true;
                    }
                } catch (URISyntaxException e) {
                    Toast.makeText(MainActivity.this, "Error1: Unable to select image", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (Exception ex) {
                    Toast.makeText(MainActivity.this, "Error2: Unable to select image", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any request code is handled here. Cropping continues only if a URI was parked, at least
        // two results came back, and the first one, reading storage, was granted; the second
        // result only has to be present.
        if (mCropImageUri != null && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCropImageActivity(mCropImageUri);
        } else {
            MyUtility.customToast(this, "Cancelling, required permissions are not granted", true, false);
        }
    }


    /**
     * Opens the crop screen with guidelines on, a square 3:3 frame and multi-touch off. Its result
     * comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCropImageActivity(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(3, 3)
                .setMultiTouchEnabled(false)
                .start(this);
    }


    /**
     * Shows a confirmation box built from a shared layout; the texts and the Yes/No handlers are
     * filled in according to the request code.
     */
    private void customAlertDialogBox(int requestCode) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View view = layoutInflater.inflate(R.layout.cdialog_alert_box, (ViewGroup) findViewById(R.id.CDAB_container));
        final TextView tvTitle = (TextView) view.findViewById(R.id.tvalertbox_title);
        final TextView tvMessage = (TextView) view.findViewById(R.id.tvalertbox_message);
        final Button btnYes = (Button) view.findViewById(R.id.btnalertbox_yes);
        final Button btnNo = (Button) view.findViewById(R.id.btnalertbox_no);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            btnYes.setClickable(true);
            btnNo.setClickable(true);
            btnYes.setBackgroundResource(outValue.resourceId);
            btnNo.setBackgroundResource(outValue.resourceId);
        }


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);
        final AlertDialog alertBoxDialog = alertDialogBuilder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame; the save dialog does the same.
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
                    // Yes sets BITMAP to null, unlike opening the dialog, which sets the no-image
                    // bitmap. It puts the no-image drawable back in the avatar and clears the
                    // flag, so the next avatar tap opens the picker directly.
                    BITMAP = null;
                    civDialogProfile.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mnoimg));
                    isImageSelect = false;
                    alertBoxDialog.dismiss();
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertBoxDialog.dismiss();
                }
            });
        }


    }

    /**
     * Any touch on this activity's window hides the keyboard if some view has focus; the event is
     * still passed to super, so normal handling continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * An open drawer is closed first. Otherwise a second press within 2000 ms exits: with presses
     * at 10000 and 11500, 10000 + 2000 > 11500 exits, while a press at 12500 would only show the
     * toast. The time is updated on every press, so each slow press restarts the window.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis())
                super.onBackPressed();
            else
                MyUtility.customToast(this, "Touch again to exit", false, false);
            mBackPressed = System.currentTimeMillis();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show in the action bar.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Settings and About open their activities, and Exit finishes only this activity. Rate
        // tries the store app's URI first and falls back to the store's web page when no app
        // handles that scheme. Handled items return true; any other item goes to super.
        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_rate_it) {
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        } else if (id == R.id.action_about_us) {

            Intent intent = new Intent(this, AboutUsActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_exit) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_age_calculator) {
            // Already on this screen; only the drawer is closed.

        } else if (id == R.id.nav_settings)
        {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_rate_it) {
            try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        }
        else if (id == R.id.nav_about_us)
        {
            Intent intent = new Intent(this, AboutUsActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_exit)
        {
            finish();
        }

        // Runs for every item, including the current-screen item and after finish, so the drawer
        // never stays open after a choice.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
