/*
 * Handles the save button on the ET edit screen. When a required field is empty, it shows a
 * snackbar and saves nothing. Otherwise it updates the selected ET if it has a positive id, or
 * creates a new one, then returns to the list and asks ETListViewModel to reload.
 */
package com.galvotro.apps.cr.ui.et;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.snackbar.Snackbar;
import com.galvotro.apps.crshared.R;

class SaveClickListener implements View.OnClickListener {
    private final AddEditETFragment fragment;

    SaveClickListener(AddEditETFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String name = fragment.name_field.getText().toString();
        String subject = fragment.subject_field.getText().toString();
        String receiver = fragment.subject_field.getText().toString();
        // Any empty value stops the save here, before the view model is touched.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(subject) || TextUtils.isEmpty(receiver)) {
            Snackbar.make(view, fragment.getString(R.string.et_required_field_error_text), Snackbar.LENGTH_LONG).show();

            return;
        }
        // An ET counts as existing only with a non-null id above zero; a selected ET whose id is
        // null or 0 is created as new.
        if (fragment.mViewModelET.getmSelectedET() != null && fragment.mViewModelET.getmSelectedET().getETId() != null && fragment.mViewModelET.getmSelectedET().getETId() > 0) {
            fragment.updateET();
        } else {
            fragment.createET();
        }
        fragment.showETsProcessor.showETs();
        // The list view model is fetched with the activity as scope, so the reload targets the
        // instance shared by the activity's fragments.
        fragment.ETListViewModel = ViewModelProviders.of(fragment.getActivity()).get(ETListViewModel.class);
        fragment.ETListViewModel.populateETsLiveData();
    }
}
