/*
 * Runnable that sets the held ProgressBar to VISIBLE. As a view change, it has to run on the UI
 * thread.
 */
package com.galvotro.apps.cr;

import android.view.View;
import android.widget.ProgressBar;

final class Utils$19
        implements Runnable
{
    final ProgressBar progressBar;

    Utils$19(ProgressBar progressBar)
    {
        this.progressBar = progressBar;
    }

    @Override
    public void run()
    {
        progressBar.setVisibility(View.VISIBLE);
    }
}
