/*
 * Decides when to ask the user to rate the app and shows that request. The launch count,
 * first-launch time and "don't show again" flag live in the private "rate_app" preferences.
 * app_launched must run on each launch: it bumps the count and records the first launch, then
 * opens the dialog once both thresholds are met. The dialog's buttons share the same preferences
 * editor that app_launched fills. "Rate now" stops all later prompts, while "Later" only closes
 * the dialog, so it comes back on the next qualifying launch.
 */
package com.norlerix.agecalculator.uc;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.norlerix.agecalculator.R;

public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 1;    //Min number of days
    private final static int LAUNCH_UNTIL_PROMPT = 3;   //Min number of launches
    private final static String APP_PACKAGE_NAME = "com.exampledev.agecalculator";

    public static void app_launched(final Context context) {
        // The thread policy is relaxed with permitAll on API levels above Gingerbread; it stays in
        // force on the calling thread after this method returns.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        final SharedPreferences prefs = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
        // Once the flag is set, the method returns before counting, so the launch count stops
        // growing.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        // Launch count and first-launch time go into this one editor and are written together by
        // the commit at the end. The dialog's rate handler later commits through the same editor.
        final SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
        // A stored value of 0 means no first launch has been recorded yet, so the current time is
        // saved as the start.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCH_UNTIL_PROMPT) {
            // With DAYS_UNTIL_PROMPT of 1, this adds 86,400,000 ms. The 24L makes the product
            // long, so larger day counts cannot overflow int. For example, the third launch shows
            // the dialog only if a day has passed since the first.
            if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000 /*milliseconds in a day*/)) {
                showRateDialog(context, editor);
            }
        }
        // show() in showRateDialog does not block, so this commit runs while the dialog is still
        // open.
        editor.commit();
    }

    private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View promptsView = layoutInflater.inflate(R.layout.cdialog_app_rator, null);

        Button btnDialogLater = (Button) promptsView.findViewById(R.id.btnAR_Later);
        Button btnDialogRateNow = (Button) promptsView.findViewById(R.id.btnAP_RateNow);


        // The themed selectableItemBackground gives the custom buttons touch feedback; that
        // attribute needs API 11 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            btnDialogLater.setClickable(true);
            btnDialogRateNow.setClickable(true);
            btnDialogLater.setBackgroundResource(outValue.resourceId);
            btnDialogRateNow.setBackgroundResource(outValue.resourceId);

        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                context);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true);


        final AlertDialog appRaterDialog = alertDialogBuilder.create();
        // A transparent window background lets the inflated layout draw its own shape without the
        // default dialog frame.
        appRaterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        appRaterDialog.show();

        btnDialogRateNow.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // The flag is committed before the store opens, so leaving the app cannot
                        // lose it.
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();

                        Uri uri;
                        Intent goToMarket;
                        // The market scheme opens the store app. If no activity handles it,
                        // ActivityNotFoundException falls through to the store's web page.
                        try {
                            uri = Uri.parse("market://details?id=" + APP_PACKAGE_NAME);
                            goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            uri = Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PACKAGE_NAME);
                            goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(goToMarket);
                        }
                        appRaterDialog.dismiss();
                    }
                });

        // "Later" changes no preference, so each later launch past both thresholds shows the
        // dialog again.
        btnDialogLater.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        appRaterDialog.dismiss();
                    }
                });
    }
}
