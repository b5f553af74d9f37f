/*
 * Home button handler that passes the activity to Utils.gotoHome; ExportImport attaches it only
 * when the layout has a home button.
 */
package com.galvotro.apps.cr;

import android.view.View;

class ExportImport$6 implements View.OnClickListener {
    final ExportImport exportImport;

    ExportImport$6(ExportImport exportImport) {
        this.exportImport = exportImport;
    }

    @Override
    public void onClick(View v) {
        Utils.gotoHome(this.exportImport);
    }
}
