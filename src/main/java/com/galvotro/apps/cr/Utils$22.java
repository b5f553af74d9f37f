/*
 * Runnable that reports a successful CSV import through Utils.showMsg, under the
 * import_csv_title_pop title.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.galvotro.apps.crshared.R;

final class Utils$22
        implements Runnable
{
    final Activity activity;
    final int importedCount;

    Utils$22(Activity activity, int importedCount)
    {
        this.activity = activity;
        this.importedCount = importedCount;
    }

    @Override
    public void run()
    {
        // getString with format arguments formats import_csv_success_msg like String.format, with
        // the boxed importedCount as its only argument.
        Utils.showMsg(activity, R.string.import_csv_title_pop, activity.getString(R.string.import_csv_success_msg, new Object[] { Integer.valueOf(importedCount) }));
    }
}
