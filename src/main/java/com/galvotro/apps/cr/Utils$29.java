/*
 * View click listener that hands the stored dialog, activity, appId and appName to
 * Utils.gotoMarketForPaidAppAndFinishActivity. The dialog is captured at construction, since
 * View.OnClickListener receives only the clicked view.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

final class Utils$29
        implements View.OnClickListener
{
    final MaterialDialog dialog;
    final Activity activity;
    final String appId;
    final String appName;

    Utils$29(MaterialDialog dialog, Activity activity, String appId, String appName)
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
