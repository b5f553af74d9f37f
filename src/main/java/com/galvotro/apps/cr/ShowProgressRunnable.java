/*
 * Shows the backup progress bar and makes the history window ignore touches; HideProgressRunnable
 * reverses both.
 */
package com.galvotro.apps.cr;

import android.view.View;
import android.view.WindowManager;

class ShowProgressRunnable implements Runnable {
    final PeriodicBackupRunnable task;

    ShowProgressRunnable(PeriodicBackupRunnable task) {
        this.task = task;
    }

    public void run() {
        task.history.progressBarBackup.setVisibility(View.VISIBLE);
        // With the mask equal to the flag, only FLAG_NOT_TOUCHABLE changes and the other window
        // flags stay as they are.
        task.history.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
