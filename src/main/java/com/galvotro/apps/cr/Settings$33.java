/*
 * Email appointment reminder template button handler: edits EMAIL_APPT_TEXT with the shared update
 * dialog, multi-line sentence-capitalized text between 1 and 2000 characters, no default inserted.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$33 implements View.OnClickListener {
    final Settings settings;

    Settings$33(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("EMAIL_APPT_TEXT", false, "",
                R.string.mEmailApptReminderTemplateText, R.string.mEmailApptReminderTemplateTextHint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
