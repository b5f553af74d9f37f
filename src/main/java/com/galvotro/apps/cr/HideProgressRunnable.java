/*
 * Undoes ShowProgressRunnable on the UI thread by hiding the backup progress bar and letting the
 * window take touches again.
 */
package com.galvotro.apps.cr;

import android.view.View;
import android.view.WindowManager;

class HideProgressRunnable implements Runnable {
    final PeriodicBackupRunnable task;

    HideProgressRunnable(PeriodicBackupRunnable task) {
        this.task = task;
    }

    public void run() {
        task.history.progressBarBackup.setVisibility(View.GONE);
        // Clearing FLAG_NOT_TOUCHABLE re-enables the touch input that ShowProgressRunnable
        // blocked.
        task.history.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
