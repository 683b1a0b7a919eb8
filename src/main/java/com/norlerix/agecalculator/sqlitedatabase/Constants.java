/*
 * Names the SQLite database and its schema version, and the member table's columns. It also holds
 * the CREATE statements for that table and for a temporary table with the same column layout, used
 * while upgrading.
 */
package com.norlerix.agecalculator.sqlitedatabase;

public class Constants {
    static final String DATABASE_NAME = "memberage.db";
    /**
     * SQLiteOpenHelper compares this value with the stored version. Raising it makes DBHelper run
     * onUpgrade, which handles stored versions 1 and 2.
     */
    static final int DATABASE_VERSION = 3;

    static final String T1TB_NAME_ONE = "memberlist";
    static final String T1CM_ID = "ID";
    static final String T1CM_NAME = "NAME";
    static final String T1CM_DD = "DD";
    static final String T1CM_MM = "MM";
    static final String T1CM_YYYY = "YYYY";
    static final String T1CM_CATEGORY = "CATEGORY";
    static final String T1CM_MOBILENO = "MOBILENO";
    static final String T1CM_IMAGE = "PIMAGE";
    /**
     * T1TB_NAME_ONE, T1TB_NAME_TWO and T1TB_NAME_UPDATE all name the same memberlist table.
     */
    static final String T1TB_NAME_TWO = "memberlist";
    static final String T1TB_NAME_TEMP = "templist";
    static final String T1TB_NAME_UPDATE = "memberlist";

    static final String CREATE_T1TB_UPDATE = "CREATE TABLE " + T1TB_NAME_UPDATE + " (" +
            T1CM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            T1CM_NAME + " TEXT, " +
            T1CM_DD + " INTEGER, " +
            T1CM_MM + " INTEGER, " +
            T1CM_YYYY + " INTEGER, " +
            T1CM_CATEGORY + " TEXT, " +
            T1CM_MOBILENO + " TEXT, " +
            T1CM_IMAGE + " BLOG)";

    /**
     * The column order matches the main table, so the upgrade copies can read columns by index 0
     * to 7.
     */
    static final String CREATE_T1TB_TEMP = "CREATE TABLE " + T1TB_NAME_TEMP + " (" +
            T1CM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            T1CM_NAME + " TEXT, " +
            T1CM_DD + " INTEGER, " +
            T1CM_MM + " INTEGER, " +
            T1CM_YYYY + " INTEGER, " +
            T1CM_CATEGORY + " TEXT, " +
            T1CM_MOBILENO + " TEXT, " +
            T1CM_IMAGE + " BLOG)";
}
