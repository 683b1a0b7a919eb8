/*
 * Parses day, month and year text and records whether together they form a real calendar date.
 */
package com.norlerix.agecalculator.uc;

public class DateValidationModel {
    /**
     * The field is static, so every instance shares one result, and getValid returns whatever the
     * most recent construction stored.
     */
    private static Boolean isValid;

    /**
     * parseInt throws NumberFormatException for empty or non-numeric text. A day below 1, a month
     * outside 1 to 12, or a day past that month's length, gives false.
     */
    public DateValidationModel(String DV, String MV, String YV) {
        int DD, MM, YYYY;
        DD = Integer.parseInt(DV);
        MM = Integer.parseInt(MV);
        // The year has no range check: 0 and negative years pass. In Java -4 % 4 is 0, so -4
        // counts as a leap year.
        YYYY = Integer.parseInt(YV);

        // Checking DD < 1 first rejects 0 and negative days before any month branch can accept
        // them.
        if (DD < 1)
            setValid(false);
        else if ((MM == 1) && (DD <= 31))
            setValid(true);
        else if (MM == 2) {
            // Gregorian leap years allow 29 February: 2000 does, 1900 does not.
            if ((YYYY % 4 == 0 && YYYY % 100 != 0) || (YYYY % 400 == 0)) {
                // Leap years allow 29 February: 2000 qualifies, while 1900 takes the 28-day
                // branch.
                if (DD <= 29)
                    setValid(true);
                else
                    setValid(false);
            } else {
                if (DD <= 28)
                    setValid(true);
                else
                    setValid(false);
            }
        } else if ((MM == 3) && (DD <= 31))
            setValid(true);
        else if ((MM == 4) && (DD <= 30))
            setValid(true);
        else if ((MM == 5) && (DD <= 31))
            setValid(true);
        else if ((MM == 6) && (DD <= 30))
            setValid(true);
        else if ((MM == 7) && (DD <= 31))
            setValid(true);
        else if ((MM == 8) && (DD <= 31))
            setValid(true);
        else if ((MM == 9) && (DD <= 30))
            setValid(true);
        else if ((MM == 10) && (DD <= 31))
            setValid(true);
        else if ((MM == 11) && (DD <= 30))
            setValid(true);
        else if ((MM == 12) && (DD <= 31))
            setValid(true);
        else
            setValid(false);
    }

    /**
     * Returns the shared Boolean, which is null until some instance has been constructed.
     */
    public Boolean getValid() {
        return isValid;
    }

    private void setValid(Boolean valid) {
        isValid = valid;
    }
}
