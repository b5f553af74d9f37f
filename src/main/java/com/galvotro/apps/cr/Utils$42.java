/*
 * Runnable that sets a progress bar to the given value. With a maximum of 200, a progress of 50
 * fills a quarter of the bar.
 */
package com.galvotro.apps.cr;

import android.widget.ProgressBar;

final class Utils$42 implements Runnable {
    Utils$42(ProgressBar progressBar, int progress) {
        this.progressBar = progressBar;
        this.progress = progress;
    }

    final ProgressBar progressBar;
    final int progress;

    public void run() {
        progressBar.setProgress(progress);
    }
}
