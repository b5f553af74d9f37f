/*
 * Click listener that passes its stored activity to Utils.markDMdone. Unlike Utils$31$1, it does
 * not dismiss the dialog itself.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

final class Utils$33
        implements DialogInterface.OnClickListener
{
    final Activity activity;

    Utils$33(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Utils.markDMdone(activity);
    }
}
