/*
 * Runnable that, when run, shows a MaterialDialog with an error icon, a title and message from
 * string resources, and OK and Cancel buttons. OK opens PatientManagement through Utils$55$2,
 * Cancel runs the no-op Utils$55$1, and cancelable(true) lets back or an outside tap dismiss it.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

final class Utils$55 implements Runnable {
    final Activity val$activity;

    Utils$55(Activity activity) {
        this.val$activity = activity;
    }

    @Override
    public void run() {
        (new MaterialDialog.Builder(this.val$activity)).icon(this.val$activity.getDrawable(R.drawable.ic_error_outline_black_24dp)).title(R.string.gotoHomeAndBuyTitle).content(R.string.gotoHomeAndBuyMessage).positiveText(R.string.ok).negativeText(R.string.cancel).cancelable(true).onPositive(new Utils$55$2(this)).onNegative(new Utils$55$1(this)).show();
    }
}
