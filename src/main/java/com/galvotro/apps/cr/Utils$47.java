/*
 * Runnable that moves a progress bar to the captured start value. It leaves visibility and maximum
 * unchanged.
 */
package com.galvotro.apps.cr;

import android.widget.ProgressBar;

final class Utils$47 implements Runnable {
    Utils$47(ProgressBar progressBar, int start) {
        this.progressBar = progressBar;
        this.start = start;
    }

    final ProgressBar progressBar;
    final int start;

    public void run() {
        progressBar.setProgress(start);
    }
}
