/*
 * Button callback that closes its dialog, records the follow-up action "addNewAppointment" and
 * then starts the report's search.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class ApptReportSearchClickListener implements MaterialDialog.SingleButtonCallback {
    public final ApptReport apptReport;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        // Stored before onSearchRequested is called, so the value is already in SingletonCache
        // when the search begins.
        SingletonCache.setRouterActionAfterSearch("addNewAppointment");
        apptReport.onSearchRequested();
    }

    public ApptReportSearchClickListener(ApptReport apptReport) {
        this.apptReport = apptReport;
    }
}
