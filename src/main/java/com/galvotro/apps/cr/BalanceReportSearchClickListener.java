/*
 * Button callback that closes its dialog, records "addNewBill" as the action to take after search,
 * and starts search on the balance report.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class BalanceReportSearchClickListener implements MaterialDialog.SingleButtonCallback {
    public final BalanceReport balanceReport;

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        // Set ahead of onSearchRequested, so the action is in SingletonCache before search starts.
        SingletonCache.setRouterActionAfterSearch("addNewBill");
        balanceReport.onSearchRequested();
    }

    public BalanceReportSearchClickListener(BalanceReport balanceReport) {
        this.balanceReport = balanceReport;
    }

}
