/*
 * Runnable that sets a progress bar's maximum to length and makes the bar visible. Later progress
 * values are scaled against that maximum.
 */
package com.galvotro.apps.cr;

import android.view.View;
import android.widget.ProgressBar;

final class Utils$46 implements Runnable {
    Utils$46(ProgressBar progressBar, int length) {
        this.progressBar = progressBar;
        this.length = length;
    }

    final ProgressBar progressBar;
    final int length;

    public void run() {
        progressBar.setMax(length);
        progressBar.setVisibility(View.VISIBLE);
    }
}
