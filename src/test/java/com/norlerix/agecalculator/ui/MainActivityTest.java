/*
 * Drives the launched main screen through Robolectric: tabs and FAB, the add-member dialog and its
 * checks, menu and drawer navigation, the two-press exit and the rating prompt. Every test starts
 * from a fresh activity made in setUp. Results are read from toasts, started intents, shared
 * preferences and the database through DBAdapter.
 */
package com.norlerix.agecalculator.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norlerix.agecalculator.R;
import com.norlerix.agecalculator.fragments.ListFragment;
import com.norlerix.agecalculator.notificationservice.SettingActivity;
import com.norlerix.agecalculator.sqlitedatabase.DBAdapter;
import com.norlerix.agecalculator.uc.AppRater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.norlerix.agecalculator.AppTestSupport.launchMain;
import static com.norlerix.agecalculator.AppTestSupport.latestDialog;
import static com.norlerix.agecalculator.AppTestSupport.pager;
import static com.norlerix.agecalculator.AppTestSupport.settle;
import static com.norlerix.agecalculator.AppTestSupport.text;
import static com.norlerix.agecalculator.AppTestSupport.toastText;
import static com.norlerix.agecalculator.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // Each test gets its own activity from the shared launchMain helper.
        activity = launchMain();
    }

    @Test
    public void startShowsTabsOnPagerWithFabOnListTabAndCountsTheLaunch() {
        assertTrue(activity.findViewById(R.id.toolbar) instanceof Toolbar);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Calculation", tabs.getTabAt(0).getText().toString());
        assertEquals("List", tabs.getTabAt(1).getText().toString());
        // The pager opens on the list tab, index 1, where the FAB is visible; on the calculation
        // tab it is hidden.
        assertEquals(1, pager(activity).getCurrentItem());
        FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        pager(activity).setCurrentItem(0);
        settle();
        assertFalse(fab.isShown());
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_about_us).isVisible());
        // One launch has been counted in the "rate_app" preferences by the time the activity is
        // up. AppRater reads this same store in the last test.
        assertEquals(1, activity.getSharedPreferences("rate_app", 0).getLong("launch_count", 0));
    }

    @Test
    public void fabDialogSavesMemberAndAppendsItToList() {
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = latestDialog();
        type(dialog, R.id.etSD_dd, "10");
        type(dialog, R.id.etSD_mm, "03");
        type(dialog, R.id.etSD_yyyy, "2000");
        // The weekday line updates as the date is typed: 10 March 2000 fell on a Friday.
        assertEquals("Friday", text(dialog, R.id.tvSDDayOrError));
        dialog.findViewById(R.id.btnds_save).performClick();
        // Save checks the name before the category. Each press reports only the first missing
        // field, and the dialog stays open until both are filled.
        assertEquals("Enter name", toastText());
        type(dialog, R.id.etds_name, "Asha");
        dialog.findViewById(R.id.btnds_save).performClick();
        assertEquals("Select category", toastText());
        type(dialog, R.id.spnds_category, "Birthday");
        type(dialog, R.id.etds_mobileno, "9876543210");
        dialog.findViewById(R.id.btnds_save).performClick();
        // The checks do not require the mobile number, but once typed it is stored as given.
        assertEquals("Saved", toastText());
        assertFalse(dialog.isShowing());

        DBAdapter dbAdapter = new DBAdapter(activity).openDB();
        Cursor cursor = dbAdapter.getAllData();
        assertTrue(cursor.moveToFirst());
        assertEquals("Asha", cursor.getString(1));
        assertEquals(10, cursor.getInt(2));
        assertEquals(3, cursor.getInt(3));
        assertEquals(2000, cursor.getInt(4));
        assertEquals("Birthday", cursor.getString(5));
        assertEquals("9876543210", cursor.getString(6));
        // No photo was picked in the dialog, so the image column stays null.
        assertNull(cursor.getBlob(7));
        cursor.close();
        dbAdapter.close();
        RecyclerView list = ListFragment.recyclerView;
        // ListFragment.recyclerView is a static field, so its adapter count shows that the saved
        // member was appended without reopening the screen.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void saveDialogRejectsDayPastMonthEnd() {
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = latestDialog();
        type(dialog, R.id.etSD_dd, "31");
        type(dialog, R.id.etSD_mm, "02");
        // 2001 is not a leap year, so February has 28 days. Day 31 fails even though each field is
        // in range on its own.
        type(dialog, R.id.etSD_yyyy, "2001");
        type(dialog, R.id.etds_name, "Asha");
        dialog.findViewById(R.id.btnds_save).performClick();
        assertEquals("Invalid date", text(dialog, R.id.tvSDDayOrError));
        // An invalid date shows its error in the weekday line, and the dialog stays open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void menuOpensSettingsStoreAboutAndExits() {
        // Each clickMenuItem is followed by getNextStartedActivity, which consumes that intent, so
        // every assertion sees only the intent its own click started.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_rate_it);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Rate it opens the app's store page through a market URI rather than a web link.
        assertEquals("market://details?id=com.norlerix.agecalculator", store.getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_about_us);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        // The home (up) item in AboutUsActivity finishes it.
        shadowOf(aboutUs).clickMenuItem(android.R.id.home);
        assertTrue(aboutUs.isFinishing());
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // The drawer's settings item is called directly on the listener and leads to the same
        // SettingActivity as the overflow menu.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_settings));
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        // Exit finishes the activity directly, without the two-press rule.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesDrawerThenNeedsTwoPresses() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer slides shut as it is drawn, which Robolectric doesn't do: the branch shows in
        // the missing toast.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // With the drawer shut, the first back press only warns; the activity finishes only on the
        // second.
        assertEquals("Touch again to exit", toastText());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void raterAsksAfterThreeLaunchesAndADayThenRateNowOpensStore() {
        SharedPreferences prefs = activity.getSharedPreferences("rate_app", 0);
        // Starts from one counted launch with the first launch two days back (86400000 ms per
        // day). The waiting period has passed, so only the launch count holds the prompt back.
        prefs.edit().putLong("launch_count", 1)
                .putLong("date_first_launch", System.currentTimeMillis() - 2 * 86400000L).commit();
        AppRater.app_launched(activity);
        // The first call brings the count to 2, below the three launches needed, so no dialog
        // appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppRater.app_launched(activity);
        // The second call reaches 3 and the prompt appears.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnAP_RateNow).performClick();
        // Rate now sets dontshowagain so that later launches skip the prompt, then opens the store
        // and dismisses the dialog.
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertEquals("market://details?id=com.exampledev.agecalculator",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }
}
