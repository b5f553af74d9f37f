/*
 * Runnable that shows a long Toast reporting how many records were imported. The Toast text is
 * recordImportedPreText followed directly by importedCount.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.widget.Toast;

import com.galvotro.apps.crshared.R;

final class Utils$20
        implements Runnable
{
    final Activity activity;
    final int importedCount;

    Utils$20(Activity activity, int importedCount)
    {
        this.activity = activity;
        this.importedCount = importedCount;
    }

    @Override
    public void run()
    {
        Activity context = activity;
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(activity.getString(R.string.recordImportedPreText));
        // append(int) writes the count as decimal digits with no separator, so a count of 12 adds
        // "12" right after the text.
        messageBuilder.append(importedCount);
        Toast.makeText(context, messageBuilder.toString(), Toast.LENGTH_LONG).show();
    }
}
