/*
 * Long-press on the file heading button shows the screen's userId; returning true consumes the
 * press, so the heading edit click does not also run.
 */
package com.galvotro.apps.cr;

import android.view.View;

import com.galvotro.apps.crshared.R;

class Settings$21 implements View.OnLongClickListener {
    final Settings settings;

    Settings$21(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public boolean onLongClick(final View v) {
        Utils.showMsg(settings, R.string.blank, settings.userId);
        return true;
    }
}
