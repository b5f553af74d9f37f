/*
 * Export button handler. When storage permission is granted and the storage check passes, it
 * starts a new thread that runs AdvancedSearchResults.download, keeping the query and export off
 * the main thread. Without permission it shows the security error dialog with email and settings
 * options, tagged with the screen name.
 */
package com.galvotro.apps.cr;

import android.view.View;

import com.galvotro.apps.crshared.R;

class AdvancedSearchResults$6 implements View.OnClickListener {
    final AdvancedSearchResults results;
    AdvancedSearchResults$6(final AdvancedSearchResults results) {
        this.results = results;
    }
    @Override
    public void onClick(View v) {
        if (Utils.isStoragePermissionGranted()) {
            if (Utils.checkAndShowErrorIfStorageNotAvailable(
                    results, "searchPatientResultsScreen")) {
                new Thread(new AdvancedSearchResults$6$1(this)).start();
            }
        } else {
            Utils.showMsgEmailAndSettingsOption(
                    results,
                    R.string.securityErrorTitle,
                    R.string.securityErrorDetail,
                    "searchPatientResultsScreen",
                    results.getString(R.string.need_more_info_security));
        }
    }
}
