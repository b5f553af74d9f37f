/*
 * Mobile phones button handler: edits CLINIC_MOBILE_PHONES exactly like the office phones button,
 * prefilling the current value and passing the same combined text, phone and multi-line input
 * bits.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$28 implements View.OnClickListener {
    final Settings settings;

    Settings$28(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("CLINIC_MOBILE_PHONES", false, "",
                R.string.mClinicMobilePhoneText, R.string.mClinicMobilePhoneTextHint,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_CLASS_PHONE);
    }
}
