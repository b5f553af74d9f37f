/*
 * Opens the Settings screen from the pop-up with an extra asking it to open the post-call pop-up
 * option on start, then closes the pop-up.
 */
package com.galvotro.apps.cr.ui.callpopup;

import android.content.Intent;
import android.view.View;

import com.galvotro.apps.cr.Settings;
import com.galvotro.apps.cr.Utils;

class SettingsClickListener implements View.OnClickListener {
    private final CallPopUpObserver owner;

    SettingsClickListener(CallPopUpObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        //open settings, go directly to call pop up option
        Intent intent = new Intent(owner.activity, Settings.class);
        intent.putExtra("com.galvotro.apps.cr.intent.settings.key.load.properties.dialog.on.init.key",
                "com.galvotro.apps.cr.intent.settings.key.load.prop.dialog.on.init.post_call_popup");
        // The prepared intent is launched through Utils.settings, and cleanup then finishes the
        // pop-up activity.
        Utils.settings(owner.activity, intent);
        owner.activity.cleanup();
    }
}
