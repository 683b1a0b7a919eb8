/*
 * Tests the member list against rows written straight into the database: the panel shown when the
 * list is empty, the texts and icon each row binds, a row click opening the details screen, and
 * the four sort orders picked from the menu and saved in preferences.
 */
package com.norlerix.agecalculator.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norlerix.agecalculator.R;
import com.norlerix.agecalculator.uc.MySharedPrefrences;
import com.norlerix.agecalculator.ui.MainActivity;
import com.norlerix.agecalculator.ui.SelectedMDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Period;

import static com.norlerix.agecalculator.AppTestSupport.insertMember;
import static com.norlerix.agecalculator.AppTestSupport.latestDialog;
import static com.norlerix.agecalculator.AppTestSupport.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentTest {
    private final LocalDate today = LocalDate.now();
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = launchMain();
    }

    /**
     * Binds the row at position through the list's adapter.
     */
    @SuppressWarnings("unchecked")
    private View row(int position) {
        // The holder is created and bound by hand, so any position can be read without the
        // RecyclerView laying it out.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcvList);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String row(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void insert(String name, LocalDate date, String category) {
        // Members are stored with an empty mobile number and no image.
        insertMember(name, date.getDayOfMonth(), date.getMonthValue(), date.getYear(), category,
                "", null);
    }

    @Test
    public void emptyListShowsRetryPanelAndRetryShowsRows() {
        // No members exist at launch, so the retry panel is shown and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llRecordReFind).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rcvList).getVisibility());
        LocalDate newYear = LocalDate.of(2000, 1, 1);
        // Insertion order: a past birthday, an anniversary whose day is today, and a birth date
        // still in the future.
        insert("Jan", newYear, "Birthday");
        insert("Day", today.withYear(1990), "Anniversary");
        insert("Kid", LocalDate.of(2099, 5, 1), "Birthday");
        // Retry reloads from the database, picking up the rows inserted above.
        activity.findViewById(R.id.btnReFindD).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rcvList).getVisibility());
        assertEquals("Jan", row(0, R.id.tvNamelv));
        // The date is shown as d/m/yyyy without zero padding.
        assertEquals("Birthday : 1/1/2000", row(0, R.id.tvDatelv));
        assertEquals(Period.between(newYear, today).getYears() + " years old",
                row(0, R.id.tvYearOldlv));
        // The next 1 January is next year's, unless today is 1 January; then the gap is zero and
        // the row shows the wish text.
        LocalDate next = newYear.withYear(today.getYear() + (today.getDayOfYear() == 1 ? 0 : 1));
        Period toNext = Period.between(today, next);
        assertEquals(toNext.isZero() ? "Wish him/her the best!" : "Next Birthday : "
                + toNext.getMonths() + " Months  " + toNext.getDays() + " Days",
                row(0, R.id.tvNextDatelv));
        // A member whose day is today gets the wish text and a visible imgBirthDayIcom, whatever
        // the category.
        assertEquals("Wish him/her the best!", row(1, R.id.tvNextDatelv));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.imgBirthDayIcom).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.imgBirthDayIcom).getVisibility());
        // A birth date still ahead shows years remaining instead of years old.
        assertEquals(Period.between(today, LocalDate.of(2099, 5, 1)).getYears()
                + " years remaining", row(2, R.id.tvYearOldlv));

        row(2).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectedMDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The third row inserted into a fresh table has id 3, and the click passes that as itemId.
        assertEquals(3, details.getIntExtra("itemId", 0));
    }

    private void sortBy(int radio) {
        // clickMenuItem fires the sort item as if it were chosen; checking a radio button then
        // closes the dialog by itself.
        shadowOf(activity).clickMenuItem(R.id.action_sort_by);
        Dialog dialog = latestDialog();
        ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        assertFalse(dialog.isShowing());
    }

    private String names() {
        return row(0, R.id.tvNamelv) + " " + row(1, R.id.tvNamelv) + " " + row(2, R.id.tvNamelv);
    }

    @Test
    public void sortByNameAgeUpcomingAndDefaultIsSavedAndApplied() {
        insert("Zed", today.withYear(1995), "Birthday");
        insert("amy", today.plusDays(100).withYear(1980), "Birthday");
        insert("Bob", today.plusDays(10).withYear(2005), "Birthday");
        // The rows were written without going through the fragment, so loadData reloads them
        // before sorting.
        ListFragment.loadData();
        MySharedPrefrences prefs = new MySharedPrefrences(activity);

        sortBy(R.id.rbSB_name);
        assertEquals(1, prefs.getSortByPref());
        // The name order is case-sensitive: upper-case "B" and "Z" sort before lower-case "a".
        assertEquals("Bob Zed amy", names());
        sortBy(R.id.rbSB_age);
        assertEquals(2, prefs.getSortByPref());
        // Age puts the oldest first: 1980, 1995, 2005.
        assertEquals("amy Zed Bob", names());
        sortBy(R.id.rbSB_upcoming);
        assertEquals(3, prefs.getSortByPref());
        // Upcoming orders by days to the next birthday: today, 10 days, 100 days.
        assertEquals("Zed Bob amy", names());
        sortBy(R.id.rbSB_default);
        assertEquals(0, prefs.getSortByPref());
        // Default keeps insertion order.
        assertEquals("Zed amy Bob", names());
    }
}
