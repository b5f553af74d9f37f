/*
 * SMS balance-due template button handler: edits SMS_BAL_TEXT through showUpdateDialog, 1 to 2000
 * characters of multi-line, sentence-capitalized text, with no default handed to
 * SettingsInputCallback.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$30 implements View.OnClickListener {
    final Settings settings;

    Settings$30(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("SMS_BAL_TEXT", false, "", R.string.mSMSBalTemplateText,
                R.string.mSMSBalTemplateTextHint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
