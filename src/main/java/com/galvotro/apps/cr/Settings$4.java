/*
 * Reset-all button handler: shows a cancelable confirmation with a warning. OK runs Settings$52,
 * which resets the settings, unregisters the client finder if it was on, refreshes cached settings
 * and reopens Settings; Cancel's Settings$53 does nothing, so the dialog only closes.
 */
package com.galvotro.apps.cr;

import android.app.AlertDialog;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$4 implements View.OnClickListener {
    final Settings settings;

    Settings$4(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(settings);
        builder.setTitle(R.string.confirm_reset_all_title);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new Settings$52(settings));

        builder.setNegativeButton(R.string.cancel, new Settings$53(settings));
        builder.setMessage(R.string.warning_reset_all);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
