/*
 * Currency button handler: edits CURRENCY through showUpdateDialog using the same multi-line,
 * sentence-capitalized keyboard as the other text settings, with insertDefault false.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$36 implements View.OnClickListener {
    final Settings settings;

    Settings$36(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("CURRENCY", false, "", R.string.mCurrencyText,
                R.string.mCurrencyTextHint,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }
}
