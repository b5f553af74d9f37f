/*
 * Your-name button handler: edits the NAME setting in showUpdateDialog with no default, using a
 * multi-line person-name keyboard variation in place of sentence capitalization; text must be 1 to
 * 2000 characters.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$23 implements View.OnClickListener {
    final Settings settings;

    Settings$23(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("NAME", false, "", R.string.mNameText,
                R.string.mNameTextHint,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
    }
}
