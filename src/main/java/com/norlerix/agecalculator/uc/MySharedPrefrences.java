/*
 * Saves and reads one integer, the list sort choice, in a private preferences file. The editor is
 * created once here and reused for every write.
 */
package com.norlerix.agecalculator.uc;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPrefrences {

    private static final String MYPREFSESSION = "MYPREFRENCESESSION", SORTINGLISTBY = "SORTBYLIST";

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public MySharedPrefrences(Context context) {
        sharedPreferences = context.getSharedPreferences(MYPREFSESSION, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void setSortByPref(int SortBy) {
        editor.putInt(SORTINGLISTBY, SortBy);
        // commit writes synchronously, so the new value is stored when this method returns.
        editor.commit();
    }

    public int getSortByPref() {
        // Returns 0 until a sort choice has been saved.
        return sharedPreferences.getInt(SORTINGLISTBY, 0);
    }

}
