/*
 * Button callback that closes its dialog and opens the calendar for the report reached through the
 * ApptReport$3 owner, without saving any preference.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class CalendarShowClickListener implements MaterialDialog.SingleButtonCallback {
    public final ApptReport$3 owner;

    @Override
    public final void onClick(MaterialDialog materialDialog, DialogAction action) {
        materialDialog.dismiss();
        ApptReport apptReport = owner.report;
        // The report is both the context and the source of mDbHelper and android_id.
        Utils.showCalendar(apptReport, "viewApptReport", apptReport.mDbHelper, owner.report.android_id);
    }

    public CalendarShowClickListener(ApptReport$3 report) {
        this.owner = report;
    }
}
