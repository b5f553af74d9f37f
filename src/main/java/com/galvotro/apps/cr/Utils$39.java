/*
 * Dialog button handler that opens the URL from Utils.getMarketUrl with an ACTION_VIEW intent,
 * started through Utils.startActivity. It then dismisses the dialog itself.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class Utils$39 implements DialogInterface.OnClickListener {
    Utils$39(Activity activity) {
        this.activity = activity;
    }

    final Activity activity;

    public void onClick(DialogInterface dialog, int which) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getMarketUrl(activity)));
        Utils.startActivity(browserIntent, activity, "SHOW RATER", "");
        dialog.dismiss();
    }
}
