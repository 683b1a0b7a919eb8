/*
 * Inserts a member and opens SelectedMDetailsActivity on it, then checks the age figures, upcoming
 * dates, wish panel, call, SMS and share intents, and the edit and delete menu actions. Expected
 * values are worked out with java.time from the same dates, so the assertions hold on whatever day
 * the tests run. shown joins several TextViews with single spaces. click returns the intent a tap
 * started, or null when it started none.
 */
package com.norlerix.agecalculator.ui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.norlerix.agecalculator.R;
import com.norlerix.agecalculator.fragments.ListFragment;
import com.norlerix.agecalculator.sqlitedatabase.DBAdapter;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.norlerix.agecalculator.AppTestSupport.details;
import static com.norlerix.agecalculator.AppTestSupport.insertMember;
import static com.norlerix.agecalculator.AppTestSupport.latestDialog;
import static com.norlerix.agecalculator.AppTestSupport.launchMain;
import static com.norlerix.agecalculator.AppTestSupport.text;
import static com.norlerix.agecalculator.AppTestSupport.toastText;
import static com.norlerix.agecalculator.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberDetailsTest {

    /**
     * Needs at least one id: substring(1) drops the leading space, and on an empty builder it
     * would throw.
     */
    private static String shown(SelectedMDetailsActivity activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) texts.append(' ').append(((TextView) activity.findViewById(id)).getText());
        return texts.substring(1);
    }

    private static Intent click(SelectedMDetailsActivity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent, so two clicks in one statement each get
        // their own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String weekday(LocalDate date) {
        // Formats in the default locale, which the weekday text on screen is compared against.
        return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault());
    }

    @Test
    public void detailsShowAgeNextTotalsUpcomingDatesAndCallSmsShare() {
        // August follows a 31-day month, so java.time counts the days to it as the app does.
        LocalDate birth = LocalDate.of(2000, 8, 10), today = LocalDate.now();
        // The next birthday is this year's date unless that has already passed. On the birthday
        // itself, next equals today and the time to it is zero.
        LocalDate next = birth.withYear(today.getYear());
        if (next.isBefore(today)) next = next.plusYears(1);
        Period age = Period.between(birth, today), toNext = Period.between(today, next);
        // Total days since birth drive the weeks and seconds totals below.
        long days = ChronoUnit.DAYS.between(birth, today);
        SelectedMDetailsActivity activity = details(insertMember("Asha", 10, 8, 2000, "Birthday",
                "9876543210", null));

        assertEquals("Asha", activity.getSupportActionBar().getTitle().toString());
        // 10 August 2000 was a Thursday; the date text carries two spaces after the comma.
        assertEquals("Asha 9876543210 Date of Birth Thursday,  10 Aug 2000 Age", shown(activity,
                R.id.tvMDit_Name, R.id.tvMDit_Mobileno, R.id.tvMDit_Category, R.id.tvMDit_Date,
                R.id.tvMDit_AgeHeading));
        // Age is years, months and days as Period.between counts them.
        assertEquals(age.getYears() + " " + age.getMonths() + " " + age.getDays(),
                shown(activity, R.id.tvMDit_ARyear, R.id.tvMDit_ARmonth, R.id.tvMDit_ARday));
        assertEquals(toNext.getMonths() + " " + toNext.getDays(),
                shown(activity, R.id.tvMDit_NBRmonth, R.id.tvMDit_NBRday));
        // Months come from Period.toTotalMonths. Weeks are whole weeks by integer division, so
        // 7003 days give 1000 weeks, and seconds are days times 86400.
        assertEquals(age.toTotalMonths() + " " + days / 7 + " " + days + " " + days * 86400,
                shown(activity, R.id.tvMDit_AIMResult, R.id.tvMDit_AIWResult, R.id.tvMDit_AIDResult,
                        R.id.tvMDit_AISResult));
        // The upcoming list shows the first and the seventh coming birthdays, six years apart,
        // each with its weekday.
        assertEquals("10  Aug  " + next.getYear() + " " + weekday(next) + " 10  Aug  "
                        + (next.getYear() + 6) + " " + weekday(next.plusYears(6)),
                shown(activity, R.id.tvUC_DateOne, R.id.tvUC_DayOne, R.id.tvUC_DateSeven,
                        R.id.tvUC_DaySeven));
        // The wish panel shows only when today is the birthday.
        assertEquals(next.equals(today) ? View.VISIBLE : View.GONE,
                activity.findViewById(R.id.cvMDit_WishPanel).getVisibility());

        Intent call = click(activity, R.id.imgMDit_Call), sms = click(activity, R.id.imgMDit_SMS);
        // The dial number gains a leading 0, while the SMS address keeps the stored number
        // unchanged.
        assertEquals(Intent.ACTION_DIAL + " tel:09876543210", call.getAction() + " " + call.getData());
        assertEquals(Intent.ACTION_VIEW + " sms:9876543210", sms.getAction() + " " + sms.getData());
        Intent share = click(activity, R.id.imgMDit_Share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String sent = share.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start of the shared text is fixed; on failure, the assertion message shows the
        // full text.
        assertTrue(sent, sent.startsWith("Name :\n   Asha\nContact No :\n   9876543210\n"
                + "Date of Birth :\n   Thursday,  10 Aug 2000\n"));
    }

    @Test
    public void anniversaryOnItsDayShowsWishPanelAndNoContactBlocksCalls() {
        // A date exactly 20 years back makes today the anniversary, so every age and time-to-next
        // figure is zero except the 20 years.
        LocalDate day = LocalDate.now().minusYears(20);
        SelectedMDetailsActivity activity = details(insertMember("Ravi", day.getDayOfMonth(),
                day.getMonthValue(), day.getYear(), "Anniversary", "", null));

        // An empty number shows as "No contact". The category switches the headings from birth and
        // age to anniversary.
        assertEquals("No contact Date of Anniversary Anniversary Next Anniversary", shown(activity,
                R.id.tvMDit_Mobileno, R.id.tvMDit_Category, R.id.tvMDit_AgeHeading,
                R.id.tvMDit_NextCategory));
        assertEquals("20 0 0 0 0", shown(activity, R.id.tvMDit_ARyear, R.id.tvMDit_ARmonth,
                R.id.tvMDit_ARday, R.id.tvMDit_NBRmonth, R.id.tvMDit_NBRday));
        // On the day itself, the first upcoming date is this year's.
        assertTrue(shown(activity, R.id.tvUC_DateOne).endsWith("  " + LocalDate.now().getYear()));
        View panel = activity.findViewById(R.id.cvMDit_WishPanel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Today's his/her Anniversary", shown(activity, R.id.tvMDit_WishTitle));

        // With no number, the call tap shows a toast and starts nothing, and the SMS tap starts
        // nothing either.
        assertNull(click(activity, R.id.imgMDit_Call));
        assertEquals("No contact number", toastText());
        assertNull(click(activity, R.id.imgMDit_SMS));
        // The wish panel itself is clickable and shares a greeting naming the member and the
        // category.
        Intent wish = click(activity, R.id.cvMDit_WishPanel);
        assertEquals(Intent.ACTION_SEND, wish.getAction());
        assertTrue(wish.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "Hi, Ravi\n\nMany many happy returns of the day.\nHappy Anniversary!\n"));
        activity.findViewById(R.id.tvMDit_WishClose).performClick();
        // The close control hides the panel.
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void editMenuChecksInputThenUpdatesMemberAndReloadsScreenAndList() {
        // MainActivity is launched first so that ListFragment.recyclerView exists for the reload
        // check at the end.
        launchMain();
        SelectedMDetailsActivity activity = details(insertMember("Asha", 10, 8, 2000, "Birthday",
                "9876543210", null));
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        Dialog dialog = latestDialog();
        // The edit dialog is prefilled from the stored row, and the month shows as 8, not 08.
        assertEquals("10 8 2000 Asha Birthday 9876543210", text(dialog, R.id.etSD_dd) + " "
                + text(dialog, R.id.etSD_mm) + " " + text(dialog, R.id.etSD_yyyy) + " "
                + text(dialog, R.id.etds_name) + " " + text(dialog, R.id.spnds_category) + " "
                + text(dialog, R.id.etds_mobileno));

        type(dialog, R.id.etSD_dd, "31");
        type(dialog, R.id.etSD_mm, "09");
        type(dialog, R.id.etds_name, "Asha Rao");
        dialog.findViewById(R.id.btnds_save).performClick();
        // September has 30 days, so 31/09 is rejected while the dialog keeps the other edits.
        assertEquals("Invalid date", text(dialog, R.id.tvSDDayOrError));
        type(dialog, R.id.etSD_dd, "11");
        dialog.findViewById(R.id.btnds_save).performClick();
        // Only the day is corrected; the typed month and name are kept and saved together.
        assertEquals("Updated", toastText());
        assertFalse(dialog.isShowing());

        Cursor row = new DBAdapter(activity).openDB().getAllData();
        assertTrue(row.moveToFirst());
        assertEquals("Asha Rao 11 9 2000 Birthday 9876543210", row.getString(1) + " " + row.getInt(2)
                + " " + row.getInt(3) + " " + row.getInt(4) + " " + row.getString(5) + " "
                + row.getString(6));
        row.close();
        assertEquals("Asha Rao", activity.getSupportActionBar().getTitle().toString());
        // The screen reloads after the update, so title and date show the new values; 11 September
        // 2000 was a Monday.
        assertEquals("Asha Rao Monday,  11 Sep 2000", shown(activity, R.id.tvMDit_Name, R.id.tvMDit_Date));
        // The list was empty when MainActivity started.
        assertEquals(1, ListFragment.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void deleteMenuAsksThenRemovesMemberReloadsListAndFinishes() {
        // The member is inserted before MainActivity starts, so the list opens with one item and
        // is visible.
        long id = insertMember("Asha", 10, 8, 2000, "Birthday", "", null);
        launchMain();
        assertEquals(View.VISIBLE, ListFragment.recyclerView.getVisibility());
        SelectedMDetailsActivity activity = details(id);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        Dialog dialog = latestDialog();
        assertEquals("Delete member", text(dialog, R.id.tvalertbox_title));
        // Yes on the confirmation dialog performs the delete.
        dialog.findViewById(R.id.btnalertbox_yes).performClick();

        assertEquals("Deleted", toastText());
        assertTrue(activity.isFinishing());
        assertEquals(0, new DBAdapter(activity).openDB().getAllData().getCount());
        // With no members left, the list is hidden rather than shown empty.
        assertEquals(View.GONE, ListFragment.recyclerView.getVisibility());
    }
}
