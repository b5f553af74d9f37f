/*
 * Snackbar SEARCH action shown after history is cleared; it calls onSearchRequested on the
 * Settings activity held by the outer handler.
 */
package com.galvotro.apps.cr;

import android.view.View;

class Settings$10$1 implements View.OnClickListener {
    final Settings$10 owner;

    Settings$10$1(Settings$10 settings$10) {
        this.owner = settings$10;
    }

    @Override
    public void onClick(View v) {
        owner.settings.onSearchRequested();
    }
}
