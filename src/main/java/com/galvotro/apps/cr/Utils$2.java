/*
 * Runnable that shows a cancelable MaterialDialog whose title and content both come from resource
 * ids, with one R.string.ok button using the no-op Utils$2$1. It differs from Utils$1 only in
 * taking the content as an id instead of a string.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

final class Utils$2
        implements Runnable
{
    final Activity activity;
    final int titleRes;
    final int contentRes;

    Utils$2(Activity activity, int titleRes, int contentRes)
    {
        this.activity = activity;
        this.titleRes = titleRes;
        this.contentRes = contentRes;
    }

    @Override
    public void run()
    {
        // cancelable(true) lets back-press or an outside tap close the dialog as well.
        new MaterialDialog.Builder(activity).title(titleRes).content(contentRes).positiveText(R.string.ok).cancelable(true).onPositive(new Utils$2$1(this)).show();
    }
}
