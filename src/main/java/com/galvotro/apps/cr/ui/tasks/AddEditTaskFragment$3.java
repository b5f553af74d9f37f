/*
 * Reacts to the reminder switch. A non-null tag on the switch marks a change made by code; that
 * tag is consumed and the change is ignored. When the user turns the switch on, the date text is
 * shown and a date picker opens, and its result is observed with the fragment as owner. Turning it
 * off hides the date views and resets the reminder to 0.
 */
package com.galvotro.apps.cr.ui.tasks;

import android.view.View;
import android.widget.CompoundButton;

class AddEditTaskFragment$3 implements CompoundButton.OnCheckedChangeListener {
    final AddEditTaskFragment fragment;

    AddEditTaskFragment$3(AddEditTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (fragment.reminderSwitch.getTag() != null) {
            fragment.reminderSwitch.setTag(null);
        } else {
            if (b) {
                fragment.reminderDateText.setVisibility(View.VISIBLE);
                AddEditTaskFragment$DatePickerFragment datePickerFragment = new AddEditTaskFragment$DatePickerFragment();
                datePickerFragment.show(fragment.getActivity().getSupportFragmentManager(),"datePicker");
                datePickerFragment.selectedDateLiveData.observe(fragment, new AddEditTaskFragment$3$1(this));
            } else {
                fragment.reminderDateText.setVisibility(View.GONE);
                fragment.pickDateButton.setVisibility(View.GONE);
                fragment.reminderDate = 0L;
                fragment.reminderDateText.setText("");
            }
        }
    }
}
