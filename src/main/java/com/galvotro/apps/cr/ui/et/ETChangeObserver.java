/*
 * Copies the selected ET from ETViewModel into the edit fragment's fields and switches the title
 * to the edit title; a null value leaves both the fields and the title unchanged.
 */
package com.galvotro.apps.cr.ui.et;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.galvotro.apps.cr.model.ET;
import com.galvotro.apps.crshared.R;

class ETChangeObserver implements Observer<ET> {
    private final AddEditETFragment fragment;

    ETChangeObserver(AddEditETFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable ET ET) {
        // Each field is null-checked because the fragment sets it only in onActivityCreated.
        if (ET != null) {
            fragment.getActivity().setTitle(R.string.edit_et_title);
            if (fragment.name_field != null) {
                fragment.name_field.setText(ET.getName());
            }
            if (fragment.subject_field != null) {
                fragment.subject_field.setText(ET.getSubject());
            }
            if (fragment.body != null) {
                fragment.body.setText(ET.getBody());
            }


        }
    }
}
