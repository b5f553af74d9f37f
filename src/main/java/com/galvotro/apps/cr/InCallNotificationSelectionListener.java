/*
 * Multi-choice list callback that turns the checked indices into the in-call push notification
 * setting and writes "Y" or "N" through the database adapter.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.MaterialDialog;

public final class InCallNotificationSelectionListener implements MaterialDialog.ListCallbackMultiChoice {

    public final int count;
    public final PatientDbAdapterInterface dbAdapter;

    @Override
    public final boolean onSelection(MaterialDialog materialDialog, Integer[] selections, CharSequence[] values) {
        int count = this.count;

        // Walks every index from 0 to count minus 1 and checks whether it is in selections; a
        // count of 0 writes nothing.
        for (int i = 0; i < count; ++i) {
            boolean selected = false;
            for (Integer selection : selections) {
                // The Integer is unboxed for the comparison, so the test is by value and not by
                // reference.
                if (i == selection) {
                    selected = true;
                    break;
                }
            }

            // Only index 0 is mapped. With selections [0] it writes "Y", with no selection it
            // writes "N", and other indices are ignored.
            switch (i) {
                case 0:
                    if (selected) {
                        dbAdapter.updateAppProps("IN_CALL_PUSH_NOTIFICATION", "Y", "IN_CALL_PUSH_NOTIFICATION_SETTINGS");
                    } else {
                        dbAdapter.updateAppProps("IN_CALL_PUSH_NOTIFICATION", "N", "IN_CALL_PUSH_NOTIFICATION_SETTINGS");
                    }
            }
        }

        return true;
    }

    public InCallNotificationSelectionListener(int count, PatientDbAdapterInterface dbAdapter) {
        this.count = count;
        this.dbAdapter = dbAdapter;
    }
}
