/*
 * Click listener on the buy message text in the buy dialog's custom view; tapping it runs the same
 * gotoMarketForPaidApp path as the buy-now button.
 */
package com.galvotro.apps.cr;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

final class ShowFreeTrialPrompt$3 implements android.view.View.OnClickListener {
    final MaterialDialog dialog;

    ShowFreeTrialPrompt$3(MaterialDialog dialog1, Context context1)
    {
        dialog = dialog1;
        context = context1;
    }

    public void onClick(View view)
    {
        ShowFreeTrialPrompt.gotoMarketForPaidApp(dialog, context);
    }

    final Context context;
}
