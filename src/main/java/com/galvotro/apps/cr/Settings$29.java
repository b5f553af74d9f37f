/*
 * Mission button handler: edits the MISSION text in showUpdateDialog, prefilled from
 * Utils.getSettings, multi-line with sentence capitalization, with insertDefault false and an
 * empty default.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$29 implements View.OnClickListener {
    final Settings settings;

    Settings$29(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("MISSION", false, "", R.string.mMissionText,
                R.string.mMissionTextHint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
