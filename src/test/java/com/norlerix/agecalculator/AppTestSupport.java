/*
 * Gathers the helpers that the Robolectric tests share: launching MainActivity and the details
 * screen, running the main looper so that posted work finishes before assertions, reading the
 * latest toast and dialog, filling dialog fields, and writing members straight into the database
 * through DBAdapter.
 */
package com.norlerix.agecalculator;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norlerix.agecalculator.sqlitedatabase.DBAdapter;
import com.norlerix.agecalculator.ui.MainActivity;
import com.norlerix.agecalculator.ui.SelectedMDetailsActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the app's start, its toasts and dialogs, and members in its database.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts MainActivity as the launcher would, with the once-a-process rater flag cleared.
     */
    public static MainActivity launchMain() {
        // The flag is static, so without this it would carry over from an earlier launch in the
        // same test process.
        MainActivity.appraterFlag = 0;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs create, start and resume; idle then runs whatever those posted to the main
        // looper.
        idle();
        return activity;
    }

    public static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.viewpager);
    }

    public static void idle() {
        // Only tasks that are already due are run; delayed work waits for settle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets animations, such as the drawer's and the button's, run to their end.
     */
    public static void settle() {
        // Moving the clock on by one second also runs everything posted with a shorter delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The text of the latest custom toast (MyUtility.customToast).
     */
    public static String toastText() {
        idle();
        // The message is read from tvToast_message inside the toast's own view, which only the
        // app's custom toast has.
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.tvToast_message)).getText().toString();
    }

    public static Dialog latestDialog() {
        idle();
        // The returned dialog may already be dismissed, so callers check isShowing themselves.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * setText fires the field's TextWatchers just as typing would, so any formatting the screen
     * applies still runs.
     */
    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static long insertMember(String name, int dd, int mm, int yyyy, String category,
                                    String mobile, byte[] image) {
        DBAdapter dbAdapter = new DBAdapter(RuntimeEnvironment.getApplication());
        dbAdapter.openDB();
        // Every call opens and closes its own adapter; the value returned is the new row's id.
        long id = dbAdapter.insertData(name, dd, mm, yyyy, category, mobile, image);
        dbAdapter.close();
        return id;
    }

    /**
     * Opens the details of member id as the list does.
     */
    public static SelectedMDetailsActivity details(long id) {
        SelectedMDetailsActivity activity = Robolectric.buildActivity(SelectedMDetailsActivity.class,
                new Intent().putExtra("itemId", (int) id)).setup().get();
        idle();
        return activity;
    }
}
