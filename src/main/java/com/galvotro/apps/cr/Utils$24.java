/*
 * Runnable that sets the held ProgressBar to GONE, which hides it and frees its layout space. It
 * is the counterpart of Utils$19.
 */
package com.galvotro.apps.cr;

import android.view.View;
import android.widget.ProgressBar;

final class Utils$24
        implements Runnable
{
    final ProgressBar progressBar;

    Utils$24(ProgressBar progressBar)
    {
        this.progressBar = progressBar;
    }

    @Override
    public void run()
    {
        progressBar.setVisibility(View.GONE);
    }
}
