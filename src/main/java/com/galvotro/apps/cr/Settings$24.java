/*
 * Company name button handler: edits CLINIC_NAME through showUpdateDialog with an empty default
 * and insertDefault false, accepting multi-line text with each sentence capitalized.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$24 implements View.OnClickListener {
    final Settings settings;

    Settings$24(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("CLINIC_NAME", false, "", R.string.mClimicNameText,
                R.string.mClimicNameTextHint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
