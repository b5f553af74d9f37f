/*
 * Dialog that opens on today's date and publishes the picked date through selectedDateLiveData to
 * whoever observes it.
 */
package com.galvotro.apps.cr.ui.tasks;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

import java.util.Calendar;

public class AddEditTaskFragment$DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    MutableLiveData selectedDateLiveData = new MutableLiveData<Calendar>();
    private int mYearSelected;
    private int mMonthSelected;
    private int mDaySelected;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        mYearSelected = year;
        mMonthSelected = month;
        mDaySelected = dayOfMonth;
        Calendar selectedCalendar = Calendar.getInstance();
        // set changes only year, month and day, so hour, minute and second stay at the moment of
        // picking and the reminder millis carry that time of day. Month is zero-based in both
        // DatePicker and Calendar, so it passes through unchanged.
        selectedCalendar.set(mYearSelected, mMonthSelected, mDaySelected);

        selectedDateLiveData.setValue(selectedCalendar);
    }
}
