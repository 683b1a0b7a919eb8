/*
 * Runs an age calculator screen: a from date, prefilled with today, and a to date, each typed as
 * day, month and year fields, are checked by DateValidationModel and passed to
 * AgeCalculationMaster, whose figures fill the result views. Text watchers pad or clamp digits,
 * advance focus, show each date's weekday via FindDayModel and reset stale results on every edit.
 * When the from date is today, a seven-year weekday list for the to date's day and month appears
 * and a save dialog stores the entry through DBAdapter and ListFragment. Static fields pass state
 * to the nested picker dialog and to loadImagePic.
 */
package com.norlerix.agecalculator.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.norlerix.agecalculator.R;
import com.norlerix.agecalculator.recyclerviewmemberlist.ListModel;
import com.norlerix.agecalculator.sqlitedatabase.DBAdapter;
import com.norlerix.agecalculator.uc.AgeCalculationMaster;
import com.norlerix.agecalculator.uc.CurrentDateModel;
import com.norlerix.agecalculator.uc.DateValidationModel;
import com.norlerix.agecalculator.uc.FindDayModel;
import com.norlerix.agecalculator.uc.FindMMMModel;
import com.norlerix.agecalculator.uc.MyUtility;
import com.norlerix.agecalculator.ui.MainActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;

/**
 * Holds the views of one inflated layout plus static references to the date fields, so each
 * onCreateView rebinds those statics to the newest view and the nested dialog and loadImagePic act
 * on that view.
 */
public class CalculationFragment extends Fragment {

    /**
     * Set in onCreateView from getContext; static so the dialogs and toasts built later can reach
     * it, and null until the first onCreateView.
     */
    private static Context context;

    /**
     * Each shows the weekday of a valid date in colorPrimary, an invalid-date message in colorRed
     * after a failed calculate, or empty text in colorText while its row is being edited.
     */
    private TextView tvFDayOrError;
    private TextView tvTDayOrError;
    /**
     * Reads the age string when the from date is today and the difference string otherwise;
     * setDayOfWeekFrom, setUpcomingBirthday and reset switch it.
     */
    private TextView tvAgeHeading;

    /**
     * Age result as years, months and days; written with the AgeCalculationMaster values after a
     * valid calculate and reset to "00" by clearAllData and by the invalid branches.
     */
    private TextView tvARday;
    private TextView tvARmonth;
    private TextView tvARyear;

    /**
     * Months and days to the next birthday, from getNextMonths and getNextDays; seen only while
     * llNextBDHolder is visible.
     */
    private TextView tvNBRday;
    private TextView tvNBRmonth;

    /**
     * Age expressed as one total per unit, from the getExtra getters; each resets to "0", not
     * "00", when results are cleared.
     */
    private TextView tvAIYResult;
    private TextView tvAIMResult;
    private TextView tvAIWResult;
    private TextView tvAIDResult;
    private TextView tvAIHResult;
    private TextView tvAIMinResult;
    private TextView tvAISResult;

    /**
     * Last accepted from and to dates with 1-based months. They start as today, are overwritten by
     * a valid calculate and by SelectDateFragment, and serve as the picker's starting date
     * whenever the fields hold no valid date.
     */
    private static int dpFdd, dpFmm, dpFyyyy;
    private static int dpTdd, dpTmm, dpTyyyy;

    /**
     * Static so the static SelectDateFragment can write the picked date straight into them; each
     * setText on these fires the watchers registered in editTextChangedListener.
     */
    private static EditText etFDD;
    private static EditText etFMM;
    private static EditText etFYYYY;
    private static EditText etTDD;
    private static EditText etTMM;
    private static EditText etTYYYY;

    /**
     * llUpcomingBHolder wraps the seven-year list and stays gone until setUpcomingBirthday fills
     * it; llNextBDHolder wraps the next-birthday figures and is hidden whenever a valid from date
     * is not today.
     */
    private LinearLayout llUpcomingBHolder;
    private LinearLayout llNextBDHolder;

    /**
     * Seven rows of the upcoming list: row i shows the to date's day and month in year FYYYY +
     * yearAdd + i, index 0 being the nearest.
     */
    private TextView tvUBDateOne;
    private TextView tvUBDateTwo;
    private TextView tvUBDateThree;
    private TextView tvUBDateFour;
    private TextView tvUBDateFive;
    private TextView tvUBDateSix;
    private TextView tvUBDateSeven;
    /**
     * Weekday for the matching date row, computed by FindDayModel for the same day, month and
     * year.
     */
    private TextView tvUBDayOne;
    private TextView tvUBDayTwo;
    private TextView tvUBDayThree;
    private TextView tvUBDayFour;
    private TextView tvUBDayFive;
    private TextView tvUBDaySix;
    private TextView tvUBDaySeven;

    /**
     * Kept as a field so the to-year watcher and the to-date calendar click can move focus onto it
     * once the date is complete.
     */
    private Button btnCalculate;

    /**
     * Recreated before each comparison with today rather than reused from the instance built in
     * onCreateView.
     */
    private CurrentDateModel cdm;

    /**
     * The container passed to onCreateView; only its window token is used, to hide the keyboard
     * when the to year is complete.
     */
    private ViewGroup viewGroup;
    /**
     * Fetched from the activity in onCreateView; also hides the keyboard inside the save dialog.
     */
    private InputMethodManager imm;

    //Shared with the select date fragment class
    //flag=1 for set date of the from date
    //flag=2 for set date of the to date
    private static int SDFflag, SDFdd, SDFmm, SDFyyyy;

    //Used to set the text category
    private static String CATEGORYSPINNERLIST[] = {"Birthday", "Anniversary"};

    /**
     * Profile image of the currently open save dialog; static so loadImagePic and the remove-photo
     * confirmation can update it, and null until customeSaveDialogBox first runs.
     */
    private static CircleImageView civDialogProfile;
    /**
     * Dialog date, seeded from the to date each time the save dialog opens and updated by the
     * dialog's own picker; used as that picker's start when the dialog fields are invalid.
     */
    private static int sdDD, sdMM, sdYYYY;
    /**
     * True once a photo is loaded through loadImagePic; false at start, after each calculate and
     * after removal. Decides whether tapping the profile image picks at once or offers
     * Change/Remove, and is passed to imageViewToByte on save.
     */
    private static Boolean isImageSelect = false;

    //Request code for the remove photo alert box
    private static final int ALERTBOXREMOVEPHOTO = 12333;

    /**
     * Hidden until an ad loads; showAds toggles its visibility from the ad callbacks.
     */
    private NativeExpressAdView adViewHome;

    /**
     * Moves focus back to the to-day field each time the fragment resumes, since the from fields
     * start filled with today and the to date is the one to be typed.
     */
    @Override
    public void onResume() {
        super.onResume();
        //Request for focus
        etTDD.requestFocus();
    }

