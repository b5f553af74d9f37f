/*
 * Runnable that reports a failed statement export. It passes the save_stmt_as_html_title and
 * error_saving_file ids to Utils.showMsg.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.galvotro.apps.crshared.R;

final class Utils$14
        implements Runnable
{
    final Activity activity;

    Utils$14(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Utils.showMsg(activity, R.string.save_stmt_as_html_title, R.string.error_saving_file);
    }
}
