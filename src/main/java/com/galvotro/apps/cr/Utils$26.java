/*
 * Button callback that opens a follow-up MaterialDialog, titled beforeIBuyTitle and showing
 * upgradeCancelMessage, then dismisses the dialog that was clicked.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

final class Utils$26
        implements MaterialDialog.SingleButtonCallback
{
    final Activity activity;

    Utils$26(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action)
    {
        Activity context = activity;
        // cancelable(false) leaves only the two buttons to close it: send_email goes to
        // ContactUsOnCancel$2 and cancel to ContactUsOnCancel$1, both given the same activity.
        new MaterialDialog.Builder(context).title(R.string.beforeIBuyTitle).content(R.string.upgradeCancelMessage).positiveText(R.string.send_email).negativeText(R.string.cancel).cancelable(false).onPositive(new ContactUsOnCancel$2(context)).onNegative(new ContactUsOnCancel$1(context)).show();
        dialog.dismiss();
    }
}
