/*
 * Office phones button handler: edits CLINIC_OFFICE_PHONES with showUpdateDialog; the input type
 * ORs the text and phone class bits with the multi-line flag, and no default is inserted.
 */
package com.galvotro.apps.cr;

import android.text.InputType;
import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$27 implements View.OnClickListener {
    final Settings settings;

    Settings$27(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        settings.showUpdateDialog("CLINIC_OFFICE_PHONES", false, "",
                R.string.mClinicOfficePhoneText, R.string.mClinicOfficePhoneTextHint,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_CLASS_PHONE);
    }
}
