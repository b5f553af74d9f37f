/*
 * Export button handler. With storage permission granted and a true result from the storage
 * availability check, it starts exportData on a new thread. Without permission it shows a security
 * error with email and settings options instead.
 */
package com.galvotro.apps.cr;

import android.view.View;

import com.galvotro.apps.crshared.R;

class ExportImport$3 implements View.OnClickListener {
    final ExportImport exportImport;

    ExportImport$3(ExportImport exportImport) {
        this.exportImport = exportImport;
    }

    @Override
    public void onClick(View v) {
        if (Utils.isStoragePermissionGranted()) {
            if (Utils.checkAndShowErrorIfStorageNotAvailable(this.exportImport, "exportImport")) {
                new Thread(new ExportImport$3$1(this)).start();
            }
        } else {
            Utils.showMsgEmailAndSettingsOption(this.exportImport, R.string.securityErrorTitle, R.string.securityErrorDetail, "exportImport", this.exportImport.getString(R.string.need_more_info_security));
        }
    }
}
