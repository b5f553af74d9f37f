/*
 * Button callback for the calendar prompt that closes the dialog, saves the "don't show again"
 * flag in private shared preferences and then opens the calendar for the report.
 */
package com.galvotro.apps.cr;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class CalendarDontShowAgainClickListener implements MaterialDialog.SingleButtonCallback {
    public final ApptReport$3 owner;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction act) {
        dialog.dismiss();
        // commit() writes synchronously, so the flag is saved before showCalendar runs.
        owner.report.getSharedPreferences("preferenceDontshowagainCalendarDialog", Context.MODE_PRIVATE).edit().putBoolean("preferenceKeyDontshowagainCalendarDialog", true).commit();
        ApptReport apptReport = owner.report;
        Utils.showCalendar(apptReport, "viewApptReport", apptReport.mDbHelper, owner.report.android_id);
    }

    public CalendarDontShowAgainClickListener(ApptReport$3 report) {
        this.owner = report;
    }

}
