/*
 * Exercises the age and date-difference calculator on the first pager page: dates are typed into
 * its six fields, Calculate is clicked and the result views are read. The expectations cover the
 * parts, the next-birthday gap, the totals, weekdays, leap years, input clamping, reset, the date
 * picker and the save dialog that appears when From is today.
 */
package com.norlerix.agecalculator.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norlerix.agecalculator.AppTestSupport;
import com.norlerix.agecalculator.R;
import com.norlerix.agecalculator.uc.DateValidationModel;
import com.norlerix.agecalculator.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.TextStyle;
import java.util.Locale;

import static com.norlerix.agecalculator.AppTestSupport.idle;
import static com.norlerix.agecalculator.AppTestSupport.latestDialog;
import static com.norlerix.agecalculator.AppTestSupport.launchMain;
import static com.norlerix.agecalculator.AppTestSupport.pager;
import static com.norlerix.agecalculator.AppTestSupport.text;
import static com.norlerix.agecalculator.AppTestSupport.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalculationFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = launchMain();
        pager(activity).setCurrentItem(0);
        idle();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Both arguments are "dd/mm/yyyy"; From fills the etF fields and To the etT fields.
     */
    private void calculate(String from, String to) {
        String[] f = from.split("/"), t = to.split("/");
        type(R.id.etF_dd, f[0]);
        type(R.id.etF_mm, f[1]);
        type(R.id.etF_yyyy, f[2]);
        type(R.id.etT_dd, t[0]);
        type(R.id.etT_mm, t[1]);
        type(R.id.etT_yyyy, t[2]);
        activity.findViewById(R.id.btnCalculate).performClick();
        idle();
    }

    /**
     * Years, months and days, then next months and days, then the totals.
     */
    private String results() {
        // The seven totals run in this order: years, months, weeks, days, hours, minutes and
        // seconds.
        int[] ids = {R.id.tvARyear, R.id.tvARmonth, R.id.tvARday, R.id.tvNBRmonth, R.id.tvNBRday,
                R.id.tvAIYResult, R.id.tvAIMResult, R.id.tvAIWResult, R.id.tvAIDResult,
                R.id.tvAIHResult, R.id.tvAIMinResult, R.id.tvAISResult};
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(shown(id)).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void differenceBetweenTwoDatesWithWeekdays() {
        // 10/03/2000 plus 30 years, 3 months and 10 days reaches 20/06/2030. The next 10 March
        // falls in 2031: 8 months to 20/02/2031, then 8 days left in February and 10 in March make
        // 18. 11059 days are 1579 whole weeks; 11059 x 24 = 265416 hours, which times 60 and 60
        // again gives the minutes and seconds.
        calculate("20/06/2030", "10/03/2000");
        assertEquals("30 3 10 8 18 30 363 1579 11059 265416 15924960 955497600", results());
        assertEquals("Thursday", shown(R.id.tvFDayOrError));
        assertEquals("Friday", shown(R.id.tvTDayOrError));
        // A From date other than today gives the heading Difference and hides the
        // upcoming-birthday panel.
        assertEquals("Difference", shown(R.id.tvAgeHeading));
        assertEquals(View.GONE, activity.findViewById(R.id.llUpcomingBHolder).getVisibility());
    }

    @Test
    public void dayBorrowsTakeTheRightMonthLength() {
        // Borrowed days use the month being crossed: 16 Dec to 10 Jan takes 15 days of December's
        // 31, plus 10, which makes 25.
        calculate("16/12/2026", "10/01/2000");
        assertEquals("0 25", shown(R.id.tvNBRmonth) + " " + shown(R.id.tvNBRday));
        // 2 months reach 16 Feb 2027, then 12 days left in its 28 days plus 10 make 22.
        calculate("16/12/2026", "10/03/2000");
        assertEquals("2 22", shown(R.id.tvNBRmonth) + " " + shown(R.id.tvNBRday));
        // 26 years reach 20/12/2026, then 11 days of December plus 10 make 21, with no whole
        // month.
        calculate("10/01/2027", "20/12/2000");
        assertEquals("26 0 21", shown(R.id.tvARyear) + " " + shown(R.id.tvARmonth) + " "
                + shown(R.id.tvARday));
        // 31 Jan plus one month lands on 29 Feb 2024, a leap day, and one more day reaches 1 Mar.
        calculate("01/03/2024", "31/01/2000");
        assertEquals("24 1 1", shown(R.id.tvARyear) + " " + shown(R.id.tvARmonth) + " "
                + shown(R.id.tvARday));
        // In a common year, 31 Jan plus one month is 28 Feb, and 1 day reaches 1 Mar.
        calculate("31/01/2023", "01/03/2000");
        assertEquals("1 1", shown(R.id.tvNBRmonth) + " " + shown(R.id.tvNBRday));
    }

    @Test
    public void gregorianLeapYears() {
        // 1900 is divisible by 100 but not by 400, so it has no leap day: 365 + 365 = 730.
        calculate("01/03/1901", "01/03/1899");
        assertEquals("730", shown(R.id.tvAIDResult));
        calculate("16/12/2026", "29/02/1900");
        assertEquals("Invalid date", shown(R.id.tvTDayOrError));
        assertEquals("0", shown(R.id.tvAIDResult));
        calculate("16/12/2026", "29/02/2000");
        // 2000 is divisible by 400, so 29 Feb 2000 exists.
        assertEquals("Tuesday", shown(R.id.tvTDayOrError));
    }

    @Test
    public void fromTodayListsSevenUpcomingBirthdaysAndOffersToSave() {
        LocalDate today = LocalDate.now();
        // Born three days past today's date 30 years ago, so the age is just under 30 and the next
        // birthday is three days away.
        LocalDate born = today.minusYears(30).plusDays(3);
        calculate(String.format("%02d/%02d/%d", today.getDayOfMonth(), today.getMonthValue(),
                today.getYear()), String.format("%02d/%02d/%d", born.getDayOfMonth(),
                born.getMonthValue(), born.getYear()));
        Period age = Period.between(born, today);
        assertEquals("Age", shown(R.id.tvAgeHeading));
        assertEquals(age.getYears() + " " + age.getMonths() + " " + age.getDays(),
                shown(R.id.tvARyear) + " " + shown(R.id.tvARmonth) + " " + shown(R.id.tvARday));
        LocalDate next = born.withYear(today.getYear());
        if (next.isBefore(today)) {
            next = next.plusYears(1);
        }
        String month = new SimpleDateFormat("MMM").format(java.sql.Date.valueOf(next));
        // Only the first and seventh upcoming birthdays are checked, 0 and 6 years after the next
        // one; the day is unpadded and the parts are separated by two spaces.
        int[] dates = {R.id.tvUB_DateOne, R.id.tvUB_DateSeven};
        int[] days = {R.id.tvUB_DayOne, R.id.tvUB_DaySeven};
        int[] years = {0, 6};
        for (int i = 0; i < 2; i++) {
            LocalDate date = next.plusYears(years[i]);
            assertEquals(born.getDayOfMonth() + "  " + month + "  " + date.getYear(), shown(dates[i]));
            assertEquals(date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault()),
                    shown(days[i]));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llUpcomingBHolder).getVisibility());
        // Calculating from today also opens a dialog to save the person, prefilled from the To
        // date with a zero-padded day.
        Dialog saveDialog = latestDialog();
        assertTrue(saveDialog.isShowing());
        assertEquals(String.format("%02d", born.getDayOfMonth()), text(saveDialog, R.id.etSD_dd));
        assertEquals(String.valueOf(born.getYear()), text(saveDialog, R.id.etSD_yyyy));
        AppTestSupport.type(saveDialog, R.id.etds_name, "Ravi");
        AppTestSupport.type(saveDialog, R.id.spnds_category, "Birthday");
        saveDialog.findViewById(R.id.btnds_save).performClick();
        assertEquals("Saved", toastText());
        assertEquals(1, ListFragment.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void invalidDateResetAndTypedDigits() {
        // April has 30 days, so 31/04 is rejected.
        calculate("16/12/2026", "31/04/2001");
        assertEquals("Invalid date", shown(R.id.tvTDayOrError));
        assertFalse(new DateValidationModel("0", "05", "2001").getValid());
        // Digits are normalised as they are typed: one digit gets a leading zero, a day above 31
        // becomes 31 and a month above 12 becomes 12.
        type(R.id.etT_dd, "5");
        assertEquals("05", shown(R.id.etT_dd));
        type(R.id.etT_dd, "45");
        assertEquals("31", shown(R.id.etT_dd));
        type(R.id.etT_mm, "3");
        assertEquals("03", shown(R.id.etT_mm));
        type(R.id.etT_mm, "19");
        assertEquals("12", shown(R.id.etT_mm));
        // Reset puts today into From, clears To and zeroes the results; the part fields show two
        // digits and the totals one.
        activity.findViewById(R.id.btnReset).performClick();
        LocalDate today = LocalDate.now();
        assertEquals(String.valueOf(today.getYear()), shown(R.id.etF_yyyy));
        // The month is compared as a number, so the check holds whether or not the field pads it.
        assertEquals(today.getMonthValue(), Integer.parseInt(shown(R.id.etF_mm)));
        assertEquals("", shown(R.id.etT_dd));
        assertEquals("00 00 00 00 00 0 0 0 0 0 0 0", results());
        assertEquals("Age", shown(R.id.tvAgeHeading));
    }

    @Test
    public void calendarPickerFillsTheToDate() {
        activity.findViewById(R.id.llCalendarButton2).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePickerDialog months start at 0, so 6 is July: 4 July 2001 was a Wednesday.
        picker.updateDate(2001, 6, 4);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("04", shown(R.id.etT_dd));
        assertEquals("07", shown(R.id.etT_mm));
        assertEquals("2001", shown(R.id.etT_yyyy));
        assertEquals("Wednesday", shown(R.id.tvTDayOrError));
    }
}
