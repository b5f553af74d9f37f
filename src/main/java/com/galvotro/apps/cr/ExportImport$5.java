package com.galvotro.apps.cr;

import android.view.View;

/**
 * Picker results arrive in ExportImport.onActivityResult, not through this listener.
 */
class ExportImport$5 implements View.OnClickListener {
    ExportImport$5(ExportImport exportImport) {
    }

    @Override
    public void onClick(View view) {
        // No action on click.
    }
}
