/*
 * Date-set callback that copies the picked year, zero-based month and day into AdvSearch's To
 * fields and then calls updateToDate. Picking March stores month 2.
 */
package com.galvotro.apps.cr;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AdvSearch$2 implements DatePickerDialog.OnDateSetListener {
	final AdvSearch advSearch;
	AdvSearch$2(final AdvSearch advSearch) {
		this.advSearch = advSearch;
	}
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		advSearch.mYearTo = year;
		advSearch.mMonthTo = monthOfYear;
		advSearch.mDayTo = dayOfMonth;
		advSearch.updateToDate();
	}
};
