/*
 * Runnable that shows a MaterialDialog whose title and content come from resource ids, with one
 * R.string.ok button using the no-op Utils$3$1. It matches Utils$2 except for cancelable.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

final class Utils$3
        implements Runnable
{
    final Activity activity;
    final int titleRes;
    final int contentRes;

    Utils$3(Activity activity, int titleRes, int contentRes)
    {
        this.activity = activity;
        this.titleRes = titleRes;
        this.contentRes = contentRes;
    }

    @Override
    public void run()
    {
        // cancelable(false) stops back-press and outside taps, so the OK button is the only way to
        // close this dialog.
        new MaterialDialog.Builder(activity).title(titleRes).content(contentRes).positiveText(R.string.ok).cancelable(false).onPositive(new Utils$3$1(this)).show();
    }
}
