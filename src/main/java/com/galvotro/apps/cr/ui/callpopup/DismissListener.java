/*
 * Runs the activity's cleanup when the pop-up dialog is dismissed, unless the observer has cleared
 * this listener before replacing the dialog.
 */
package com.galvotro.apps.cr.ui.callpopup;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    private final CallPopUpObserver owner;

    DismissListener(CallPopUpObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.activity.cleanup();
    }
}
