/*
 * Date-set callback that copies the picked year, zero-based month and day into AdvSearch's From
 * fields and then calls updateFromDate. Picking March stores month 2.
 */
package com.galvotro.apps.cr;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AdvSearch$1 implements DatePickerDialog.OnDateSetListener {
	final AdvSearch advSearch;
	AdvSearch$1(final AdvSearch advSearch) {
		this.advSearch = advSearch;
	}
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		advSearch.mYearFrom = year;
		advSearch.mMonthFrom = monthOfYear;
		advSearch.mDayFrom = dayOfMonth;
		advSearch.updateFromDate();
	}
};
