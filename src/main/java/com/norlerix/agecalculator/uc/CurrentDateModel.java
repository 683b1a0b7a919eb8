/*
 * Takes today's date from the default Calendar once, at construction. Later reads return that
 * snapshot as day, month 1–12 and year.
 */
package com.norlerix.agecalculator.uc;

import java.util.Calendar;

public class CurrentDateModel
{
    private int cdd,cmm,cyyyy;
    public CurrentDateModel() {
        //Getting Today Date
        Calendar cday= Calendar.getInstance();
        setCdd(cday.get(Calendar.DATE));
        // Calendar.MONTH counts January as 0, so adding 1 gives the 1–12 month the other date code
        // expects.
        setCmm(cday.get(Calendar.MONTH) + 1);
        setCyyyy(cday.get(Calendar.YEAR));
    }

    private void setCdd(int cdd) {
        this.cdd = cdd;
    }

    public int getCdd() {
        return cdd;
    }

    private void setCmm(int cmm) {
        this.cmm = cmm;
    }

    public int getCmm() {
        return cmm;
    }

    private void setCyyyy(int cyyyy) {
        this.cyyyy = cyyyy;
    }

    public int getCyyyy() {
        return cyyyy;
    }
}
