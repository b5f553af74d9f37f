/*
 * Email balance-due template button handler: edits EMAIL_BAL_TEXT the same way as the SMS
 * template, with multi-line sentence-capitalized input and no default value.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$31 implements View.OnClickListener {
    final Settings settings;

    Settings$31(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("EMAIL_BAL_TEXT", false, "", R.string.mEmailBalTemplateText,
                R.string.mEmailBalTemplateTextHint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
