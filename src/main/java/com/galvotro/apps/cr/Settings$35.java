/*
 * Hours button handler: edits the HOURS setting via showUpdateDialog with multi-line,
 * sentence-capitalized input limited to 1 to 2000 characters and no default value.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$35 implements View.OnClickListener {
    final Settings settings;

    Settings$35(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("HOURS", false, "", R.string.mHoursText,
                R.string.mHoursTextHint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
