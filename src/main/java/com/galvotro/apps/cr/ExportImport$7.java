/*
 * Observer of the import-in-progress LiveData: true shows the import progress bar and false hides
 * it with GONE.
 */
package com.galvotro.apps.cr;

import android.view.View;

import androidx.lifecycle.Observer;

class ExportImport$7 implements Observer {
    final ExportImport exportImport;

    ExportImport$7(ExportImport exportImport) {
        this.exportImport = exportImport;
    }

    public void onChanged(Boolean importInProgress) {
        if (importInProgress.booleanValue()) {
            this.exportImport.progressBarImport.setVisibility(View.VISIBLE);
        } else {
            this.exportImport.progressBarImport.setVisibility(View.GONE);
        }
    }


    /**
     * The raw Observer interface delivers Object, so this bridge casts to Boolean and forwards the
     * value to the typed overload.
     */
    @Override
    public void onChanged(Object value) {
        this.onChanged((Boolean)value);

    }
}
