/*
 * Runnable that reports a failed CSV import. It passes the import_csv_title_pop and
 * error_saving_file ids to Utils.showMsg.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.galvotro.apps.crshared.R;

final class Utils$21
        implements Runnable
{
    final Activity activity;

    Utils$21(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Utils.showMsg(activity, R.string.import_csv_title_pop, R.string.error_saving_file);
    }
}
