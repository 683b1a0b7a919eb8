/*
 * Works out a date's weekday name once, in the constructor, and keeps it for getDay.
 */
package com.norlerix.agecalculator.uc;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FindDayModel {
    private String day;

    /**
     * Gives the weekday name of a date, for example "Wednesday" for 16, 12, 2026, in the default
     * locale. The month runs from 1 to 12.
     */
    public FindDayModel(int dd, int mm, int yyyy) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops today's date and time of day, so the instant is midnight of the given
        // date. Calendar is lenient, so a day of 31 in April rolls over to 1 May.
        calendar.clear();
        calendar.set(yyyy, mm - 1, dd);
        setDay(new SimpleDateFormat("EEEE").format(calendar.getTime()));
    }

    public String getDay() {
        return day;
    }

    private void setDay(String day) {
        this.day = day;
    }
}
