/*
 * Fills the edit form whenever the selected task changes; a null task leaves the form as it is.
 * Status "C" checks the complete box. A reminder date above 0 is formatted and shown with the
 * switch on; otherwise the switch is off and the date is hidden.
 */
package com.galvotro.apps.cr.ui.tasks;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.galvotro.apps.cr.Task;
import com.galvotro.apps.crshared.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class AddEditTaskFragment$5 implements Observer<Task> {
    final AddEditTaskFragment fragment;

    AddEditTaskFragment$5(AddEditTaskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Task task) {
        if (task != null) {
            fragment.getActivity().setTitle(R.string.edit_task_title);
            fragment.nameEditText.setText(task.getName());
            fragment.descEditText.setText(task.getDesc());
            if ("C".equals(task.getStatus())) {
                fragment.completeCheckBox.setChecked(true);
            } else {
                fragment.completeCheckBox.setChecked(false);
            }
            fragment.reminderDate = task.getReminderDate();
            if (fragment.reminderDate > 0L) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(fragment.reminderDate);
                SimpleDateFormat df = new SimpleDateFormat("EEE, MMM d, yyyy");
                fragment.reminderDateText.setText(df.format(calendar.getTime()));
                // The tag is set before setChecked so the switch listener does not open a date
                // picker for this code change. If the state is already the same, no callback fires
                // and the tag stays until a touch clears it.
                fragment.reminderSwitch.setTag("TAG");
                fragment.reminderSwitch.setChecked(true);
                fragment.reminderDateText.setVisibility(View.VISIBLE);
            } else {
                fragment.reminderSwitch.setTag("TAG");
                fragment.reminderSwitch.setChecked(false);
                fragment.reminderDateText.setVisibility(View.GONE);
            }

        }
    }
}
