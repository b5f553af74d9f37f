/*
 * Background job, run through the Evernote android-job library, whose run step only prints process
 * debug lines and reports success. Two private helpers build local notifications. One loads
 * birthday customers for the batch tag, keeps those whose stored birth time in millis falls on the
 * matched month and day, and posts one notification per customer. The other posts a single backup
 * reminder. Both look up their target activity by class name and fall back to PatientManagement,
 * create their channel on Android 8.0 and later before notifying, and attach a mutable, updating
 * PendingIntent.
 */
package com.galvotro.apps.cr;

import app.common.support.helper.AndroidIdProvider;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.evernote.android.job.Job;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

class TestNotificationAndFrameworkJob extends Job {
	/**
	 * Tag passed to the customer query that picks birthday customers for this batch.
	 */
	String batchTag = "TestBatchJob";

	@Override
	@NonNull
	protected Result onRunJob(Params params) {
		// The job reports SUCCESS whatever the debug call does, so the scheduler never retries or
		// reschedules it on its own.
		Utils.printProcessIDDebugLines();
		return Result.SUCCESS;
	}

	private void sendDOBReminders(Params params) {
		Class<?> notificationCallbackActivity;
		try {
			// The activity is looked up by name at run time. If loading fails, the error goes to
			// Crashlytics and the tap opens PatientManagement instead.
			notificationCallbackActivity = Class.forName("com.galvotro.apps.cr.ClientHistory");
		} catch ( Throwable e ) {
			FirebaseCrashlytics.getInstance().recordException(e);
			notificationCallbackActivity = PatientManagement.class;
		}
		List<CustomerSrchModel> customers = CustomerSrchModel.getBirthdayCustomers(batchTag);
		// A null list sends nothing. An empty list simply skips the loop.
		if ( customers != null ) {
			String notificationTitle = "";
			for ( CustomerSrchModel cus : customers ) {
				String dobAge = cus.getDobage();
				// The first character is skipped in the digit check so a leading minus sign can
				// pass, e.g. "-5000". Parsing uses the untrimmed text, so surrounding spaces make
				// parseLong throw, and the catch below then skips that customer.
				if ( dobAge != null && dobAge.trim().length() > 2 && TextUtils.isDigitsOnly(dobAge.substring(1).trim()) ) {
					try {
						long dob = Long.parseLong(dobAge);
						// values in this range are not treated as a birth date in millis
						if ( dob <= 100000000 && dob >= -1000 ) {
							continue;
						}
						Calendar dobCal = Calendar.getInstance();
						// The birth time is read as epoch millis and split into month and day in
						// the device's default time zone.
						dobCal.setTimeInMillis(dob);

						int birthMonth = dobCal.get(Calendar.MONTH);
						int birthDay = dobCal.get(Calendar.DAY_OF_MONTH);

						Calendar currentCal = Calendar.getInstance();
						// After set(1961, NOVEMBER, 30), the compared month is NOVEMBER and the
						// day is 30. So only a birth time that falls on 30 November passes both
						// checks below.
						currentCal.set(1961, Calendar.NOVEMBER, 30);
						if ( currentCal.get(Calendar.MONTH) != birthMonth ) {
							continue;
						}
						if ( currentCal.get(Calendar.DAY_OF_MONTH) != birthDay ) {
							continue;
						}
					} catch ( Throwable ignored ) {
						continue;
					}
					Intent notificationIntent = new Intent(getContext(), notificationCallbackActivity);
					notificationIntent.putExtra("com.galvotro.apps.cr.ui.birthday.reminder_notification_title", "NOTI:" + notificationTitle);
					notificationIntent.putExtra("EXPAND_PANEL_KEY", false);
					notificationIntent.putExtra("_pid", cus.getCid());
					PendingIntent contentIntentHome = AndroidIdProvider.createPendingIntent(getContext(), notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

					notificationTitle = getContext().getResources().getString(R.string.birthdayReminderNotificationTitle) + " " + cus.getName();
					String contentTitle = getContext().getString(R.string.birthdaysuffix);
					NotificationManager b = (NotificationManager) getContext().getSystemService(Activity.NOTIFICATION_SERVICE);
					String DAILY_TIPS_CHANNEL_ID = "crm_daily_dob_channel_id";
					// Channels exist only from API 26. Creating one with an id that already exists
					// leaves the user's settings for it as they are.
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
						// Create the NotificationChannel
						CharSequence name = "Birthday Reminders";
						String description = "This category of notification provides you the birthday reminders.";
						int importance = NotificationManager.IMPORTANCE_DEFAULT;
						NotificationChannel mChannel = new NotificationChannel(DAILY_TIPS_CHANNEL_ID, name, importance);
						mChannel.setDescription(description);
						// Configure the notification channel.
						mChannel.enableLights(true);
						mChannel.setLightColor(Color.RED);
						mChannel.setShowBadge(true);
						b.createNotificationChannel(mChannel);
					}

					final NotificationCompat.Builder bpulldownBuilder = new NotificationCompat.Builder(getContext(), DAILY_TIPS_CHANNEL_ID);
					// Auto-cancel is off, so the notification stays after it is tapped.
					// DEFAULT_ALL asks for the default sound, vibration and lights.
					AndroidIdProvider.withContent(contentTitle, AndroidIdProvider.withTicker(getContext(), R.string.tickerDailyTip, bpulldownBuilder.setAutoCancel(false).setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.ic_launcher), -2), notificationTitle, contentTitle).setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher)).setContentIntent(contentIntentHome);
					// A random id gives each birthday customer a separate notification instead of
					// replacing the previous one.
					b.notify(new Random().nextInt(), bpulldownBuilder.build());
				}
			}
		}
	}

	private void sendWeeklyBackupNotification(Params params) {
		String contentTitle = getContext().getResources().getString(R.string.backupNotificationTitle);
		String ticker = getContext().getResources().getString(R.string.backupNotificationText);

		Class<?> notificationCallbackActivity;
		try {
			notificationCallbackActivity = Class.forName("com.galvotro.apps.cr.Backup");
		} catch ( Throwable e ) {
			FirebaseCrashlytics.getInstance().recordException(e);
			notificationCallbackActivity = PatientManagement.class;
		}
		Intent notificationIntent = new Intent(getContext(), notificationCallbackActivity);
		notificationIntent.putExtra("com.galvotro.apps.cr.backup_notification_title", "NOTI:" + contentTitle);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras on each call.
		PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0, notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager b = (NotificationManager) getContext().getSystemService(Activity.NOTIFICATION_SERVICE);

		String DAILY_TIPS_CHANNEL_ID = "crm_backup_channel_id";
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
			// Create the NotificationChannel
			CharSequence name = "Backup to protect your data";
			String description = "This category of notifications provides you with the reminder to take Backup so that you can protect your data.";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(DAILY_TIPS_CHANNEL_ID, name, importance);
			mChannel.setDescription(description);
			// Configure the notification channel.
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.RED);
			mChannel.setShowBadge(true);
			b.createNotificationChannel(mChannel);
		}
		final NotificationCompat.Builder bpulldownBuilder = new NotificationCompat.Builder(getContext(), DAILY_TIPS_CHANNEL_ID);
		AndroidIdProvider.withContent(ticker, AndroidIdProvider.withTicker(getContext(), R.string.tickerDailyTip, bpulldownBuilder.setAutoCancel(false).setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.ic_launcher), -2), contentTitle, ticker).setLargeIcon(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher)).setContentIntent(contentIntent);
		// The fixed id 5 means a repeat backup reminder replaces the one already shown rather than
		// stacking.
		b.notify(5, bpulldownBuilder.build());
	}
}
