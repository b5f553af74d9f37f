/*
 * Runnable that reports a failed CSV import. It passes the import_csv_title_pop and
 * error_importing_file ids to Utils.showMsg.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.galvotro.apps.crshared.R;

final class Utils$23
        implements Runnable
{
    final Activity activity;

    Utils$23(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Utils.showMsg(activity, R.string.import_csv_title_pop, R.string.error_importing_file);
    }
}
