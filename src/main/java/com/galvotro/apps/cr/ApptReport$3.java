package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.CalendarContract;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

/**
 * Calendar button of ApptReport. Unless the user chose not to see it again, it first shows the
 * calendar prompt, whose buttons (CalendarShowClickListener, CalendarDontShowAgainClickListener,
 * ApptReportCalendarSyncClickListener) reach the report through this object.
 */
class ApptReport$3 implements View.OnClickListener {
	final ApptReport report;

	ApptReport$3(ApptReport report) {
		this.report = report;
	}

	// Opens the calendar event whose id is given for editing
	private void openCalendarEvent(MaterialDialog dialog, CharSequence eventId) {
		final Context context = report;
		long parsedEventId = Long.parseLong(eventId.toString());
		final Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setData(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, parsedEventId));
		context.startActivity(intent);
	}

	public void onClick(View v) {
		SingletonCache.resetRouterActionAfterSearch();
		final SharedPreferences prefs = report.getSharedPreferences("preferenceDontshowagainCalendarDialog",
				Activity.MODE_PRIVATE);
		boolean dontShowAgainCalendarDialog = prefs.getBoolean("preferenceKeyDontshowagainCalendarDialog",
				false);

		if (!dontShowAgainCalendarDialog) {
			new MaterialDialog.Builder(report).title(R.string.view_calendar_button_text).content(R.string.view_calendar_dialog_text).cancelable(true).positiveText(R.string.ok).negativeText(R.string.dontshowAgainCalendarDialog).neutralText(R.string.selectGoogleCalendarButtonTextOnCalendarPopup).onPositive(new CalendarShowClickListener(this)).onNegative(new CalendarDontShowAgainClickListener(this)).onNeutral(new ApptReportCalendarSyncClickListener(this)).show();
		}
		else {
			Utils.showCalendar(report, "viewApptReport", report.mDbHelper, report.android_id);
		}
	}
}
