/*
 * Record heading button handler. It is the only text-setting button that passes insertDefault
 * true, giving SettingsInputCallback the SETTING_DEFAULT_HEADING_RECORD string as the default for
 * HEADING_RECORD; input is multi-line with sentence capitalization.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$22 implements View.OnClickListener {
    final Settings settings;

    Settings$22(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("HEADING_RECORD", true,
                settings.getString(R.string.SETTING_DEFAULT_HEADING_RECORD), R.string.mHeadingRecordText,
                R.string.mHeadingRecordTextHint, InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
