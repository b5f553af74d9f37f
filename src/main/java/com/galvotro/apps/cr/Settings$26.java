/*
 * Second address line button handler: same as the first line but for CLINIC_ADDRESS2, with the
 * postal-address keyboard, multi-line input and no fallback default supplied.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$26 implements View.OnClickListener {
    final Settings settings;

    Settings$26(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("CLINIC_ADDRESS2", false, "", R.string.mClinicAddress2Text,
                R.string.mClinicAddress2TextHint,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
    }
}
