/*
 * SMS appointment reminder template button handler: edits SMS_APPT_TEXT in showUpdateDialog,
 * prefilled with the stored template, multi-line and sentence-capitalized, with insertDefault
 * false.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$32 implements View.OnClickListener {
    final Settings settings;

    Settings$32(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("SMS_APPT_TEXT", false, "", R.string.mSMSApptReminderTemplateText,
                R.string.mSMSApptReminderTemplateTextHint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
