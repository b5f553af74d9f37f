/*
 * View click listener that passes its stored dialog, activity, appId and appName to
 * Utils.gotoMarketForPaidAppAndFinishActivity. A View click supplies no dialog, so the dialog has
 * to be captured at construction.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

final class Utils$28
        implements View.OnClickListener
{
    final MaterialDialog dialog;
    final Activity activity;
    final String appId;
    final String appName;

    Utils$28(MaterialDialog dialog, Activity activity, String appId, String appName)
    {
        this.dialog = dialog;
        this.activity = activity;
        this.appId = appId;
        this.appName = appName;
    }

    @Override
    public void onClick(View view)
    {
        Utils.gotoMarketForPaidAppAndFinishActivity(dialog, activity, appId, appName);
    }
}
