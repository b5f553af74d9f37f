/*
 * Runnable that shows a MaterialDialog with the stored title id, the plain string message and one
 * R.string.ok button, which uses the no-op Utils$1$1. Dialogs must be shown on the UI thread, so
 * callers can post this Runnable there.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

final class Utils$1
        implements Runnable
{
    final Activity activity;
    final int titleRes;
    final String message;

    Utils$1(Activity activity, int titleRes, String message)
    {
        this.activity = activity;
        this.titleRes = titleRes;
        this.message = message;
    }

    @Override
    public void run()
    {
        // cancelable(true) also lets back-press or an outside tap close the dialog.
        new MaterialDialog.Builder(activity).title(titleRes).content(message).positiveText(R.string.ok).cancelable(true).onPositive(new Utils$1$1(this)).show();
    }
}
