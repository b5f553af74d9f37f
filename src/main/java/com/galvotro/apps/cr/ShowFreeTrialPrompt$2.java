/*
 * Buy-now callback of the buy dialog; it hands the dialog and the captured context to
 * gotoMarketForPaidApp, which starts the purchase or opens the store page, then dismisses the
 * dialog.
 */
package com.galvotro.apps.cr;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ShowFreeTrialPrompt$2 implements MaterialDialog.SingleButtonCallback {
    final Context context;

    ShowFreeTrialPrompt$2(Context context1)
    {
        context = context1;
    }

    public void onClick(MaterialDialog dialog, DialogAction dialogaction)
    {
        ShowFreeTrialPrompt.gotoMarketForPaidApp(dialog, context);
    }
}
