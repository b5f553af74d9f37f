/*
 * First address line button handler: edits CLINIC_ADDRESS1 via showUpdateDialog, prefilled with
 * the stored value, using a multi-line postal-address keyboard and no default value.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$25 implements View.OnClickListener {
    final Settings settings;

    Settings$25(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("CLINIC_ADDRESS1", false, "", R.string.mClinicAddress1Text,
                R.string.mClinicAddress1TextHint,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
    }
}
