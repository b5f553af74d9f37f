/*
 * Closes the call pop-up when its close button is pressed, by calling the activity's cleanup
 * through the observer.
 */
package com.galvotro.apps.cr.ui.callpopup;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    private final CallPopUpObserver owner;

    CloseClickListener(CallPopUpObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity.cleanup();
    }
}
