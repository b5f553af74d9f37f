package com.galvotro.apps.cr;

/**
 * Shared keys and codes. VIEW_APPT_* are day offsets from today for the appointment report
 * (PRDAP.fetchApptReport); -1 there means the history.
 */
public class Constants {
    public static final int VIEW_APPT_TODAY = 0;
    public static final int VIEW_APPT_TOMORROW = 1;
    public static final int VIEW_APPT_WEEK = 7;
    public static final int VIEW_APPT_MONTH = 30;
    public static final int VIEW_APPT_SIX = 180;
    public static final int VIEW_APPT_YEAR = 365;

    public static final String ADV_SEARCH_DISPLAY_CRITERIA_INTENT_KEY = "com.galvotro.apps.cr.ADV_SEARCH_DISPLAY_CRITERIA";

    /** Key material of the data-migration file cipher (EncDec); placeholder value. */
    public static final String SALT = "SALT";
}
