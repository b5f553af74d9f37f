/*
 * Show-keywords button of the outgoing-call auto-reply dialog: displays keyword help on the
 * calling activity; as an AlertDialog button it also closes the unsaved settings dialog.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;

import com.galvotro.apps.crshared.R;

final class Settings$48 implements DialogInterface.OnClickListener {
    Settings$48(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Utils.showMsg(activity, R.string.showKeyWordsTitle, R.string.showKeywordsText);
    }

    final Activity activity;
}
