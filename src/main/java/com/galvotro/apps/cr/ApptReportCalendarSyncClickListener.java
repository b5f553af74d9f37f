/*
 * Button callback that closes its dialog and then opens the Google Calendar sync dialog for the
 * appointment report reached through the ApptReport$3 owner.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class ApptReportCalendarSyncClickListener implements MaterialDialog.SingleButtonCallback {
    public final ApptReport$3 owner;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction act) {
        dialog.dismiss();
        ApptReport apptReport = owner.report;
        // The same report object is the context, the holder of the database helper and the holder
        // of android_id.
        Utils.showGoogleCalendarSyncDialog(apptReport, "viewApptReport", apptReport.mDbHelper, owner.report.android_id);
    }

    public ApptReportCalendarSyncClickListener(ApptReport$3 report) {
        this.owner = report;
    }
}
