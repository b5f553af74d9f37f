/*
 * Shows a short Snackbar in the given container whenever the observed value changes. It treats the
 * value as a string resource id and resolves it through the PatientManagement screen.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;

public final class SnackbarMessageObserver implements Observer<Integer> {
    public final PatientManagement patientManagement;
    public final ViewGroup snackbarContainer;

    public SnackbarMessageObserver(PatientManagement patientManagement, ViewGroup snackbarContainer) {
        this.patientManagement = patientManagement;
        this.snackbarContainer = snackbarContainer;
    }

    @Override
    public void onChanged(Integer stringId) {
        // A null id fails when unboxed for getString, and an id with no matching resource makes
        // getString throw Resources.NotFoundException.
        Snackbar.make(snackbarContainer, patientManagement.getString(stringId), Snackbar.LENGTH_SHORT).show();
    }
}
