/*
 * Holds an import-in-progress flag in a ViewModel, both as a plain field and as LiveData for
 * observers.
 */
package com.galvotro.apps.cr;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ImportViewModel extends ViewModel {

    Boolean importInProgress = false ;
    MutableLiveData importInProgressLiveData = new MutableLiveData();

    public Boolean getImportInProgress() {
        return importInProgress;
    }

    public MutableLiveData getImportInProgressLiveData() {
        return importInProgressLiveData;
    }

    /**
     * Updates both copies together; setValue must run on the main thread.
     */
    public void setImportInProgress(boolean importInProgress) {
        this.importInProgress = importInProgress;
        importInProgressLiveData.setValue(importInProgress);
    }

    /**
     * Observers on the replaced LiveData get no further updates.
     */
    public void setImportInProgressLiveData(MutableLiveData importInProgressLiveData) {
        this.importInProgressLiveData = importInProgressLiveData;
    }
}
