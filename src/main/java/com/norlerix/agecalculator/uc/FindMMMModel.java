/*
 * Turns a month-number string into the default locale's short month name by parsing with pattern
 * "MM" and formatting with "MMM", e.g. "3" becomes "Mar".
 */
package com.norlerix.agecalculator.uc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FindMMMModel {
    private String MMM;
    public FindMMMModel(String mm) {
        Date newDate = null;
        SimpleDateFormat spf = new SimpleDateFormat("MM");
        try {
            newDate = spf.parse(mm);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        spf = new SimpleDateFormat("MMM");
        setMMM(spf.format(newDate));
    }

    public String getMMM() {
        return MMM;
    }

    private void setMMM(String MMM) {
        this.MMM = MMM;
    }
}