    /**
     * Binds every view, fills the from date with today, registers the watchers, and wires the two
     * calendar icons and the reset and calculate buttons. The static context and edit-text fields
     * must be assigned here before any listener, SelectDateFragment or loadImagePic runs, because
     * all of them read those statics.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calculation, container, false);

        context = getContext();

        //This line load and bind the adview with holder
        adViewHome = (NativeExpressAdView) view.findViewById(R.id.av_HomeNative);

        //Retrieve and show ads
        showAds();

        viewGroup = container;

        //Initialized the Input manager
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        //This line find views
        etFDD = (EditText) view.findViewById(R.id.etF_dd);
        etFMM = (EditText) view.findViewById(R.id.etF_mm);
        etFYYYY = (EditText) view.findViewById(R.id.etF_yyyy);
        etTDD = (EditText) view.findViewById(R.id.etT_dd);
        etTMM = (EditText) view.findViewById(R.id.etT_mm);
        etTYYYY = (EditText) view.findViewById(R.id.etT_yyyy);

        LinearLayout llF_Cal_Icon = (LinearLayout) view.findViewById(R.id.llCalendarButton1);
        LinearLayout llT_Cal_Icon = (LinearLayout) view.findViewById(R.id.llCalendarButton2);

        llUpcomingBHolder = (LinearLayout) view.findViewById(R.id.llUpcomingBHolder);
        llNextBDHolder = (LinearLayout) view.findViewById(R.id.llNextBDHolder);

        btnCalculate = (Button) view.findViewById(R.id.btnCalculate);
        Button btnReset = (Button) view.findViewById(R.id.btnReset);

        tvFDayOrError = (TextView) view.findViewById(R.id.tvFDayOrError);
        tvTDayOrError = (TextView) view.findViewById(R.id.tvTDayOrError);
        tvAgeHeading = (TextView) view.findViewById(R.id.tvAgeHeading);

        tvARday = (TextView) view.findViewById(R.id.tvARday);
        tvARmonth = (TextView) view.findViewById(R.id.tvARmonth);
        tvARyear = (TextView) view.findViewById(R.id.tvARyear);

        tvNBRday = (TextView) view.findViewById(R.id.tvNBRday);
        tvNBRmonth = (TextView) view.findViewById(R.id.tvNBRmonth);

        tvAIYResult = (TextView) view.findViewById(R.id.tvAIYResult);
        tvAIMResult = (TextView) view.findViewById(R.id.tvAIMResult);
        tvAIWResult = (TextView) view.findViewById(R.id.tvAIWResult);
        tvAIDResult = (TextView) view.findViewById(R.id.tvAIDResult);
        tvAIHResult = (TextView) view.findViewById(R.id.tvAIHResult);
        tvAIMinResult = (TextView) view.findViewById(R.id.tvAIMinResult);
        tvAISResult = (TextView) view.findViewById(R.id.tvAISResult);

        tvUBDateOne = (TextView) view.findViewById(R.id.tvUB_DateOne);
        tvUBDateTwo = (TextView) view.findViewById(R.id.tvUB_DateTwo);
        tvUBDateThree = (TextView) view.findViewById(R.id.tvUB_DateThree);
        tvUBDateFour = (TextView) view.findViewById(R.id.tvUB_DateFour);
        tvUBDateFive = (TextView) view.findViewById(R.id.tvUB_DateFive);
        tvUBDateSix = (TextView) view.findViewById(R.id.tvUB_DateSix);
        tvUBDateSeven = (TextView) view.findViewById(R.id.tvUB_DateSeven);

        tvUBDayOne = (TextView) view.findViewById(R.id.tvUB_DayOne);
        tvUBDayTwo = (TextView) view.findViewById(R.id.tvUB_DayTwo);
        tvUBDayThree = (TextView) view.findViewById(R.id.tvUB_DayThree);
        tvUBDayFour = (TextView) view.findViewById(R.id.tvUB_DayFour);
        tvUBDayFive = (TextView) view.findViewById(R.id.tvUB_DayFive);
        tvUBDaySix = (TextView) view.findViewById(R.id.tvUB_DaySix);
        tvUBDaySeven = (TextView) view.findViewById(R.id.tvUB_DaySeven);

        //This two textview is used to display day-of-week and also print error msg (valid/invalid)

        //Initialize blank value
        tvFDayOrError.setText("");
        tvFDayOrError.setTextColor(this.getResources().getColor(R.color.colorText));
        tvTDayOrError.setText("");
        tvTDayOrError.setTextColor(this.getResources().getColor(R.color.colorText));

        // This code snippet is use for calendar icon ripple effect
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Getting the selectable item background
            TypedValue outValue = new TypedValue();
            // resolveAttribute writes the theme's bounded ripple resource into outValue; on
            // Lollipop and later the second call overwrites it with the borderless one, so both
            // icons share whichever was resolved last.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            }

            llF_Cal_Icon.setClickable(true);
            llT_Cal_Icon.setClickable(true);

            llF_Cal_Icon.setBackgroundResource(outValue.resourceId);
            llT_Cal_Icon.setBackgroundResource(outValue.resourceId);

        }

        //Assigning the current date to it.
        cdm = new CurrentDateModel();
        // Both dp triplets start as today, so a calendar tap before any valid entry opens the
        // picker on today.
        dpFdd = cdm.getCdd();
        dpFmm = cdm.getCmm();
        dpFyyyy = cdm.getCyyyy();
        dpTdd = cdm.getCdd();
        dpTmm = cdm.getCmm();
        dpTyyyy = cdm.getCyyyy();

        // The "00" pattern pads a single-digit day or month, e.g. 7 becomes "07"; the year is
        // written without it.
        DecimalFormat dft = new DecimalFormat("00");

        //Making invisible(gone) the upcoming bd list
        llUpcomingBHolder.setVisibility(View.GONE);

        //Set the current date in the from fields
        etFDD.setText("" + dft.format(cdm.getCdd()));
        etFMM.setText("" + dft.format(cdm.getCmm()));
        etFYYYY.setText("" + cdm.getCyyyy());

        // The watchers are registered only below, so the setText calls above fire nothing and
        // today's weekday comes from this direct call; it also turns on the next-birthday section,
        // since the from date equals today.
        setDayOfWeekFrom();

        //Request for focus
        etTDD.requestFocus();
        // Must run after every field and result view is bound, since each watcher reads and clears
        // them.
        editTextChangedListener();

        //This click is used when user click from calendar icon
        llF_Cal_Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chooses the date the picker opens on: the typed from date when it parses to day
                // at least 1, month at least 1, a year above 999 and passes DateValidationModel,
                // otherwise the last accepted dpF values. The "0" prefix makes an empty field
                // parse as 0 instead of throwing, e.g. "" gives "0" = 0 and "7" gives "07" = 7.
                int tempdd, tempmm, tempyy;

                //If the entered date is invalid then the last known date is passed to the select date fragment class
                //and set into date picker
                if (Integer.parseInt("0" + etFDD.getText().toString()) > 0 &&
                        Integer.parseInt("0" + etFMM.getText().toString()) > 0 &&
                        Integer.parseInt("0" + etFYYYY.getText().toString()) > 999 &&
                        new DateValidationModel(etFDD.getText().toString(),
                                etFMM.getText().toString(),
                                etFYYYY.getText().toString()).getValid()
                        ) {

                    tempdd = Integer.parseInt("0" + etFDD.getText().toString());
                    tempmm = Integer.parseInt("0" + etFMM.getText().toString());
                    tempyy = Integer.parseInt("0" + etFYYYY.getText().toString());

                } else {
                    tempdd = dpFdd;
                    tempmm = dpFmm;
                    tempyy = dpFyyyy;
                }

                //flag=1 for set date of the from date
                SDFflag = 1;
                // These statics must be written before show, because
                // SelectDateFragment.onCreateDialog reads them to seed the picker and its
                // onDateSet reads SDFflag to pick which triplet to fill.
                SDFdd = tempdd;
                SDFmm = tempmm;
                SDFyyyy = tempyy;

                // A new DialogFragment is built per tap; it carries no arguments and draws
                // everything from the static fields above.
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });

        //This click is used when user click from calendar icon
        llT_Cal_Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int tempdd, tempmm, tempyy;

                // Same selection as for the from icon, using the to fields with the dpT values as
                // fallback.
                if (Integer.parseInt("0" + etTDD.getText().toString()) > 0 &&
                        Integer.parseInt("0" + etTMM.getText().toString()) > 0 &&
                        Integer.parseInt("0" + etTYYYY.getText().toString()) > 999 &&
                        new DateValidationModel(etTDD.getText().toString(),
                                etTMM.getText().toString(),
                                etTYYYY.getText().toString()).getValid()
                        ) {

                    tempdd = Integer.parseInt("0" + etTDD.getText().toString());
                    tempmm = Integer.parseInt("0" + etTMM.getText().toString());
                    tempyy = Integer.parseInt("0" + etTYYYY.getText().toString());

                } else {
                    tempdd = dpTdd;
                    tempmm = dpTmm;
                    tempyy = dpTyyyy;
                }

                // Flag 2 routes the picked date into the to fields.
                SDFflag = 2;
                SDFdd = tempdd;
                SDFmm = tempmm;
                SDFyyyy = tempyy;

                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
                //Move focus to the calculate button
                btnCalculate.requestFocus();
            }
        });

        //This click is used for reset all data
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Clearing the age calculation section
                etTDD.setText("");
                etTMM.setText("");
                etTYYYY.setText("");

                //Request for focus to day textbox
                etTDD.requestFocus();
                // Reset clears the to date but restores the from date to a freshly read today, so
                // the screen returns to its age-from-today mode.
                cdm = new CurrentDateModel();
                dpFdd = cdm.getCdd();
                dpFmm = cdm.getCmm();
                dpFyyyy = cdm.getCyyyy();
                DecimalFormat df = new DecimalFormat("00");

                //Setting the current date to find day
                etFDD.setText("" + dpFdd);
                // Each setText here fires the from watchers; for a one-digit day above 3 the day
                // watcher pads it, e.g. "5" becomes "05", while 1 to 3 stay unpadded because a
                // second digit could follow.
                etFMM.setText("" + df.format(dpFmm));
                etFYYYY.setText("" + dpFyyyy);

                // clearAllData also hides the upcoming list, which the watcher-driven
                // setDayOfWeekFrom does not reopen.
                clearAllData();

                //Making visible the next bd of day age
                llNextBDHolder.setVisibility(View.VISIBLE);
                tvAgeHeading.setText(R.string.age);
            }
        });

        //This click is used when user want to calculate
        btnCalculate.setOnClickListener(new View.OnClickListener() {
            // Validates the from date first and only then the to date, so when both are wrong only
            // the from error shows. Passing dates are read into the dp fields, their weekdays
            // shown, and AgeCalculationMaster receives the from date first and the to date second,
            // each as year, month, day.
            @Override
            public void onClick(View v) {

                //Taking the valid from date
                if (Integer.parseInt("0" + etFDD.getText().toString()) >= 1 &&
                        Integer.parseInt("0" + etFMM.getText().toString()) >= 1 &&
                        Integer.parseInt("0" + etFYYYY.getText().toString()) >= 1000 &&
                        new DateValidationModel(etFDD.getText().toString(),
                                etFMM.getText().toString(),
                                etFYYYY.getText().toString()).getValid()
                        ) {

                    //Taking the valid to date
                    if (Integer.parseInt("0" + etTDD.getText().toString()) >= 1 &&
                            Integer.parseInt("0" + etTMM.getText().toString()) >= 1 &&
                            Integer.parseInt("0" + etTYYYY.getText().toString()) >= 1000 &&
                            new DateValidationModel(etTDD.getText().toString(),
                                    etTMM.getText().toString(),
                                    etTYYYY.getText().toString()).getValid()
                            ) {

                        //Reading the entered dates
                        dpFdd = Integer.parseInt("0" + etFDD.getText().toString());
                        // Storing the parsed dates here makes them the fallback for later calendar
                        // taps and the seed for the save dialog.
                        dpFmm = Integer.parseInt("0" + etFMM.getText().toString());
                        dpFyyyy = Integer.parseInt("0" + etFYYYY.getText().toString());

                        dpTdd = Integer.parseInt("0" + etTDD.getText().toString());
                        dpTmm = Integer.parseInt("0" + etTMM.getText().toString());
                        dpTyyyy = Integer.parseInt("0" + etTYYYY.getText().toString());

                        //Setting the day of week of both dates
                        tvFDayOrError.setText(new FindDayModel(dpFdd, dpFmm, dpFyyyy).getDay());
                        tvFDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tvTDayOrError.setText(new FindDayModel(dpTdd, dpTmm, dpTyyyy).getDay());
                        tvTDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));

                        //Calculate the age here
                        AgeCalculationMaster ageCalculationMaster = new AgeCalculationMaster(dpFyyyy, dpFmm, dpFdd, dpTyyyy, dpTmm, dpTdd);

                        // The "" + prefix turns each numeric getter result into text; setText
                        // given a bare int would treat it as a resource id.
                        tvARyear.setText("" + ageCalculationMaster.getAgeYears());
                        tvARmonth.setText("" + ageCalculationMaster.getAgeMonths());
                        tvARday.setText("" + ageCalculationMaster.getAgeDays());

                        //Calculation of the next birthday
                        tvNBRmonth.setText("" + ageCalculationMaster.getNextMonths());
                        tvNBRday.setText("" + ageCalculationMaster.getNextDays());

                        //Display the total age in much detail
                        tvAIYResult.setText("" + ageCalculationMaster.getExtraYears());
                        tvAIMResult.setText("" + ageCalculationMaster.getExtraMonths());
                        tvAIWResult.setText("" + ageCalculationMaster.getExtraWeeks());
                        tvAIDResult.setText("" + ageCalculationMaster.getExtraDays());
                        tvAIHResult.setText("" + ageCalculationMaster.getExtraHours());
                        tvAIMinResult.setText("" + ageCalculationMaster.getExtraMinutes());
                        tvAISResult.setText("" + ageCalculationMaster.getExtraSeconds());

                        //Calling the method is used for upcoming birthday
                        setUpcomingBirthday();

                        // Runs after setUpcomingBirthday may have opened the save dialog, so that
                        // dialog starts with no photo chosen and a tap on its image opens the
                        // picker directly.
                        isImageSelect = false;

                    } else {
                        //Getting invalid date error msg in textview
                        tvTDayOrError.setText(R.string.invalid_date);
                        // A failed to date leaves the from weekday as it is, marks the to row red,
                        // returns focus to the to day and zeroes every result exactly as
                        // clearAllData does.
                        tvTDayOrError.setTextColor(getResources().getColor(R.color.colorRed));

                        etTDD.requestFocus();

                        tvARday.setText("00");
                        tvARmonth.setText("00");
                        tvARyear.setText("00");

                        tvNBRday.setText("00");
                        tvNBRmonth.setText("00");

                        tvAIYResult.setText("0");
                        tvAIMResult.setText("0");
                        tvAIWResult.setText("0");
                        tvAIDResult.setText("0");
                        tvAIHResult.setText("0");
                        tvAIMinResult.setText("0");
                        tvAISResult.setText("0");

                        //Hiding the upcoming bd list with heading
                        llUpcomingBHolder.setVisibility(View.GONE);

                    }
                } else {
                    //Getting invalid date error msg in textview
                    tvFDayOrError.setText(R.string.invalid_date);
                    // Failed from date: the same reset, with the error and focus on the from row;
                    // the to date is not checked at all.
                    tvFDayOrError.setTextColor(getResources().getColor(R.color.colorRed));

                    etFDD.requestFocus();

                    tvARday.setText("00");
                    tvARmonth.setText("00");
                    tvARyear.setText("00");

                    tvNBRday.setText("00");
                    tvNBRmonth.setText("00");

                    tvAIYResult.setText("0");
                    tvAIMResult.setText("0");
                    tvAIWResult.setText("0");
                    tvAIDResult.setText("0");
                    tvAIHResult.setText("0");
                    tvAIMinResult.setText("0");
                    tvAISResult.setText("0");

                    //Hiding the upcoming bd list with heading
                    llUpcomingBHolder.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    /**
     * Registers one watcher per main date field. In each, beforeTextChanged blanks that row's
     * weekday and calls clearAllData, so no result outlives an edit; onTextChanged moves focus
     * forward once the field reaches full length; afterTextChanged normalizes the digits and
     * recomputes the weekday. A setText inside afterTextChanged re-enters the same watcher once,
     * and the second pass changes nothing, so it stops there.
     */
    private void editTextChangedListener() {

        etFDD.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etFDD.getText().toString().length() == 2) {
                    etFMM.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Initialize blank value
                tvFDayOrError.setText("");
                tvFDayOrError.setTextColor(getResources().getColor(R.color.colorText));

                clearAllData();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Day rule: a single digit above 3 cannot start a valid day, so it is padded, e.g.
                // "4" becomes "04", which reaches length 2 and moves focus on; "1" to "3" wait for
                // a second digit. Two digits above 31 are clamped, e.g. "45" becomes "31". An
                // empty field parses as 0 and is left alone.
                if (etFDD.getText().toString().length() == 1) {
                    if (Integer.parseInt(etFDD.getText().toString()) > 3) {
                        String tempDD = "0" + etFDD.getText().toString();
                        etFDD.setText(tempDD);
                    }
                } else {
                    if (Integer.parseInt("0" + etFDD.getText().toString()) > 31) {
                        etFDD.setText("31");
                    }
                }

                setDayOfWeekFrom();

            }
        });

        etFMM.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etFMM.getText().toString().length() == 2) {
                    etFYYYY.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Initialize blank value
                tvFDayOrError.setText("");
                tvFDayOrError.setTextColor(getResources().getColor(R.color.colorText));

                clearAllData();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Month rule: a single digit above 1 is padded, e.g. "5" becomes "05"; "0" and "1"
                // wait for a second digit; two digits above 12 are clamped to "12".
                if (etFMM.getText().toString().length() == 1) {
                    if (Integer.parseInt(etFMM.getText().toString()) > 1) {
                        String tempMM = "0" + etFMM.getText().toString();
                        etFMM.setText(tempMM);
                    }
                } else {
                    if (Integer.parseInt("0" + etFMM.getText().toString()) > 12) {
                        etFMM.setText("12");
                    }
                }

                setDayOfWeekFrom();

            }
        });

        // The year gets no padding or clamp; only a four-character year moves focus on, and a year
        // of 999 or less leaves the weekday blank.
        etFYYYY.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etFYYYY.getText().toString().length() == 4) {
                    etTDD.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Initialize blank value
                tvFDayOrError.setText("");
                tvFDayOrError.setTextColor(getResources().getColor(R.color.colorText));

                clearAllData();

            }

            @Override
            public void afterTextChanged(Editable s) {

                setDayOfWeekFrom();

            }
        });


        // The to-date watchers mirror the from ones but call setDayOfWeekTo, which never changes
        // the heading or section visibility.
        etTDD.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etTDD.getText().toString().length() == 2) {
                    etTMM.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Initialize blank value
                tvTDayOrError.setText("");
                tvTDayOrError.setTextColor(getResources().getColor(R.color.colorText));
                clearAllData();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etTDD.getText().toString().length() == 1) {
                    if (Integer.parseInt(etTDD.getText().toString()) > 3) {
                        String tempDD = "0" + etTDD.getText().toString();
                        etTDD.setText(tempDD);
                    }
                } else {
                    if (Integer.parseInt("0" + etTDD.getText().toString()) > 31) {
                        etTDD.setText("31");
                    }
                }

                setDayOfWeekTo();

            }
        });

        etTMM.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etTMM.getText().toString().length() == 2) {
                    etTYYYY.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Initialize blank value
                tvTDayOrError.setText("");
                tvTDayOrError.setTextColor(getResources().getColor(R.color.colorText));

                clearAllData();

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etTMM.getText().toString().length() == 1) {
                    if (Integer.parseInt(etTMM.getText().toString()) > 1) {
                        String tempMM = "0" + etTMM.getText().toString();
                        etTMM.setText(tempMM);
                    }
                } else {
                    if (Integer.parseInt("0" + etTMM.getText().toString()) > 12) {
                        etTMM.setText("12");
                    }
                }

                setDayOfWeekTo();

            }
        });

        // A full four-character to year ends entry: the keyboard is hidden through the container's
        // window token and focus goes to Calculate.
        etTYYYY.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etTYYYY.getText().toString().length() == 4) {
                    //Calling the method of input method which hide the soft input keyboard
                    imm.hideSoftInputFromWindow(viewGroup.getWindowToken(), 0);

                    btnCalculate.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Initialize blank value
                tvTDayOrError.setText("");
                tvTDayOrError.setTextColor(getResources().getColor(R.color.colorText));

                clearAllData();

            }

            @Override
            public void afterTextChanged(Editable s) {

                setDayOfWeekTo();

            }
        });
    }


    /**
     * Builds and shows the save-to-list dialog, prefilled with the to date of the last
     * calculation. It resets the shared photo state, wires its own date watchers, date picker,
     * photo chooser and keyboard hiding, and on Save validates date, name and category before
     * inserting through DBAdapter and pushing the new row to ListFragment. The dialog closes on a
     * successful insert or on Discard; failures keep it open.
     */
    private void customeSaveDialogBox() {

        // Inflated with a null parent because the AlertDialog supplies the window; context is the
        // static set in onCreateView.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View promptsView = layoutInflater.inflate(R.layout.dialogbox_savetolist, null);

        final TextView tvDialogDayOrError = (TextView) promptsView.findViewById(R.id.tvSDDayOrError);
        final EditText etDialogDD = (EditText) promptsView.findViewById(R.id.etSD_dd);
        final EditText etDialogMM = (EditText) promptsView.findViewById(R.id.etSD_mm);
        final EditText etDialogYYYY = (EditText) promptsView.findViewById(R.id.etSD_yyyy);

        final LinearLayout llDialogCalImgBtn = (LinearLayout) promptsView.findViewById(R.id.llSD_CalendarButton);

        final EditText etDialogName = (EditText) promptsView.findViewById(R.id.etds_name);
        final EditText etDialogMobileno = (EditText) promptsView.findViewById(R.id.etds_mobileno);

        TextView tvDialogDiscard = (TextView) promptsView.findViewById(R.id.tvds_discard);
        // Assigned to the static field so loadImagePic and the remove-photo confirmation update
        // this dialog's image.
        civDialogProfile = (CircleImageView) promptsView.findViewById(R.id.imgds_profile);
        final MaterialBetterSpinner mbsDialogCategory = (MaterialBetterSpinner) promptsView.findViewById(R.id.spnds_category);
        Button btnDialogSave = (Button) promptsView.findViewById(R.id.btnds_save);

        // This code snippet is use for discard and calendar icon ripple effect
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Getting the selectable item background
            TypedValue outValue = new TypedValue();
            // The discard text gets the bounded ripple, set before the Lollipop branch; the
            // calendar button takes outValue after that branch, so on Lollipop and later it alone
            // is borderless.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

            tvDialogDiscard.setClickable(true);
            tvDialogDiscard.setBackgroundResource(outValue.resourceId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            }

            llDialogCalImgBtn.setClickable(true);
            llDialogCalImgBtn.setBackgroundResource(outValue.resourceId);

        }

        //Now set the default blank image into the bitmap and share of the MainActivity class
        MainActivity.BITMAP = null;
        // MainActivity.BITMAP starts as the no-image drawable's bitmap, so the view always holds a
        // bitmap even when no photo is chosen; the cast requires mnoimg to resolve to a
        // BitmapDrawable.
        Drawable myNoImgDrawable = getResources().getDrawable(R.drawable.mnoimg);
        MainActivity.BITMAP = ((BitmapDrawable) myNoImgDrawable).getBitmap();
        civDialogProfile.setImageBitmap(MainActivity.BITMAP);

        // The dialog date is seeded from dpT, which the calculate that led here has just set from
        // the validated to fields.
        sdDD = dpTdd;
        sdMM = dpTmm;
        sdYYYY = dpTyyyy;

        tvDialogDayOrError.setText("");
        tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorText));

        // With a nonzero triplet the fields are filled and focus skips to the name. These fields
        // are set before the watchers below are added, so no watcher runs and the weekday comes
        // from the check after show.
        if (sdDD != 0 && sdMM != 0 && sdYYYY != 0){
            DecimalFormat df= new DecimalFormat("00");

            etDialogDD.setText(""+df.format(sdDD));
            etDialogMM.setText(""+df.format(sdMM));
            etDialogYYYY.setText(""+sdYYYY);

            //Request for the focus name with soft prompt
            etDialogName.requestFocus();

        }else {
            etDialogDD.setText("");
            etDialogMM.setText("");
            etDialogYYYY.setText("");

            //Request for the focus day with soft prompt
            etDialogDD.requestFocus();
        }

        //Creating the category spinner adapter
        ArrayAdapter<String> categoryArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, CATEGORYSPINNERLIST);
        // The category is chosen from the two fixed entries; Save refuses an empty category text.
        mbsDialogCategory.setAdapter(categoryArrayAdapter);

        //Creating the alertdialog box for saving to the list
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        //Setting the alertdialog box view for person details
        alertDialogBuilder.setView(promptsView);
        //Set dialog will be closed by touching outside of the dialog
        alertDialogBuilder.setCancelable(true);
        // The transparent background removes the default frame around the custom layout; being
        // cancelable, back or an outside touch dismisses it without saving.
        final AlertDialog saveAlertDialog = alertDialogBuilder.create();
        //To remover dialog borders
        saveAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Showing the alertbox
        saveAlertDialog.show();

        // Raises MainActivity's shared isFragDialogImageStatus flag once this dialog is on screen.
        MainActivity.isFragDialogImageStatus = true;

        //Checking the valid date before finding day then find day
        if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 &&
                Integer.parseInt("0" + etDialogMM.getText().toString()) > 0 &&
                Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999 &&
                new DateValidationModel(etDialogDD.getText().toString(),
                        etDialogMM.getText().toString(),
                        etDialogYYYY.getText().toString()).getValid()
                ) {

            // Weekday for the prefilled date; the fields hold zero-padded text such as "07", which
            // parses to 7.
            tvDialogDayOrError.setText(new FindDayModel(Integer.parseInt("0" + etDialogDD.getText().toString().trim()),
                    Integer.parseInt("0" + etDialogMM.getText().toString().trim()),
                    Integer.parseInt("0" + etDialogYYYY.getText().toString().trim())).getDay());

            tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));

        } else {
            //Clearing the day text
            tvDialogDayOrError.setText("");
            tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        //Profile image is choosing here
        civDialogProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a chosen photo the tap starts the image pick at once; with one, a list
                // offers a new pick or removal. The pick is started on the activity, so its result
                // is delivered to the activity rather than to this fragment.
                if (!isImageSelect) {
                    CropImage.startPickImageActivity(getActivity());
                } else {
                    final CharSequence[] items = {"Change Photo", "Remove Photo"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Profile Photo!");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {

                            // Items are matched by their text, so any change to the labels in
                            // items must be mirrored in these comparisons.
                            if (items[item].equals("Change Photo")) {
                                CropImage.startPickImageActivity(getActivity());
                            } else if (items[item].equals("Remove Photo")) {
                                customAlertDialogBox(ALERTBOXREMOVEPHOTO);
                            }
                        }
                    });
                    builder.show();
                }
            }
        });


        //When user inputs the date then day will change accordingly
        etDialogDD.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The dialog watchers repeat the main-screen pad, clamp and focus rules but never
                // clear results; each recomputes the dialog weekday and blanks it while the date
                // is incomplete or invalid.
                if (etDialogDD.getText().toString().length() == 2) {
                    etDialogMM.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Initialize blank value
                tvDialogDayOrError.setText("");
                tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorText));

            }

            @Override
            public void afterTextChanged(Editable s) {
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

                // The weekday appears only once all three fields form a valid date with a
                // four-digit year; e.g. a year typed so far as "202" parses to 202, not above 999,
                // so the line stays blank.
                if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 &&
                        Integer.parseInt("0" + etDialogMM.getText().toString()) > 0 &&
                        Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999 &&
                        new DateValidationModel(etDialogDD.getText().toString(),
                                etDialogMM.getText().toString(),
                                etDialogYYYY.getText().toString()).getValid()
                        ) {

                    FindDayModel findDayModel = new FindDayModel(Integer.parseInt("0" + etDialogDD.getText().toString().trim()),
                            Integer.parseInt("0" + etDialogMM.getText().toString().trim()),
                            Integer.parseInt("0" + etDialogYYYY.getText().toString().trim()));


                    tvDialogDayOrError.setText(findDayModel.getDay());
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));

                } else {
                    //Clearing the day text
                    tvDialogDayOrError.setText("");
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));

                }
            }
        });

        //When user inputs the date then day will change accordingly
        etDialogMM.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etDialogMM.getText().toString().length() == 2) {
                    etDialogYYYY.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Initialize blank value
                tvDialogDayOrError.setText("");
                tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void afterTextChanged(Editable s) {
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

                if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 &&
                        Integer.parseInt("0" + etDialogMM.getText().toString()) > 0 &&
                        Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999 &&
                        new DateValidationModel(etDialogDD.getText().toString(),
                                etDialogMM.getText().toString(),
                                etDialogYYYY.getText().toString()).getValid()
                        ) {


                    FindDayModel findDayModel = new FindDayModel(Integer.parseInt("0" + etDialogDD.getText().toString().trim()),
                            Integer.parseInt("0" + etDialogMM.getText().toString().trim()),
                            Integer.parseInt("0" + etDialogYYYY.getText().toString().trim()));

                    tvDialogDayOrError.setText(findDayModel.getDay());
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));

                } else {
                    //Clearing the day text
                    tvDialogDayOrError.setText("");
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));

                }
            }
        });

        //When user inputs the date then day will change accordingly
        etDialogYYYY.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A complete year sends focus to the name field.
                if (etDialogYYYY.getText().toString().length() == 4) {
                    etDialogName.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Initialize blank value
                tvDialogDayOrError.setText("");
                tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorText));
            }

            @Override
            public void afterTextChanged(Editable s) {


                if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 &&
                        Integer.parseInt("0" + etDialogMM.getText().toString()) > 0 &&
                        Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999 &&
                        new DateValidationModel(etDialogDD.getText().toString(),
                                etDialogMM.getText().toString(),
                                etDialogYYYY.getText().toString()).getValid()
                        ) {


                    FindDayModel findDayModel = new FindDayModel(Integer.parseInt("0" + etDialogDD.getText().toString().trim()),
                            Integer.parseInt("0" + etDialogMM.getText().toString().trim()),
                            Integer.parseInt("0" + etDialogYYYY.getText().toString().trim()));

                    tvDialogDayOrError.setText(findDayModel.getDay());
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));

                } else {
                    //Clearing the day text
                    tvDialogDayOrError.setText("");
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));

                }

            }
        });

        //When user write 10 digit mobile no then soft input keyboard getting hide automatically
        etDialogMobileno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At exactly ten characters the keyboard is hidden using the dialog view's window
                // token.
                if (etDialogMobileno.getText().toString().length() == 10) {
                    //Calling the method of input method which hide the soft input keyboard
                    imm.hideSoftInputFromWindow(promptsView.getWindowToken(), 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //When user click on calendar icon
        llDialogCalImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tempdd, tempmm, tempyy;

                // Picks the picker's start date: the typed dialog date when valid, else the last
                // sdDD, sdMM, sdYYYY.
                if (Integer.parseInt("0" + etDialogDD.getText().toString()) > 0 &&
                        Integer.parseInt("0" + etDialogMM.getText().toString()) > 0 &&
                        Integer.parseInt("0" + etDialogYYYY.getText().toString()) > 999 &&
                        new DateValidationModel(etDialogDD.getText().toString(),
                                etDialogMM.getText().toString(),
                                etDialogYYYY.getText().toString()).getValid()
                        ) {

                    tempdd = Integer.parseInt("0" + etDialogDD.getText().toString());
                    tempmm = Integer.parseInt("0" + etDialogMM.getText().toString());
                    tempyy = Integer.parseInt("0" + etDialogYYYY.getText().toString());

                } else {
                    tempdd = sdDD;
                    tempmm = sdMM;
                    tempyy = sdYYYY;
                }

                // DatePickerDialog months are zero-based, so the start month is tempmm - 1 and the
                // picked month gets + 1: picking the third month gives monthOfYear 2, stored as 3
                // and shown as "03".
                DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        DecimalFormat df = new DecimalFormat("00");

                        // Writing the sd values first makes this picked date the fallback for a
                        // later invalid edit; the setText calls then fire the dialog watchers,
                        // which refresh the weekday.
                        sdDD = dayOfMonth;
                        sdMM = monthOfYear + 1;
                        sdYYYY = year;

                        etDialogDD.setText("" + df.format(sdDD));
                        etDialogMM.setText("" + df.format(sdMM));
                        etDialogYYYY.setText("" + sdYYYY);

                        //Request for the focus name with soft prompt
                        etDialogName.requestFocus();
                    }
                }, tempyy, tempmm - 1, tempdd);

                dpd.show();
            }
        });


        //When user click the save button
        btnDialogSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save checks run in order: date, then name, then category, each failing check
                // stopping with its own message; the mobile number may be empty.
                if (Integer.parseInt("0" + etDialogDD.getText().toString()) >= 1 &&
                        Integer.parseInt("0" + etDialogMM.getText().toString()) >= 1 &&
                        Integer.parseInt("0" + etDialogYYYY.getText().toString()) >= 1000 &&
                        new DateValidationModel(etDialogDD.getText().toString(),
                                etDialogMM.getText().toString(),
                                etDialogYYYY.getText().toString()).getValid()
                        ) {

                    if (etDialogName.getText().toString().length() == 0) {
                        MyUtility.customToast(context, "Enter name", false, false);
                    } else if (mbsDialogCategory.getText().toString().length() == 0) {
                        MyUtility.customToast(context, "Select category", false, false);
                    } else {

                        try {
                            // A new DBAdapter is opened per save; a returned insert status above 0
                            // counts as success.
                            DBAdapter dbAdapter = new DBAdapter(getContext());
                            dbAdapter.openDB();

                            // Text values are trimmed, the date parts parsed with the "0" prefix,
                            // and the image bytes come from imageViewToByte given the profile view
                            // and isImageSelect.
                            long status = dbAdapter.insertData(etDialogName.getText().toString().trim(),
                                    Integer.parseInt("0" + etDialogDD.getText().toString().trim()),
                                    Integer.parseInt("0" + etDialogMM.getText().toString().trim()),
                                    Integer.parseInt("0" + etDialogYYYY.getText().toString().trim()),
                                    mbsDialogCategory.getText().toString().trim(),
                                    etDialogMobileno.getText().toString().trim(),
                                    MyUtility.imageViewToByte(context, civDialogProfile, isImageSelect));


                            // Only a successful insert closes the dialog; on failure it stays open
                            // with its entries so the user can try again.
                            if (status > 0) {
                                saveAlertDialog.dismiss();
                                MyUtility.customToast(context, "Saved", true, false);
                            } else {
                                MyUtility.customToast(context, "Unable to save data", false, false);
                            }

                            // Today's date, read now, is the first date given to
                            // AgeCalculationMaster for the new list entry.
                            CurrentDateModel currentDateModel = new CurrentDateModel();

                            // After a successful insert, the new record is taken as the last row
                            // returned by getAllData and appended to the list screen directly.
                            Cursor cursor = status > 0 ? dbAdapter.getAllData() : null;
                            // The last row of getAllData is taken as the inserted one; columns are
                            // read by position: 0 id, 1 name, 2 to 4 day, month and year, 5
                            // category, 7 image, with column 6 left unread here.
                            if (cursor != null) {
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

                                // Here today goes first and the stored date second, each as year,
                                // month, day; the total days and the days to the next birthday it
                                // yields are what the list row keeps.
                                AgeCalculationMaster ageCalculationMaster =
                                        new AgeCalculationMaster(currentDateModel.getCyyyy(), currentDateModel.getCmm(), currentDateModel.getCdd(),
                                                cursor.getInt(4), cursor.getInt(3), cursor.getInt(2));

                                listModel.setTotalAgeDays(ageCalculationMaster.getExtraDays());
                                listModel.setTotalNextBDDays(ageCalculationMaster.getNextBDTotalDays());

                                // Pushes the model to ListFragment directly instead of reloading
                                // the list.
                                ListFragment.addData(listModel);
                                cursor.close();

                            }
                            dbAdapter.close();
                        } catch (Exception e) {
                            // Any exception from opening, inserting or reading ends in a generic
                            // toast and a stack trace, and the dialog remains open.
                            MyUtility.customToast(context, "Some error occurred", false, false);
                            e.printStackTrace();
                        }

                    }

                } else {
                    //Getting invalid date error msg in textview
                    tvDialogDayOrError.setText(R.string.invalid_date);
                    // An invalid dialog date marks the dialog's weekday line red and refocuses the
                    // day field; name and category are not checked until the date passes.
                    tvDialogDayOrError.setTextColor(getResources().getColor(R.color.colorRed));

                    etDialogDD.requestFocus();
                }
            }
        });

        //When user click on discard
        tvDialogDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlertDialog.dismiss();
            }
        });
    }

    /**
     * Shows MainActivity.BITMAP in the open save dialog and marks a photo as chosen.
     * civDialogProfile must already be set by customeSaveDialogBox, otherwise this call fails on a
     * null view.
     */
    public static void loadImagePic() {
        civDialogProfile.setImageBitmap(MainActivity.BITMAP);
        isImageSelect = true;
    }

    /**
     * Shows the from date's weekday when the fields form a valid date, then picks a mode: a from
     * date equal to today keeps the next-birthday figures and the age heading; any other valid
     * date hides both the next-birthday and upcoming sections and sets the difference heading. An
     * invalid or partial date only blanks the weekday and leaves visibility as it was.
     */
    private void setDayOfWeekFrom() {
        if (Integer.parseInt("0" + etFDD.getText().toString()) > 0 &&
                Integer.parseInt("0" + etFMM.getText().toString()) > 0 &&
                Integer.parseInt("0" + etFYYYY.getText().toString()) > 999 &&
                new DateValidationModel(etFDD.getText().toString(),
                        etFMM.getText().toString(),
                        etFYYYY.getText().toString()).getValid()
                ) {

            FindDayModel findDayModel = new FindDayModel(Integer.parseInt("0" + etFDD.getText().toString().trim()),
                    Integer.parseInt("0" + etFMM.getText().toString().trim()),
                    Integer.parseInt("0" + etFYYYY.getText().toString().trim()));
            tvFDayOrError.setText(findDayModel.getDay());
            tvFDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));

            //Show the next birthday section only when the from date is the current date
            cdm = new CurrentDateModel();
            // parseInt without the "0" prefix is reached only after the validity check, which
            // required each field to parse above zero, so none of them is empty here.
            if (Integer.parseInt(etFDD.getText().toString().trim()) == cdm.getCdd() &&
                    Integer.parseInt(etFMM.getText().toString().trim()) == cdm.getCmm() &&
                    Integer.parseInt(etFYYYY.getText().toString().trim()) == cdm.getCyyyy()
                    ) {

                //Making visible the next bd of day age
                llNextBDHolder.setVisibility(View.VISIBLE);
                tvAgeHeading.setText(R.string.age);

            } else {
                //Making invisible(gone) the upcoming bd list and next bd of day age
                llUpcomingBHolder.setVisibility(View.GONE);
                llNextBDHolder.setVisibility(View.GONE);
                tvAgeHeading.setText(R.string.difference);
            }
        } else {
            tvFDayOrError.setText("");
            tvFDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Weekday for the to row only; the to date never changes headings or section visibility.
     */
    private void setDayOfWeekTo() {
        if (Integer.parseInt("0" + etTDD.getText().toString()) > 0 &&
                Integer.parseInt("0" + etTMM.getText().toString()) > 0 &&
                Integer.parseInt("0" + etTYYYY.getText().toString()) > 999 &&
                new DateValidationModel(etTDD.getText().toString(),
                        etTMM.getText().toString(),
                        etTYYYY.getText().toString()).getValid()
                ) {

            FindDayModel findDayModel = new FindDayModel(Integer.parseInt("0" + etTDD.getText().toString().trim()),
                    Integer.parseInt("0" + etTMM.getText().toString().trim()),
                    Integer.parseInt("0" + etTYYYY.getText().toString().trim()));
            tvTDayOrError.setText(findDayModel.getDay());
            tvTDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            tvTDayOrError.setText("");
            tvTDayOrError.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Resets every result view to zero and hides the upcoming list; called from each main-screen
     * watcher's beforeTextChanged and from reset, so it runs on every keystroke in the main date
     * fields.
     */
    private void clearAllData() {
        tvARday.setText("00");
        tvARmonth.setText("00");
        tvARyear.setText("00");

        tvNBRday.setText("00");
        tvNBRmonth.setText("00");

        tvAIYResult.setText("0");
        tvAIMResult.setText("0");
        tvAIWResult.setText("0");
        tvAIDResult.setText("0");
        tvAIHResult.setText("0");
        tvAIMinResult.setText("0");
        tvAISResult.setText("0");

        //Hiding the upcoming bd list with heading
        llUpcomingBHolder.setVisibility(View.GONE);
    }

    /**
     * Fills and shows the seven-year list only when the from date is today, treating the to date's
     * day and month as the recurring date; otherwise it switches to difference mode. When the list
     * is shown it also opens the save dialog.
     */
    private void setUpcomingBirthday() {
        // Read from the fields, which calculate has just validated, rather than from the dp
        // copies.
        int FDD = Integer.parseInt("0" + etFDD.getText().toString());
        int FMM = Integer.parseInt("0" + etFMM.getText().toString());
        int FYYYY = Integer.parseInt("0" + etFYYYY.getText().toString());

        int TDD = Integer.parseInt("0" + etTDD.getText().toString());
        int TMM = Integer.parseInt("0" + etTMM.getText().toString());

        //Display the upcoming birthday list only when the from date is the current date
        cdm = new CurrentDateModel();
        if (FDD == cdm.getCdd() &&
                FMM == cdm.getCmm() &&
                FYYYY == cdm.getCyyyy()
                ) {

            //Making visible the upcoming bd list and next bd of day age
            llUpcomingBHolder.setVisibility(View.VISIBLE);
            llNextBDHolder.setVisibility(View.VISIBLE);
            tvAgeHeading.setText(R.string.age);

            String[] resultDates = new String[7];
            String[] resultDays = new String[7];

            // yearAdd is 0 when the recurring day and month fall on or after today within this
            // year, else 1; e.g. today day 10 of month 5 with to date day 20 of month 3 gives FMM
            // 5 > TMM 3, so yearAdd 1 and the list starts at FYYYY + 1, while to date day 10 of
            // month 5 gives 0 and the list starts with this year.
            int yearAdd;

            //Upcoming year finder
            if (FMM < TMM) {
                yearAdd = 0;
            } else if (FMM == TMM) {
                if (FDD < TDD || FDD == TDD) {
                    yearAdd = 0;
                } else {
                    yearAdd = 1;
                }
            } else {
                yearAdd = 1;
            }
            // Seven consecutive years from FYYYY + yearAdd; every entry keeps the to date's day
            // and month.
            for (int i = 0; i < 7; i++) {

                // The date label joins TDD unpadded, the FindMMMModel text for the raw to-month
                // field text, and the year, separated by two spaces.
                resultDates[i] = TDD + "  " + new FindMMMModel(etTMM.getText().toString()).getMMM() + "  " + (i + yearAdd + FYYYY);
                resultDays[i] = new FindDayModel(TDD, TMM, (i + yearAdd + FYYYY)).getDay();

            }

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

            // Every successful calculation in age mode thus ends by opening the save dialog
            // prefilled with the to date.
            customeSaveDialogBox();

        } else {
            //Making invisible(gone) the upcoming bd list and next bd of day age
            llUpcomingBHolder.setVisibility(View.GONE);
            llNextBDHolder.setVisibility(View.GONE);
            tvAgeHeading.setText(R.string.difference);
        }
    }


    /**
     * Shows a custom confirmation dialog whose texts and button actions depend on requestCode;
     * only ALERTBOXREMOVEPHOTO sets them here.
     */
    private void customAlertDialogBox(int requestCode) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.cdialog_alert_box, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvalertbox_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.tvalertbox_message);
        Button btnYes = (Button) view.findViewById(R.id.btnalertbox_yes);
        Button btnNo = (Button) view.findViewById(R.id.btnalertbox_no);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // Getting the selectable item background
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

            btnYes.setClickable(true);
            btnNo.setClickable(true);

            btnYes.setBackgroundResource(outValue.resourceId);
            btnNo.setBackgroundResource(outValue.resourceId);

        }

        //Creating the alertdialog box for the confirmation
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        //Setting the alertdialog box view
        alertDialogBuilder.setView(view);
        //Set dialog will be closed by touching outside of the dialog
        alertDialogBuilder.setCancelable(true);
        final AlertDialog alertBoxDialog = alertDialogBuilder.create();
        //To remover dialog borders
        alertBoxDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //Showing the alertbox
        alertBoxDialog.show();

        // Texts are set after show; since the dialog is already visible, they replace the layout's
        // defaults on screen.
        if(requestCode == ALERTBOXREMOVEPHOTO){

            tvTitle.setText(R.string.heading_remove_photo);
            tvMessage.setText(R.string.message_remove_photo);
            btnNo.setText(R.string.no);
            btnYes.setText(R.string.yes);

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal clears the shared bitmap, shows the no-image drawable and clears
                    // isImageSelect, so the next tap on the profile picks directly and a save
                    // passes the flag as false.
                    MainActivity.BITMAP = null;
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

    //Retrieve the ads here and show the ads
    private void showAds() {
        // The view is hidden as soon as loading starts and shown only from the ad callbacks:
        // visible on load, open or leaving the app, gone on a failed load or on close.
        AdRequest request = new AdRequest.Builder().build();
        adViewHome.loadAd(request);
        adViewHome.setVisibility(View.GONE);
        adViewHome.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adViewHome.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adViewHome.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                adViewHome.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adViewHome.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adViewHome.setVisibility(View.GONE);
            }
        });
    }

    //Inner class for showing select date dialog fragment
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        //Initializing the dialog here
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            //The date picker takes a zero based month
            return new DatePickerDialog(getActivity(), this, SDFyyyy, SDFmm - 1, SDFdd);
        }

        /**
         * Called by the DatePickerDialog built in onCreateDialog, which opened on SDFyyyy, SDFmm -
         * 1, SDFdd. Adds 1 to the zero-based month, stores the date in the dp fields of the
         * triplet chosen by SDFflag, and writes padded text, e.g. day 4 and month index 0 become
         * "04" and "01". The setText calls fire that triplet's watchers, which recompute the
         * weekday and clear old results. Any other flag value leaves both triplets untouched.
         */
        @Override
        public void onDateSet(DatePicker view, int sy, int sm, int sd) {
            DecimalFormat df = new DecimalFormat("00");
            if (SDFflag == 1) {
                dpFdd = sd;
                dpFmm = sm + 1;
                dpFyyyy = sy;
                etFDD.setText("" + df.format(sd));
                etFMM.setText("" + df.format(sm + 1));
                etFYYYY.setText("" + sy);
            } else if (SDFflag == 2) {
                dpTdd = sd;
                dpTmm = sm + 1;
                dpTyyyy = sy;
                etTDD.setText("" + df.format(sd));
                etTMM.setText("" + df.format(sm + 1));
                etTYYYY.setText("" + sy);
            }
        }
    }
}
