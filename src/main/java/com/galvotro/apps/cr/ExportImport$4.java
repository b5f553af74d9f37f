/*
 * Import button handler that runs importData on a new thread when storage permission is granted,
 * and otherwise shows the security error dialog. Unlike the export handler, it makes no storage
 * availability check.
 */
package com.galvotro.apps.cr;

import android.view.View;

import com.galvotro.apps.crshared.R;

class ExportImport$4 implements View.OnClickListener {
    final ExportImport exportImport;

    ExportImport$4(ExportImport exportImport) {
        this.exportImport = exportImport;
    }

    @Override
    public void onClick(View v) {
        if (Utils.isStoragePermissionGranted()) {
            new Thread(new ExportImport$4$1(this)).start();
        } else {
            Utils.showMsgEmailAndSettingsOption(this.exportImport, R.string.securityErrorTitle, R.string.securityErrorDetail, "exportImport", this.exportImport.getString(R.string.need_more_info_security));
        }
    }
}
