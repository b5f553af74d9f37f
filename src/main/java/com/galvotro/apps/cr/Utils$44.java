/*
 * Runnable that shows the export title with the error-saving-file message through Utils.showMsg.
 */
package com.galvotro.apps.cr;

import android.app.Activity;

import com.galvotro.apps.crshared.R;

final class Utils$44 implements Runnable {
    Utils$44(Activity activity) {
        this.activity = activity;
    }

    final Activity activity;

    public void run() {
        Utils.showMsg(activity, R.string.export_csv_title_pop, R.string.error_saving_file);
    }
}
