/*
 * File heading button handler: opens showUpdateDialog for the HEADING setting with insertDefault
 * false and an empty default, so no fallback text is supplied; the keyboard allows multi-line
 * input with sentence capitalization.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$20 implements View.OnClickListener {
    final Settings settings;

    Settings$20(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("HEADING", false, "", R.string.mHeadingText,
                R.string.mHeadingTextHint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
