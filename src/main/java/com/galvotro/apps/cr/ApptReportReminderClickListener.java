/*
 * Button callback that closes its dialog and then opens the automatic SMS appointment reminder
 * settings dialog for the report reached through the ApptReport$3 reference.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class ApptReportReminderClickListener implements MaterialDialog.SingleButtonCallback {
    public final ApptReport$16 apptReport;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        ApptReport outerReport = apptReport.report;
        // The screen tag here starts with a slash, unlike the calendar callbacks, which pass
        // "viewApptReport".
        Utils.showAutomaticSMSApptReminderSettingDialog(outerReport, "/viewApptReportScreen", outerReport.mDbHelper, apptReport.report.android_id);
    }

    public ApptReportReminderClickListener(ApptReport$16 apptReport) {
        this.apptReport = apptReport;
    }
}
