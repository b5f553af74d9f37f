/*
 * MaterialDialog button callback that passes the clicked dialog, with the activity, appId and
 * appName fixed at construction, to Utils.gotoMarketForPaidAppAndFinishActivity. The action
 * argument is ignored, so every button using it behaves the same.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class Utils$27
        implements MaterialDialog.SingleButtonCallback
{
    final Activity activity;
    final String appId;
    final String appName;

    Utils$27(Activity activity, String appId, String appName)
    {
        this.activity = activity;
        this.appId = appId;
        this.appName = appName;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action)
    {
        Utils.gotoMarketForPaidAppAndFinishActivity(dialog, activity, appId, appName);
    }
}
