/*
 * Plain data record for one member row, with comparators the list can be sorted by. Date parts,
 * name, category and image come from the stored row. The total age in days and the days to the
 * next occasion are set by the caller. Only the comparators read those two totals, since their
 * getters are private.
 */
package com.norlerix.agecalculator.recyclerviewmemberlist;

import android.os.Build;

import java.util.Comparator;

public class ListModel {
    /**
     * Sorts by String.compareTo, so it is case-sensitive and "Zoe" sorts before "adam".
     */
    public static final Comparator<ListModel> BY_NAME_ALPHABETICAL = new Comparator
            <ListModel>() {
        @Override
        public int compare(ListModel o1, ListModel o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    /**
     * The arguments are swapped so the larger day count comes first, for example 12000 days before
     * 9000. Long.compare needs API 19, so older devices box the values and use compareTo, which
     * gives the same sign.
     */
    public static final Comparator<ListModel> BY_AGE_DESCENDING = new Comparator
            <ListModel>() {
        @Override
        public int compare(ListModel o1, ListModel o2) {
            int sf;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                sf = Long.compare(o2.getTotalAgeDays(), o1.getTotalAgeDays());
            } else {
                Long age1 = o1.getTotalAgeDays();
                Long age2 = o2.getTotalAgeDays();
                sf = age2.compareTo(age1);
            }
            return sf;
        }
    };

    /**
     * Ascending order: a member whose next occasion is 5 days away sorts before one 40 days away.
     * Totals that were never set stay 0 and sort ahead of any positive count.
     */
    public static final Comparator<ListModel> BY_NextBD_ASCENDING = new Comparator
            <ListModel>() {
        @Override
        public int compare(ListModel o1, ListModel o2) {
            int sf;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                sf = Integer.compare(o1.getTotalNextBDDays(), o2.getTotalNextBDDays());
            } else {
                Integer age1 = o1.getTotalNextBDDays();
                Integer age2 = o2.getTotalNextBDDays();
                sf = age1.compareTo(age2);
            }
            return sf;
        }
    };

    private int Lid;
    private String Name;
    private int DD;
    private int MM;
    private int YYYY;
    private String Category;
    private byte[] Image;
    /**
     * Both totals default to 0 until their setters run.
     */
    private long TotalAgeDays;
    private int TotalNextBDDays;

    int getLid() {
        return Lid;
    }

    public void setLid(int lid) {
        Lid = lid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    int getDD() {
        return DD;
    }

    public void setDD(int DD) {
        this.DD = DD;
    }

    int getMM() {
        return MM;
    }

    public void setMM(int MM) {
        this.MM = MM;
    }

    int getYYYY() {
        return YYYY;
    }

    public void setYYYY(int YYYY) {
        this.YYYY = YYYY;
    }

    String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public byte[] getImage() {
        return Image;
    }

    public void setImage(byte[] image) {
        Image = image;
    }

    private long getTotalAgeDays() {
        return TotalAgeDays;
    }

    public void setTotalAgeDays(long totalAgeDays) {
        TotalAgeDays = totalAgeDays;
    }

    private int getTotalNextBDDays() {
        return TotalNextBDDays;
    }

    public void setTotalNextBDDays(int totalNextBDDays) {
        TotalNextBDDays = totalNextBDDays;
    }
}
