/*
 * Receives the date chosen in the picker and stores its epoch milliseconds as the fragment's
 * reminder. It shows the date as abbreviated weekday, abbreviated month, day and four-digit year
 * in the default locale.
 */
package com.galvotro.apps.cr.ui.tasks;

import androidx.lifecycle.Observer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class AddEditTaskFragment$3$1 implements Observer<Calendar> {
    final AddEditTaskFragment$3 outerListener;

    AddEditTaskFragment$3$1(AddEditTaskFragment$3 outerListener) {
        this.outerListener = outerListener;
    }

    @Override
    public void onChanged(Calendar selectedDateCalendar) {
        SimpleDateFormat df = new SimpleDateFormat("EEE, MMM d, yyyy");

        outerListener.fragment.reminderDate = selectedDateCalendar.getTimeInMillis();
        outerListener.fragment.reminderDateText.setText(df.format(selectedDateCalendar.getTime()));
    }
}
