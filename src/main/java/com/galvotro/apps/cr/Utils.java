/*
 * Static helpers shared by the app's screens, receivers and background jobs: dialogs and menus,
 * the app-prop settings, date formatting, SMS, e-mail and phone intents, trial and paid-edition
 * checks, backup, restore, CSV and contact import and export, and client data rendered as text or
 * HTML. Settings live in the app_props table, where each key is read either from its own
 * KEY_SETTINGS group or from the SETTINGS group, which is cached process-wide in settingsMap until
 * updateSettingsMap drops it. Most methods that open their own helper through getDBHelper release
 * it with closeDBIfEnabled, which only closes when the closeDBEnabledAfterActivityDestroy resource
 * says so. Work that can run off the UI thread reaches the screen through runOnUiThread or a
 * Handler, and failures are mostly recorded with Crashlytics and turned into a dialog, a null or a
 * default instead of being thrown.
 */
package com.galvotro.apps.cr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;
import com.galvotro.apps.cr.plugin.InstallPlugInActivity;
import com.galvotro.apps.cr.ui.groups.linkcustomer.LinkCustomerToGroupsActivity;
import com.galvotro.apps.cr.ui.tag.linkcustomer.LinkCustomerToTagsActivity;
import com.galvotro.apps.crshared.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;

import javax.crypto.CipherOutputStream;

/**
 * The app's shared helpers: dialogs, settings, dates, SMS and e-mail, backup and files, trial checks,
 * database helpers and navigation. No anonymous classes here: javac would name them Utils$1..., which
 * are the named Utils$N classes beside this file.
 */
public class Utils {

    /**
     * Each receiver key is a distinct package-qualified string, so a single address, a single
     * client id, several client ids and the to, cc and bcc lists can all travel as separate extras
     * in one Intent without colliding.
     */
    public static final String SEND_EMAIL_INTENT_KEY_RECEIVER_SINGLE_EMAIL = "com.galvotro.apps.cr.send.email.receiver.single.email";
    public static final String SEND_EMAIL_INTENT_KEY_RECEIVER_SINGLE_CID = "com.galvotro.apps.cr.send.email.receiver.single.cid";
    public static final String SEND_EMAIL_INTENT_KEY_RECEIVER_MULTIPLE_CID = "com.galvotro.apps.cr.send.email.receiver.multiple.cid";
    public static final String SEND_EMAIL_INTENT_KEY_RECEIVER_MULTIPLE_TO_EMAIL_LIST = "com.galvotro.apps.cr.send.email.receiver.multiple.to";
    public static final String SEND_EMAIL_INTENT_KEY_RECEIVER_MULTIPLE_CC_EMAIL_LIST = "com.galvotro.apps.cr.send.email.receiver.multiple.cc";
    public static final String SEND_EMAIL_INTENT_KEY_RECEIVER_MULTIPLE_BCC_EMAIL_LIST = "com.galvotro.apps.cr.send.email.receiver.multiple.bcc";
    /** Boolean extra of ClientHistory: send the welcome SMS to the client just added. */
    public static final String INTENT_EXTRA_KEY_SEND_WELCOME_SMS = "com.galvotro.apps.cr.intent.key.send.welcome.sms";
    /** Mode of showHelpDialog: a pop-up anchored below the view. */
    public static final int TOOLTIP = 1;
    /** Extras of the add/edit client and record screens. */
    public static final String INTENT_EXTRA_KEY_CLIENT_ID = "_pid";
    /**
     * editRecord puts the record id under this key; 0 there means a new record, any other value
     * names the record to edit.
     */
    public static final String INTENT_EXTRA_KEY_RECORD_ID = "_vid";
    /**
     * Carries the record type (1 to 6) that RecordAdd receives next to the client and record ids.
     */
    public static final String INTENT_EXTRA_KEY_RECORD_TYPE = "com.galvotro.apps.cr.intent.key.record.type";

    /** The SETTINGS app-props, loaded on first read and dropped by updateSettingsMap. */
    private static HashMap<String, String> settingsMap;

    // Dialogs, prompts, option menus

    public static void showMsg(Activity activity, int titleRes, String content) {
        // Posting through runOnUiThread lets worker-thread callers such as doBackup and doRestore
        // show the dialog; on the UI thread the runnable runs at once.
        activity.runOnUiThread(new Utils$1(activity, titleRes, content));
    }

    public static void showMsg(Activity activity, int titleRes, int contentRes) {
        // Same as the String overload, with the content given as a string resource id.
        activity.runOnUiThread(new Utils$2(activity, titleRes, contentRes));
    }

    /** Error dialog whose "send email" button mails subject and body with the error code. */
    public static void showMsgEmailOption(Activity activity, int titleRes, int contentRes, String subject, String body, String code) {
        // Posted to the UI thread like showMsg, so startActivity and the backup, restore and
        // import paths can call it from any thread.
        activity.runOnUiThread(new Utils$4(activity, titleRes, contentRes, subject, body, code));
    }

    /** Error dialog (a missing permission) with "send email", "device settings" and cancel. */
    public static void showMsgEmailAndSettingsOption(Activity activity, int titleRes, int contentRes, String subject, String body) {
        // Used when a permission is missing, so the user can either report the problem or open the
        // app's settings page to grant it.
        activity.runOnUiThread(new Utils$5(activity, titleRes, contentRes, subject, body));
    }

    /** Opens the system screen of this app's details, where permissions are granted. */
    public static void showDeviceSettingsForApplication(Activity activity, String source) {
        // The package: uri built from this app's own package name selects its details page rather
        // than the general settings list.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // Going through the wrapper records a failure and shows the e-mail option instead of
        // crashing on devices without that settings screen.
        startActivity(intent, activity, source, getAndroidID());
    }

    public static void showHelpDialog(Activity activity, View anchor, int titleRes, int textRes, int mode) {
        // Any mode other than TOOLTIP, or no anchor to hang the pop-up on, falls back to the
        // ordinary message dialog with the same two texts.
        if (mode != TOOLTIP || anchor == null) {
            showMsg(activity, titleRes, textRes);
            return;
        }
        // The tooltip is a plain TextView holding the title and the text on two lines.
        TextView tip = new TextView(activity);
        tip.setText(activity.getString(titleRes) + "\n" + activity.getString(textRes));
        // The padding is in raw pixels, not dp, so it looks tighter on dense screens.
        tip.setPadding(32, 24, 32, 24);
        // Fixed pale yellow with black text, independent of the colour theme set by setColorTheme.
        tip.setBackgroundColor(Color.parseColor("#FFF9C4"));
        tip.setTextColor(Color.BLACK);
        // The final true makes the window focusable, so the back key closes it, and with
        // setOutsideTouchable a touch outside closes it too.
        PopupWindow popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        // A tap on the tip itself also closes it, so every way of touching the pop-up ends it.
        tip.setOnClickListener(v -> popup.dismiss());
        // The pop-up opens just under the anchor view.
        popup.showAsDropDown(anchor);
    }

    /** The client-history help, titled by the help button's text, placed at gravity. */
    public static void showHistoryHelpDialogFragment(Activity activity, int helpIndex, String title, int gravity, boolean modal) {
        // A modal dialog is not cancelable, so back and outside taps do nothing and only OK closes
        // it; helpIndex does not change what is shown.
        MaterialDialog dialog = new MaterialDialog.Builder(activity).title(title)
                .content(R.string.help_history_text)
                .positiveText(R.string.ok).cancelable(!modal).build();
        // The window exists once build() has run, so the gravity is set before show() and the
        // first display is already placed.
        dialog.getWindow().setGravity(gravity);
        dialog.show();
    }

    /** Once per app version (kept in prefStore under versionKey): what's new, with a rate button. */
    public static void showWhatsNewDialog(Activity activity, String prefStore, String versionKey) {
        SharedPreferences prefs = activity.getSharedPreferences(prefStore, Context.MODE_PRIVATE);
        // getAppVer returns "" when the version can't be read.
        String version = getAppVer(activity, "WhatsNew", "00WHATSNEW");
        // The stored default is also "", so a failed version lookup on an install that never
        // stored one matches and shows nothing.
        if (version.equals(prefs.getString(versionKey, ""))) {
            return;
        }
        // The version is stored before the dialog appears, so closing or rating counts as seen and
        // the dialog stays away until the version changes.
        prefs.edit().putString(versionKey, version).apply();
        new AlertDialog.Builder(activity).setTitle(R.string.whats_new_title).setMessage(R.string.whats_new_message)
                .setCancelable(true).setPositiveButton(R.string.rate_button, new Utils$39(activity))
                .setNegativeButton(R.string.close, new Utils$40()).show();
    }

    /** Home button of a screen (outside the options menu): back to the home screen. */
    public static void goOptionsHomeMenu(Context context, MenuItem item, String screen, String androidId) {
        // CLEAR_TOP brings back the existing home screen of the task and drops the screens above
        // it.
        Intent intent = new Intent(context, PatientManagement.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so service and application contexts get it here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Options menu of a top screen: the up arrow goes home. True when the item was handled. */
    public static boolean optionMenu(Activity activity, MenuItem item, int helpRes, boolean backupOrRestore) {
        // The three optionMenu variants differ only in what the up arrow does; backupOrRestore
        // does not change the handling.
        return handleOptionsMenuItem(activity, item, helpRes, () -> gotoHome(activity));
    }

    /** Options menu of an inner screen: the up arrow closes it, showing the previous page. */
    public static boolean optionMenuFinishThisToShowPreviousPage(Activity activity, MenuItem item, int helpRes, boolean backupOrRestore) {
        return handleOptionsMenuItem(activity, item, helpRes, activity::finish);
    }

    /** Options menu of the collection reports: the up arrow acts as the back key. */
    public static boolean optionMenuGoBack(Activity activity, MenuItem item, int helpRes, boolean backupOrRestore) {
        return handleOptionsMenuItem(activity, item, helpRes, activity::onBackPressed);
    }

    /**
     * Shared body of the optionMenu variants; up is the screen-specific action for
     * android.R.id.home.
     */
    private static boolean handleOptionsMenuItem(Activity activity, MenuItem item, int helpRes, Runnable up) {
        int id = item.getItemId();
        // android.R.id.home is the action bar's up arrow, which runs the caller's own action
        // instead of always going home.
        if (id == android.R.id.home) {
            up.run();
        } else if (id == R.id.homeMenu) {
            gotoHome(activity);
        } else if (id == R.id.helpMenu) {
            showMsg(activity, R.string.help, helpRes);
        } else if (id == R.id.settingsMenu) {
            // A null intent makes settings open the Settings screen.
            settings(activity, null);
        } else if (id == R.id.aboutMenu) {
            About.showAboutDialog(activity);
        } else if (id == R.id.shareMenu) {
            TweetUs.showTweetUsDialog(activity);
        } else if (id == R.id.facebookMenu) {
            FacebookUs.showFacebookUsDialog(activity);
        } else if (id == R.id.linkedInMenu) {
            LinkedInUs.showDialog(activity);
        } else if (id == R.id.whatsAppMenu) {
            WhatsAppUs.showWhatsAppUsDialog(activity);
        } else if (id == R.id.rateMenu) {
            // The store page of this package, started through the wrapper so a device without a
            // store app shows the error dialog.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUrl(activity))), activity, "RATE MENU", getAndroidID());
        } else if (id == R.id.contactUsMenu) {
            ContactUs.showContactDialog(activity);
        } else {
            // An unknown item id returns false so the caller can pass it on to the framework or
            // its own handling.
            return false;
        }
        return true;
    }

    // Settings (app-props)

    /** The app-prop key of group key_SETTINGS; defaultValue when the row was never stored. */
    private static String getAppProp(String event, String key, String defaultValue) {
        // Each read opens a helper through getDBHelper and releases it in the finally block, so
        // callers need no database of their own.
        PatientDbAdapterInterface db = getDBHelper(event);
        Cursor c = null;
        try {
            // The group is the key plus "_SETTINGS": AUTO_WELCOME_SMS is looked up in the group
            // AUTO_WELCOME_SMS_SETTINGS.
            c = db.getAppPropByNameAndType(key, key + "_SETTINGS");
            if (c != null && c.moveToFirst()) {
                // Only the first matching row is used; further rows with the same name and group
                // are ignored.
                return c.getString(c.getColumnIndexOrThrow("prop_value"));
            }
        } catch (Throwable t) {
            // A failed query is recorded and the method falls through to defaultValue, so settings
            // reads never throw.
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            // The cursor is closed before the helper so the query result is released while the
            // database is still open.
            if (c != null) c.close();
            closeDBIfEnabled(db);
        }
        return defaultValue;
    }

    private static boolean isAppPropY(String event, String key, String defaultValue) {
        // String.valueOf turns a null stored value into "null", which counts as off; trimming and
        // ignoring case make " y " count as on.
        return "Y".equalsIgnoreCase(String.valueOf(getAppProp(event, key, defaultValue)).trim());
    }

    private static String str(int res) {
        // Uses the application context, so the default-value lookups work from receivers and jobs
        // that have no Activity.
        return MyApp.getContext().getString(res);
    }

    public static boolean isAutoWelcomeSMSEnabled(String event) {
        // Each switch and text below pairs a key with its key_SETTINGS group and the default
        // string resource used when that row was never stored.
        return isAppPropY(event, "AUTO_WELCOME_SMS", str(R.string.SETTING_DEFAULT_AUTO_WELCOME_SMS));
    }

    public static String getAutoWelcomeSMSText(String event) {
        return getAppProp(event, "AUTO_WELCOME_SMS_TEXT", str(R.string.SETTING_DEFAULT_AUTO_WELCOME_SMS_TEXT));
    }

    public static boolean isAutoMissedCallReplySMSEnabled(String event) {
        return isAppPropY(event, "AUTO_REPLY_MISSED_CALL_SMS", str(R.string.SETTING_DEFAULT_AUTO_REPLY_MISSED_CALL_SMS));
    }

    public static String getAutoMissedCallReplySMSText(String event) {
        return getAppProp(event, "AUTO_REPLY_MISSED_CALL_SMS_TEXT", str(R.string.SETTING_DEFAULT_AUTO_REPLY_MISSED_CALL_SMS_TEXT));
    }

    public static boolean isAutoIncomingCallReplySMSEnabled(String event) {
        return isAppPropY(event, "AUTO_REPLY_INCOMING_CALL_SMS", str(R.string.SETTING_DEFAULT_AUTO_REPLY_INCOMING_CALL_SMS));
    }

    public static String getAutoIncomingCallReplySMSText(String event) {
        return getAppProp(event, "AUTO_REPLY_INCOMING_CALL_SMS_TEXT", str(R.string.SETTING_DEFAULT_AUTO_REPLY_INCOMING_CALL_SMS_TEXT));
    }

    public static boolean isAutoOutgoingCallReplySMSEnabled(String event) {
        return isAppPropY(event, "AUTO_REPLY_OUTGOING_CALL_SMS", str(R.string.SETTING_DEFAULT_AUTO_REPLY_OUTGOING_CALL_SMS));
    }

    public static String getAutoOutgoingCallReplySMSText(String event) {
        return getAppProp(event, "AUTO_REPLY_OUTGOING_CALL_SMS_TEXT", str(R.string.SETTING_DEFAULT_AUTO_REPLY_OUTGOING_CALL_SMS_TEXT));
    }

    /** Off until the user turns it on in Settings (which seeds the row). */
    public static boolean isAutoClientFinderEnabled(String event) {
        // The default is the literal "N" rather than a resource, so the finder is off for every
        // install until a row says "Y".
        return isAppPropY(event, "AUTO_CLIENT_FINDER", "N");
    }

    public static String getAutoClientFinderDistance(String event) {
        return getAppProp(event, "AUTO_CLIENT_FINDER_DISTANCE", str(R.string.SETTING_DEFAULT_AUTO_CLIENT_FINDER_DISTANCE));
    }

    public static boolean isAutoLeadGenerationEnabled(String event) {
        return isAppPropY(event, "AUTO_GENERATE_LEADS", str(R.string.SETTING_DEFAULT_AUTO_GENERATE_LEADS));
    }

    public static boolean isInCallPushNOtificationEnabled(String event) {
        return isAppPropY(event, "IN_CALL_PUSH_NOTIFICATION", str(R.string.SETTING_DEFAULT_IN_CALL_PUSH_NOTIFICATION));
    }

    public static boolean isNoTasksPushNOtificationEnabled(String event) {
        return isAppPropY(event, "NO_TASKS_PUSH_NOTIFICATION", str(R.string.SETTING_DEFAULT_NO_TASKS_PUSH_NOTIFICATION));
    }

    /** The automatic SMS appointment reminder switch (APPT_REMINDER_SETTINGS, cached). */
    public static boolean isSendSMSReminderSettingsEnabled(Context context, String event, String androidId) {
        // Reads from the APP_REMINDER group through SingletonCache instead of getAppProp; the key
        // is used exactly as spelled here, and trim plus ignoring case make " y " count as on.
        return "Y".equalsIgnoreCase(SingletonCache.getInstance().getApptReminderSettings("SEND_SMS_APPT_REMIDNER", context, event).trim());
    }

    /** Adds key=defaultValue to group unless the row exists (installs older than the key). */
    public static void insertAppPropsKeyWithDefaultValueForExistingInstalls(Activity activity, String event, PatientDbAdapterInterface db, String key, String defaultValue, String group) {
        Cursor c = null;
        try {
            // Only a missing row is inserted, so a value the user already chose is never
            // overwritten.
            c = db.getAppPropByNameAndType(key, group);
            if (c == null || !c.moveToFirst()) {
                db.insertAppProps(key, defaultValue, group);
            }
        } finally {
            // Only the cursor is closed; db belongs to the caller, which keeps using it after this
            // call.
            if (c != null) c.close();
        }
    }

    /** A value of the SETTINGS group ("" when absent). */
    public static String getSettings(String key, PatientDbAdapterInterface db) {
        // Working on a local reference means an updateSettingsMap call from elsewhere mid-read
        // can't null the map under this method.
        HashMap<String, String> map = settingsMap;
        if (map == null) {
            map = new HashMap<>();
            // db is only read when the cache is empty; once loaded, later calls ignore the helper
            // passed in.
            Cursor c = db.getAppProps("SETTINGS");
            try {
                while (c != null && c.moveToNext()) {
                    // When two SETTINGS rows share a name the later row in cursor order wins,
                    // since put replaces the earlier value.
                    map.put(c.getString(c.getColumnIndexOrThrow("prop_name")), c.getString(c.getColumnIndexOrThrow("prop_value")));
                }
            } finally {
                if (c != null) c.close();
            }
            // Even an empty result is cached, so a SETTINGS group that was empty stays empty until
            // updateSettingsMap is called.
            settingsMap = map;
        }
        String value = map.get(key);
        // A key that is missing, or stored with a null value, both read as "".
        return value == null ? "" : value;
    }

    /** Drops the cached SETTINGS after a write; the next getSettings reads them again. */
    public static void updateSettingsMap() {
        // Every write to the SETTINGS group must be followed by this call, otherwise getSettings
        // keeps returning the old values.
        settingsMap = null;
    }

    /** One-option Y/N dialog of key (group key_SETTINGS), written by the listener made of the db. */
    private static void showFlagSettingsDialog(Activity activity, String event, String key, int defaultRes, int titleRes, int contentRes, int optionRes,
                                               java.util.function.Function<PatientDbAdapterInterface, MaterialDialog.ListCallbackMultiChoice> listener) {
        // Read before the row is seeded; both use the same default, so the check box matches what
        // the switch getters report.
        boolean enabled = isAppPropY(event, key, activity.getString(defaultRes));
        PatientDbAdapterInterface db = getDBHelper(event);
        // Seeds the row so the listener has a row to update when the user changes the option.
        insertAppPropsKeyWithDefaultValueForExistingInstalls(activity, event, db, key, activity.getString(defaultRes), key + "_SETTINGS");
        new MaterialDialog.Builder(activity).title(titleRes).content(contentRes).items(activity.getString(optionRes))
                .itemsCallbackMultiChoice(enabled ? new Integer[]{0} : null, listener.apply(db))
                .positiveText(R.string.ok).negativeText(R.string.cancel)
                .dismissListener(d -> closeDBIfEnabled(db)).show();
    }

    public static void showAutoGenerateLeadsSettingsDialog(Activity activity, String event) {
        showFlagSettingsDialog(activity, event, "AUTO_GENERATE_LEADS", R.string.SETTING_DEFAULT_AUTO_GENERATE_LEADS,
                R.string.autoGenerateLeadsSettingDialog, R.string.autoGenerateLeadsSettingDialogContent,
                R.string.chose_auto_generate_leads_option_text, db -> new AutoGenerateLeadsSelectionListener(1, db));
    }

    public static void showInCallPushNotificationSettingsDialog(Activity activity, String event) {
        showFlagSettingsDialog(activity, event, "IN_CALL_PUSH_NOTIFICATION", R.string.SETTING_DEFAULT_IN_CALL_PUSH_NOTIFICATION,
                R.string.inCallPushNotificationettingDialog, R.string.inCallPushNotificationettingDialogContent,
                R.string.chose_in_call_push_notification_option_text, db -> new InCallNotificationSelectionListener(1, db));
    }

    /** The pop-up after calls (read by CallReceiver and PlugCallPopUpActivity). */
    public static void showPostCallPopupSettingsDialog(Activity activity, String event) {
        showFlagSettingsDialog(activity, event, "IN_CALL_POP_UP", R.string.SETTING_DEFAULT_IN_CALL_POP_UP,
                R.string.postCallPopupSettingDialog, R.string.postCallPopupSettingDialogContent,
                R.string.chose_post_call_pop_up_option_text, db -> new InCallPopUpSelectionListener(1, db));
    }

    public static void showNoTaskNotificationSettingsDialog(Activity activity, String event) {
        showFlagSettingsDialog(activity, event, "NO_TASKS_PUSH_NOTIFICATION", R.string.SETTING_DEFAULT_NO_TASKS_PUSH_NOTIFICATION,
                R.string.no_tasksPushNotificationettingDialog, R.string.no_tasksPushNotificationettingDialogContent,
                R.string.chose_no_tasks_push_notification_option_text, db -> new NoTasksPushNotificationSelectionListener(1, db));
    }

    public static void showAutomaticSMSApptReminderSettingDialog(Activity activity, String screen, PatientDbAdapterInterface db, String userId) {
        // The row is seeded first, so the cached read below and the listener both see an existing
        // APPT_REMINDER_SETTINGS row.
        insertAppPropsKeyWithDefaultValueForExistingInstalls(activity, screen, db, "SEND_SMS_APPT_REMIDNER",
                activity.getString(R.string.SETTING_DEFAULT_SEND_SMS_APPT_REMINDER), "APPT_REMINDER_SETTINGS");
        boolean enabled = isSendSMSReminderSettingsEnabled(activity, screen, userId);
        new MaterialDialog.Builder(activity).title(R.string.apptReminderSettingDialog)
                .items(activity.getString(R.string.chose_send_sms_appt_reminder_option_text))
                .itemsCallbackMultiChoice(enabled ? new Integer[]{0} : null, new ApptReminderChoiceListener(activity, screen, 1, db))
                .positiveText(R.string.ok).negativeText(R.string.cancel).show();
    }

    /** Picks the device calendar that appointments are written to (USER_SELECTED_CALENDAR_ID). */
    public static void showGoogleCalendarSyncDialog(Activity activity, String screen, PatientDbAdapterInterface db, String userId) {
        // Without calendar read access both read and write are requested with request code 0 and
        // nothing is shown; the user must open the dialog again after granting.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 0);
            return;
        }
        ArrayList<AppCalendar> calendars = new ArrayList<>();
        // The stored id is compared as a string with each calendar's _ID column.
        String selectedId = db.getAppPropStringByNameAndType("USER_SELECTED_CALENDAR_ID", "CALENDAR_SETTINGS");
        int selected = -1;
        try (Cursor c = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, new String[]{
                CalendarContract.Calendars._ID, CalendarContract.Calendars.NAME, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String id = c.getString(0);
                // calendars.size() before the add is the index the new entry gets, so selected
                // points at the stored calendar, and stays -1 when none matches.
                if (id.equals(selectedId)) selected = calendars.size();
                // The display name is preferred; the account-level NAME column is the fallback
                // when it is null.
                String name = c.getString(2) != null ? c.getString(2) : c.getString(1);
                calendars.add(new AppCalendar(name, id, c.getString(2)));
            }
        } catch (Throwable t) {
            // A failed or denied query is recorded and leaves the list empty, which leads to the
            // no-calendar message below.
            FirebaseCrashlytics.getInstance().recordException(t);
        }
        if (calendars.isEmpty()) {
            showMsg(activity, R.string.gcsSettingDialog, R.string.no_device_calendar_found);
            return;
        }
        new MaterialDialog.Builder(activity).title(R.string.gcsSettingDialog).items(calendars)
                .itemsCallbackSingleChoice(selected, new CalendarSingleChoiceListener(calendars.toArray(new AppCalendar[0]), db))
                .positiveText(R.string.ok).negativeText(R.string.cancel).show();
    }

    // Dates and times

    /** An appointment time as the queries give it ("h:m AM") to display form ("h:mm AM"); null if unreadable. */
    public static String convertSQLitetimeToLocal(String sqliteTime) {
        try {
            // Parsing with Locale.US accepts English AM/PM and unpadded minutes, so "9:5 PM"
            // becomes "9:05 PM"; the output uses the device locale's AM/PM markers.
            return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new SimpleDateFormat("h:m a", Locale.US).parse(sqliteTime.trim()));
        } catch (Throwable t) {
            // Any failure, including a null or unparseable time, returns null;
            // populateAppointmentsBatch then falls back to the raw time.
            return null;
        }
    }

    /** An appointment date-time ("yyyy-M-d  h:m AM") to "yyyy-MM-dd h:mm AM"; null if unreadable. */
    public static String convertSQLitetimeToLocal(String sqliteTime, Activity activity, String event, String androidId) {
        try {
            // Runs of whitespace are collapsed to one space, so the double space between date and
            // time still parses; single-digit months, days and minutes are accepted.
            Date date = new SimpleDateFormat("yyyy-M-d h:m a", Locale.US).parse(sqliteTime.trim().replaceAll("\\s+", " "));
            // The output pads month, day and minute to two digits.
            return new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.getDefault()).format(date);
        } catch (Throwable t) {
            // The screen, device id and raw value are recorded with the failure so a bad stored
            // date can be traced.
            FirebaseCrashlytics.getInstance().recordException(new Exception(event + " " + androidId + " appointment date " + sqliteTime, t));
            return null;
        }
    }

    public static void deleteEventFromGoogleCalendar(Long eventId) {
        try {
            // A null eventId fails while unboxing inside the try, so it is recorded like any
            // delete failure instead of being thrown.
            MyApp.getContext().getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    private static boolean isToday(int dayOfWeek) {
        // Compares against the device's current day in the default time zone, with Calendar's
        // Sunday=1 .. Saturday=7 numbering.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == dayOfWeek;
    }

    public static boolean isMonday() { return isToday(Calendar.MONDAY); }
    public static boolean isTuesday() { return isToday(Calendar.TUESDAY); }
    public static boolean isWednesday() { return isToday(Calendar.WEDNESDAY); }
    public static boolean isThursday() { return isToday(Calendar.THURSDAY); }
    public static boolean isFriday() { return isToday(Calendar.FRIDAY); }
    public static boolean isSaturday() { return isToday(Calendar.SATURDAY); }
    public static boolean isSunday() { return isToday(Calendar.SUNDAY); }

    /** The appointments of a Constants.VIEW_APPT_* range, for the daily job; null when there are none. */
    public static Appointment[] populateAppointmentsBatch(int viewType, Context context, String event, String androidId) {
        // Built from the given context instead of getDBHelper so the daily job can run without
        // MyApp's screen helpers.
        PatientDbAdapterInterface db = PatientDbAdapterFactory.getDPInstance(context, event, androidId);
        Cursor c = null;
        try {
            c = db.fetchApptReport(viewType);
            if (c == null || !c.moveToFirst()) {
                // Callers must check for null: no rows gives null, not an empty array.
                return null;
            }
            // The array is sized by the row count, so every slot is filled by the do-while loop
            // that starts on the first row.
            Appointment[] appointments = new Appointment[c.getCount()];
            int i = 0;
            do {
                Appointment appt = new Appointment();
                appt._pid = c.getLong(c.getColumnIndexOrThrow("_pid"));
                appt.name = c.getString(c.getColumnIndexOrThrow("name"));
                appt.phone = c.getString(c.getColumnIndexOrThrow("phone"));
                appt.dbDay = c.getString(c.getColumnIndexOrThrow("appt_date"));
                appt.dbTime = c.getString(c.getColumnIndexOrThrow("appt_time"));
                String time = convertSQLitetimeToLocal(appt.dbTime);
                // dayTime reads "day , 9:05 AM"; a time that can't be converted is shown as
                // stored.
                appt.dayTime = appt.dbDay + " , " + (time != null ? time : appt.dbTime);
                appointments[i++] = appt;
            } while (c.moveToNext());
            return appointments;
        } finally {
            if (c != null) c.close();
            // The helper comes from the factory, but it is released the same way as one from
            // getDBHelper.
            closeDBIfEnabled(db);
        }
    }

    // Navigation

    /** Starts intent; a failure (no app for it, no permission) is recorded and shown. */
    public static void startActivity(Intent intent, Activity activity, String event, String androidId) {
        try {
            // Any Throwable, not only ActivityNotFoundException, is caught, so a missing
            // permission or a bad intent also ends in the report dialog.
            activity.startActivity(intent);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            // The intent's string form goes into the e-mail body, so the report names the action
            // and data that failed.
            showMsgEmailOption(activity, R.string.generic_throwable_title, R.string.generic_throwable_text, event, "Start activity error " + intent, androidId);
        }
    }

    public static void gotoHome(Activity activity) {
        // CLEAR_TOP with SINGLE_TOP reuses the running home screen and drops the screens above it
        // instead of creating a second copy.
        activity.startActivity(new Intent(activity, PatientManagement.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    public static void settings(Activity activity, Intent intent) {
        // A null intent opens the Settings screen.
        activity.startActivity(intent != null ? intent : new Intent(activity, Settings.class));
    }

    public static void advSearch(Activity activity) {
        activity.startActivity(new Intent(activity, AdvSearch.class));
    }

    public static void listAll(Activity activity) {
        activity.startActivity(new Intent(activity, ListAll.class));
    }

    public static void createClient(Activity activity) {
        activity.startActivity(new Intent(activity, ClientAdd.class));
    }

    public static void editClient(Activity activity, Long cid, String screen) {
        // cid is unboxed for the long extra, so a null cid throws here.
        activity.startActivity(new Intent(activity, ClientAdd.class).putExtra(INTENT_EXTRA_KEY_CLIENT_ID, cid.longValue()));
    }

    public static void editClient(Activity activity, Long cid, String screen, PatientDbAdapterInterface db, String userId) {
        // The extra arguments are ignored; this opens the same edit screen as the three-argument
        // form.
        editClient(activity, cid, screen);
    }

    /** RecordAdd for client cid: recordId 0 adds a record of recordType (1-6), else edits that record. */
    public static void editRecord(Activity activity, long cid, long recordId, int recordType, String event, PatientDbAdapterInterface db, String androidId) {
        // recordType 1 to 6 picks the kind of record RecordAdd creates when recordId is 0.
        Intent intent = new Intent(activity, RecordAdd.class).putExtra(INTENT_EXTRA_KEY_CLIENT_ID, cid)
                .putExtra(INTENT_EXTRA_KEY_RECORD_ID, recordId).putExtra(INTENT_EXTRA_KEY_RECORD_TYPE, recordType);
        startActivity(intent, activity, event, androidId);
    }

    public static void showClientHistory(Activity activity, Long cid, boolean expandPanel) {
        // Not a new task and no welcome SMS: the plain in-app way to open a client.
        showClientHistory20(activity, cid, expandPanel, false, false);
    }

    /** ClientHistory of cid; newTask when started from outside a task (call pop-up). */
    public static void showClientHistory20(Activity activity, long cid, boolean expandPanel, boolean newTask, boolean sendWelcomeSMS) {
        // "_pid" is the same key as INTENT_EXTRA_KEY_CLIENT_ID.
        Intent intent = new Intent(activity, ClientHistory.class).putExtra("_pid", cid)
                .putExtra("EXPAND_PANEL_KEY", expandPanel).putExtra(INTENT_EXTRA_KEY_SEND_WELCOME_SMS, sendWelcomeSMS);
        // Needed when the caller is not part of a normal task, such as the call pop-up.
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    public static void showSelectGroups(Activity activity, Long cid, boolean unused) {
        // The client id is unboxed to a long extra, so cid must not be null.
        activity.startActivity(new Intent(activity, LinkCustomerToGroupsActivity.class).putExtra("com.galvotro.apps.addclientogroup.CID", cid.longValue()));
    }

    public static void showSelectTags(Activity activity, Long cid, boolean unused) {
        activity.startActivity(new Intent(activity, LinkCustomerToTagsActivity.class).putExtra("com.galvotro.apps.addclientotag.CID", cid.longValue()));
    }

    public static void showSendBulkSMSMessageActivity(Activity activity, ArrayList<CustomerSrchModel> clients) {
        // The selected list is handed over through SingletonCache rather than the Intent, so it
        // must be set before the screen starts.
        SingletonCache.getInstance().selectedClientsForBulkMessage = clients;
        activity.startActivity(new Intent(activity, BulkSMSSendMessageActivity.class));
    }

    /** The map of clients; action tells which (e.g. the clients parked in SingletonCache.selectedClientsForMap). */
    public static void showClientMapActivity(Activity activity, String event, String action) {
        // The action string tells the map screen which clients to show.
        activity.startActivity(new Intent(activity, NearByClientsActivity.class).setAction(action));
    }

    /** A maps app at the client's address. */
    public static void showMap(String address, Long pid, Activity activity, String screen, PatientDbAdapterInterface db, String userId) {
        // The geo:0,0?q= form asks the maps app to search for the encoded address text rather than
        // go to coordinates.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))), activity, screen, userId);
    }

    public static void dailyCollection(Activity activity, String screen, PatientDbAdapterInterface db, String androidId) {
        activity.startActivity(new Intent(activity, CollectionReport.class));
    }

    public static void moreCollection(Activity activity, String screen, PatientDbAdapterInterface db, String androidId) {
        activity.startActivity(new Intent(activity, MoreCollectionReportForm.class));
    }

    /** The appointment report of a Constants.VIEW_APPT_* range (-1: past appointments). */
    private static void apptReport(Context context, int range) {
        // range is one of the Constants.VIEW_APPT_* values, or -1 for past appointments.
        Intent intent = new Intent(context, ApptReport.class).putExtra("INC_APPT", range);
        // Only todayAppt accepts a plain Context, so it may be started from outside an Activity
        // and then needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void todayAppt(Context context) { apptReport(context, Constants.VIEW_APPT_TODAY); }
    public static void tomorrowAppt(Activity activity) { apptReport(activity, Constants.VIEW_APPT_TOMORROW); }
    public static void weekAppt(Activity activity) { apptReport(activity, Constants.VIEW_APPT_WEEK); }
    public static void monthAppt(Activity activity) { apptReport(activity, Constants.VIEW_APPT_MONTH); }
    public static void sixAppt(Activity activity) { apptReport(activity, Constants.VIEW_APPT_SIX); }
    public static void yearAppt(Activity activity) { apptReport(activity, Constants.VIEW_APPT_YEAR); }
    public static void historyAppt(Activity activity) { apptReport(activity, -1); }

    // UI helpers

    /** Applies the colour theme stored as SETTINGS/COLOR_THEME; call before setContentView. */
    public static void setColorTheme(Activity activity, String screen, PatientDbAdapterInterface db, String userId) {
        // Without a db the method opens its own helper, which is not released here; the SETTINGS
        // cache is then filled from it.
        String theme = getSettings("COLOR_THEME", db != null ? db : getDBHelper(screen));
        // Blue is the fallback for any stored value matching none of the four themes, including
        // the "" of a missing setting.
        int style = R.style.ColorThemeBlue;
        if (theme.equals(activity.getString(R.string.SETTING_GREEN_COLOR_THEME))) style = R.style.ColorThemeGreen;
        else if (theme.equals(activity.getString(R.string.SETTING_ORANGE_COLOR_THEME))) style = R.style.ColorThemeOrange;
        else if (theme.equals(activity.getString(R.string.SETTING_PINK_COLOR_THEME))) style = R.style.ColorThemePink;
        else if (theme.equals(activity.getString(R.string.SETTING_PURPLE_COLOR_THEME))) style = R.style.ColorThemePurple;
        // force=true lets the chosen style override attributes already set by the manifest theme.
        activity.getTheme().applyStyle(style, true);
    }

    /** Sets the app's typeface on every TextView (buttons and fields too) under root, keeping bold/italic. */
    public static void setFontAllView(ViewGroup root) {
        // A null root is allowed and changes nothing.
        if (root == null) return;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                // Recurses into nested layouts so every TextView in the tree is reached.
                setFontAllView((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView tv = (TextView) child;
                // Keeps the view's own style bits; a view without a typeface gets NORMAL.
                tv.setTypeface(Typeface.SANS_SERIF, tv.getTypeface() != null ? tv.getTypeface().getStyle() : Typeface.NORMAL);
            }
        }
    }

    public static int fetchColorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true the attribute's colour reference is followed, so value.data is the
        // colour itself.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    public static Spanned fromHtml(String html) {
        // The flagged overload exists from API 24 (N); older devices use the one-argument form.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }

    /** An Amazon (Kindle Fire) device. */
    public static boolean isAKF() {
        // Checks only the manufacturer string, ignoring case.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isTablet(Context context) {
        // SCREENLAYOUT_SIZE_LARGE and XLARGE both pass, so large phones classed as large count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void vibrate(Activity activity) {
        // A 100 ms buzz; a missing vibrator or permission is recorded instead of thrown.
        try {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    /** The text of textRes in typeface family (e.g. "sans-serif-medium") at textSizeSp. */
    public static CharSequence createStyledStringForTextOnly(Context context, int textRes, String typeface, int textSizeSp) {
        SpannableString text = new SpannableString(context.getString(textRes));
        // Both spans cover the whole text, from 0 to its length.
        text.setSpan(new TypefaceSpan(typeface), 0, text.length(), 0);
        // The true flag makes the size density-independent, so it scales with the screen's
        // density.
        text.setSpan(new AbsoluteSizeSpan(textSizeSp, true), 0, text.length(), 0);
        return text;
    }

    // Misc

    public static String getAppVer(Activity activity, String screen, String code) {
        try {
            // versionName of this package, as set in the build.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(screen + " " + code, t));
            // "" on failure; showWhatsNewDialog relies on this being a normal string, not null.
            return "";
        }
    }

    public static String getCustomStackTrace(Throwable t) {
        StringWriter out = new StringWriter();
        // printStackTrace writes the full chain, including causes, into the StringWriter returned
        // as text.
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    /** The call plug-in app (R.string.pluginAppPackageName) is installed. */
    public static boolean hasInstalledPlugin(Activity activity) {
        try {
            // Only the package's presence is tested; flags 0 loads no extra package details.
            activity.getPackageManager().getPackageInfo(activity.getString(R.string.pluginAppPackageName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the normal answer for a package that isn't installed.
            return false;
        }
    }

    public static void installPlugin(Activity activity, String source) {
        activity.startActivity(new Intent(activity, InstallPlugInActivity.class));
    }

    /** The device calendar app at today (after the calendar prompt of the reports and records). */
    public static void showCalendar(Activity activity, String screen, PatientDbAdapterInterface db, String userId) {
        // The calendar provider's time/<millis> path with the current time opens the calendar app
        // at now.
        Uri uri = ContentUris.appendId(CalendarContract.CONTENT_URI.buildUpon().appendPath("time"), System.currentTimeMillis()).build();
        startActivity(new Intent(Intent.ACTION_VIEW, uri), activity, screen, userId);
    }

    // SMS, templates, e-mail, phone, WhatsApp, sharing, notifications, logging

    /** Per-client @tokens: a text holding one needs a single client's values. */
    private static final String[] PERSONAL_KEYWORDS = {"@name", "@firstname", "@lastname", "@balance", "@time"};

    /** Logger prefixes per row kind: heading, phone, date and (optional) text or duration. */
    private static final int[][] SMS_LOG_PREFIXES = {
            {R.string.SMSLoggerPrefixForInbox, R.string.SMSLoggerPrefixForPhone, R.string.SMSLoggerPrefixForDate, R.string.SMSLoggerPrefixForSMSText},
            {R.string.SMSLoggerPrefixForSent, R.string.SMSLoggerPrefixForPhoneSent, R.string.SMSLoggerPrefixForDateSent, R.string.SMSLoggerPrefixForSMSTextSent}};
    /**
     * The missed-call row has three prefixes, so its notes get no duration line;
     * logIntoClientRecords checks the row length.
     */
    private static final int[][] CALL_LOG_PREFIXES = {
            {R.string.CallLoggerPrefixForInbox, R.string.CallLoggerPrefixForPhone, R.string.CallLoggerPrefixForDate, R.string.CallLoggerPrefixForDuration},
            {R.string.CallLoggerPrefixForMade, R.string.CallLoggerPrefixForMadePhone, R.string.CallLoggerPrefixForMadeDate, R.string.CallLoggerPrefixForMadeDuration},
            {R.string.CallLoggerPrefixForMissedInbox, R.string.CallLoggerPrefixForMissedPhone, R.string.CallLoggerPrefixForMissedDate}};

    /** Replaces each @token of the map (null map: none) by its value; a null value becomes "". */
    public static String parseTemplate20(String template, HashMap<String, String> tokens) {
        // A null template or null map returns the template unchanged.
        if (template == null || tokens == null) {
            return template;
        }
        for (Map.Entry<String, String> token : tokens.entrySet()) {
            // String.replace swaps every occurrence, so "Due @balance, pay @balance" with "25"
            // gives "Due 25, pay 25"; a null value gives "Due , pay ".
            template = template.replace(token.getKey(), token.getValue() == null ? "" : token.getValue());
        }
        return template;
    }

    /** As parseTemplate20; the bare @balance of the send-all callers gets the CURRENCY setting in front. */
    public static String parseTemplate(String template, HashMap<String, String> tokens, PatientDbAdapterInterface db) {
        // The map is changed in place, so passing the same map again would put the currency in
        // front twice.
        if (tokens != null && tokens.get("@balance") != null) {
            // With CURRENCY "$" and @balance "25" the text gets "$ 25"; a missing CURRENCY setting
            // gives a leading space.
            tokens.put("@balance", getSettings("CURRENCY", db) + " " + tokens.get("@balance"));
        }
        return parseTemplate20(template, tokens);
    }

    public static boolean doesStringContainPersonalKeywords(String text) {
        for (String keyword : PERSONAL_KEYWORDS) {
            // A null text matches no keyword and returns false.
            if (text != null && text.contains(keyword)) {
                // "Hello @firstname" returns true at its first match; tokens are matched as
                // substrings.
                return true;
            }
        }
        return false;
    }

    public static String getTestSMSTextForAppointment(PatientDbAdapterInterface db) {
        HashMap<String, String> tokens = new HashMap<>();
        // Demo name and current time fill the tokens so the user sees a realistic sample without a
        // real client.
        tokens.put("@name", MyApp.getContext().getString(R.string.DEMO_NAME));
        tokens.put("@time", new SimpleDateFormat("MMM dd yyyy hh:mm a", Locale.getDefault()).format(new Date()));
        // parseTemplate reads the SETTINGS cache for both the template and the currency.
        return parseTemplate(getSettings("SMS_APPT_TEXT", db), tokens, db);
    }

    public static String getTestSMSTextForBalanceDue(PatientDbAdapterInterface db) {
        HashMap<String, String> tokens = new HashMap<>();
        tokens.put("@name", MyApp.getContext().getString(R.string.DEMO_NAME));
        // The demo balance gets the CURRENCY prefix from parseTemplate like a real one.
        tokens.put("@balance", MyApp.getContext().getString(R.string.DEMO_CBAL_1));
        return parseTemplate(getSettings("SMS_BAL_TEXT", db), tokens, db);
    }

    /** Asks for a phone number and sends smsText there (TestSmsSendInputCallback); needs SEND_SMS. */
    public static void checkPermAndShowTestSMSDialog20(String smsText, Activity a, String event) {
        // Without SEND_SMS the user gets the explain-and-open-settings dialog and no number
        // prompt.
        if (ContextCompat.checkSelfPermission(a, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            showMsgEmailAndSettingsOption(a, R.string.send_sms_permissions_needed_title, R.string.send_sms_permissions_needed_text, event, "ASK_SEND_SMS_PERMISSION");
            return;
        }
        // autoDismiss(false) keeps the dialog open after a button, so cancel dismisses it itself
        // and the input callback decides when the send dialog closes.
        new MaterialDialog.Builder(a).title(R.string.test_sms_dialog_title).content(R.string.test_sms_dialog_content)
                .inputType(InputType.TYPE_CLASS_PHONE).positiveText(R.string.test_sms_dialog_send_button_text)
                .negativeText(R.string.cancel).autoDismiss(false).onNegative((d, w) -> d.dismiss())
                .input(a.getString(R.string.test_sms_dialog_hint), "", new TestSmsSendInputCallback(smsText, event, a)).show();
    }

    public static void setDeviceIsCapableOfSMS(Context c) {
        // Set to true only; nothing here clears it back to false.
        c.getSharedPreferences(c.getString(R.string.preferenceSMSCapabilityName), Context.MODE_PRIVATE).edit()
                .putBoolean(c.getString(R.string.preferenceSMSCapabilityKey), true).apply();
    }

    public static boolean isDeviceIsCapableOfSMS(Context c) {
        // false until setDeviceIsCapableOfSMS has run on this install.
        return c.getSharedPreferences(c.getString(R.string.preferenceSMSCapabilityName), Context.MODE_PRIVATE)
                .getBoolean(c.getString(R.string.preferenceSMSCapabilityKey), false);
    }

    /**
     * Sends text to each number of phone (the bulk sender joins numbers with ';'). A sent message
     * reaches BulkSmsBroadcastReceiver, which records that the device can send SMS.
     */
    public static void sendTextSMS(String phone, String text, String tag) {
        // The application context lets the job and receivers send without an Activity.
        Context c = MyApp.getContext();
        // "111;222" sends two messages, and "111;;222" also sends two because empty parts are
        // skipped.
        for (String number : phone.split(";")) {
            // Blank parts are skipped; each kept number is trimmed before sending.
            if (number.trim().length() > 0) {
                // A random request code gives each send its own PendingIntent, so a later send
                // does not reuse an earlier one.
                PendingIntent sent = PendingIntent.getBroadcast(c, new Random().nextInt(), new Intent(c, BulkSmsBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE);
                // Element 0 of calculateLength is the number of SMS parts the text needs; more
                // than one part goes out as a multipart message.
                if (SmsMessage.calculateLength(text, false)[0] > 1) {
                    ArrayList<PendingIntent> sentIntents = new ArrayList<>();
                    sentIntents.add(sent);
                    // divideMessage splits the text at the platform's part limits; the single-item
                    // list carries the one sent report.
                    SmsManager.getDefault().sendMultipartTextMessage(number.trim(), null, SmsManager.getDefault().divideMessage(text), sentIntents, null);
                } else {
                    // A text that fits one SMS goes out with its sent report directly.
                    SmsManager.getDefault().sendTextMessage(number.trim(), null, text, sent, null);
                }
                // The tag is the caller's screen or event name, so log lines show who sent.
                Log.i(tag, "SMS sent to " + number.trim());
            }
        }
    }

    /** The old dialog's sender: same path as sendWelcomeSMSDirectly20. */
    public static void sendWelcomeSMSDirectly(String event, String phone, String text, CustomerSrchModel customer) {
        // Passing the typed String keeps the same fallback to the stored welcome text.
        sendWelcomeSMSDirectly20(event, phone, text, customer);
    }

    /**
     * text is the String typed in the welcome dialog, or a TemplateSMSSender that the callers leave
     * null: without a typed text the stored AUTO_WELCOME_SMS_TEXT goes out.
     */
    public static void sendWelcomeSMSDirectly20(String event, String phone, Object text, CustomerSrchModel customer) {
        // Only a non-empty String is sent as typed; null, "" or any other object falls back to the
        // stored AUTO_WELCOME_SMS_TEXT.
        sendAutoSMS(event, phone, text instanceof String && !TextUtils.isEmpty((String) text) ? (String) text : getAutoWelcomeSMSText(event), customer);
    }

    /** The sender slot is a TemplateSMSSender the callers leave null; the stored reply text goes out. */
    public static void sendMissedCallAutoReplySMSDirectly20(String event, String phone, Object sender) {
        // The sender argument is not read; the stored missed-call text is filled for the client
        // found by phone.
        sendAutoSMS(event, phone, getAutoMissedCallReplySMSText(event), null);
    }

    public static void sendIncomingCallAutoReplySMSDirectly20(String event, String phone, Object sender) {
        // As the missed-call form, with the incoming-call reply text.
        sendAutoSMS(event, phone, getAutoIncomingCallReplySMSText(event), null);
    }

    public static void sendOutgoingCallAutoReplySMSDirectly20(String event, String phone, Object sender) {
        // As the missed-call form, with the outgoing-call reply text.
        sendAutoSMS(event, phone, getAutoOutgoingCallReplySMSText(event), null);
    }

    /** Fills the client's @tokens (the client found by phone when none is given; else blank) and sends the SMS. */
    private static void sendAutoSMS(String event, String phone, String text, CustomerSrchModel customer) {
        PatientDbAdapterInterface db = null;
        Cursor client = null;
        try {
            // The database is opened only when the client has to be found by phone; a passed
            // customer or an empty phone skips it.
            if (customer == null && !TextUtils.isEmpty(phone)) {
                db = getDBHelper(event);
                client = db.getClientMasterOnlyByPhone(phone);
                if (client != null && client.moveToFirst()) {
                    // getCustomer loads the model of the matched client id, so @name and the extra
                    // data come from that record.
                    customer = CustomerSrchModel.getCustomer(client.getLong(client.getColumnIndexOrThrow("_pid")), event, true);
                }
            }
            HashMap<String, String> tokens = new HashMap<>();
            // A number that is no client's gets no "@name" left in the text.
            for (String keyword : PERSONAL_KEYWORDS) {
                tokens.put(keyword, "");
            }
            // Only the name and the first and last name are filled here, so @balance and @time
            // always go out blank in automatic texts.
            if (customer != null) {
                tokens.put("@name", customer.getName());
                // A client without extra data keeps blank first and last names while @name is
                // filled.
                if (customer.customerExtraData != null) {
                    tokens.put("@firstname", customer.customerExtraData.getFirstName());
                    tokens.put("@lastname", customer.customerExtraData.getLastName());
                }
            }
            // Sent with the event as log tag; with no known client "Thanks @firstname" goes out as
            // "Thanks ".
            sendTextSMS(phone, parseTemplate20(text, tokens), event);
        } catch (Throwable t) {
            // Any failure, such as a null phone, is recorded and nothing reaches the caller.
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (client != null) {
                client.close();
            }
            // db is only non-null when the phone lookup opened it.
            if (db != null) {
                closeDBIfEnabled(db);
            }
        }
    }

    /** Welcome-SMS dialog: automatic flag, save-text flag and the text; OK is Utils$62. */
    public static void showSendWelcomeSMSDialog20(Activity a, String event, String phone, CustomerSrchModel customer) {
        LinearLayout box = new LinearLayout(a);
        box.setOrientation(LinearLayout.VERTICAL);
        CheckBox autoBox = new CheckBox(a);
        autoBox.setText(R.string.send_welcom_sms_automatic_checkbox_text);
        // The automatic check box shows the current switch so saving from this dialog keeps or
        // changes it.
        autoBox.setChecked(isAutoWelcomeSMSEnabled(event));
        CheckBox saveBox = new CheckBox(a);
        // The save-template box starts unchecked, so the typed text is kept only when the user
        // asks.
        saveBox.setText(R.string.send_welcome_sms_save_template_checkbox_text);
        EditText textField = new EditText(a);
        textField.setHint(R.string.welcome_sms_template_hint);
        // The field starts with the stored welcome text, so an untouched dialog sends the saved
        // template.
        textField.setText(getAutoWelcomeSMSText(event));
        box.addView(autoBox);
        box.addView(saveBox);
        box.addView(textField);
        // Utils$62 gets the views themselves and reads the boxes and the text at click time, not
        // when the dialog was built.
        new AlertDialog.Builder(a).setTitle(R.string.send_welcome_sms_title).setMessage(R.string.welcomeSMSDialogSubtitleText).setView(box)
                .setPositiveButton(R.string.send_welcome_sms, new Utils$62(a, event, autoBox, saveBox, textField, phone, customer))
                .setNegativeButton(android.R.string.cancel, new Utils$63()).show();
    }

    /** Calls with CALL_PHONE granted, otherwise opens the dialer with the number. */
    public static void callPhone(String phone, Long cid, Activity a, String screen) {
        // ACTION_CALL needs CALL_PHONE; without it ACTION_DIAL only prefills the dialer and the
        // user places the call.
        boolean canCall = ContextCompat.checkSelfPermission(a, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        try {
            // Uri.encode escapes characters such as # and + so the whole number reaches the
            // dialer.
            a.startActivity(new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phone))));
        } catch (ActivityNotFoundException e) {
            // Only a missing dialer app is caught; it is recorded and nothing is shown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void sendWhatsAppMessage(String phone, String text, Long cid, Activity a, String screen) {
        // Only digits are kept, so "+12 345-678" becomes "12345678"; a null phone gives an empty
        // number.
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        // The message text is uri-encoded so spaces, & and newlines survive in the query string.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + digits + "&text=" + Uri.encode(text)));
        // Setting the package limits the intent to WhatsApp, so a phone without it throws instead
        // of opening a browser.
        intent.setPackage("com.whatsapp");
        try {
            a.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing WhatsApp shows its own message rather than the generic error dialog.
            showMsg(a, R.string.noWhatsAppTitle, R.string.noWhatsAppMsg);
        }
    }

    /** The e-mail app with to/cc/bcc, subject and body. */
    public static void sendEmailWithText(Activity a, String event, String[] to, String subject, String body, String[] cc, String[] bcc) {
        // ACTION_SENDTO with a bare mailto: uri limits the choice to e-mail apps; the addresses
        // come from the extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_CC, cc);
        intent.putExtra(Intent.EXTRA_BCC, bcc);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            // The chooser shows the given title; the event argument is not used.
            a.startActivity(Intent.createChooser(intent, a.getString(R.string.only_email_intent_choser_txt)));
        } catch (ActivityNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Mail to support: subject is the screen or action, body the error, code the device id. */
    public static void sendEmailErrorCode(Activity a, String subject, String body, String code) {
        // Subject becomes the error-code prefix, a space and the given subject; body is the error
        // text prefix, body, a newline and code.
        sendEmailWithText(a, subject, new String[]{a.getString(R.string.support_email_address)}, a.getString(R.string.email_subject_error_code) + " " + subject,
                a.getString(R.string.SEND_ERROR_CODE_EMAIL_TEXT) + body + "\n" + code, new String[0], new String[0]);
    }

    /**
     * Asks whether to write from an e-mail template (ETActivity, Utils$51) or a plain e-mail
     * (Utils$52); cancel is Utils$53. finishAfter closes the caller afterwards.
     */
    public static void sendEmail20(String email, Long cid, long[] cids, Activity a, String event, String[] to, String[] cc, String[] bcc, Object unusedNull, boolean finishAfter) {
        // The plain-mail button gets the single address wrapped in a one-element array as its to
        // list.
        new AlertDialog.Builder(a).setTitle(R.string.use_email_template_title).setMessage(R.string.use_email_template_text)
                .setPositiveButton(R.string.use_email_template, new Utils$51(a, email, cid, cids, to, cc, bcc, finishAfter))
                .setNegativeButton(R.string.use_no_template, new Utils$52(email, a, event, new String[]{email}, to, cc, bcc, finishAfter))
                .setOnCancelListener(new Utils$53(finishAfter, a)).show();
    }

    public static List<String> getPhoneNumbersFromText(String text) {
        List<String> phones = new ArrayList<>();
        // A null text is searched as "" and returns an empty list.
        Matcher m = Patterns.PHONE.matcher(text == null ? "" : text);
        while (m.find()) {
            // Short digit runs (years, amounts) are not phone numbers.
            if (m.group().replaceAll("[^0-9]", "").length() >= 7) {
                // A run such as 4500 (4 digits) is dropped, while 0123 456 789 (10 digits) is kept
                // with its inner spaces; only outer whitespace is trimmed.
                phones.add(m.group().trim());
            }
        }
        return phones;
    }

    public static List<String> getEmailsFromText(String text) {
        List<String> emails = new ArrayList<>();
        // A null text gives an empty list; addresses are added in the order found, duplicates
        // included.
        Matcher m = Patterns.EMAIL_ADDRESS.matcher(text == null ? "" : text);
        while (m.find()) {
            emails.add(m.group());
        }
        return emails;
    }

    public static String getSocialHttpUrl(Activity a) {
        // The store's web address of this package, built from the package name.
        return "https://play.google.com/store/apps/details?id=" + a.getPackageName();
    }

    public static void showFaceBookWebsite(Activity a) {
        try {
            // The page address comes from a string resource; without a browser the failure is only
            // recorded.
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(a.getString(R.string.facebook_page_url))));
        } catch (ActivityNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static String getCellPhone(Long pid, Activity a, String event, PatientDbAdapterInterface db, String userId) {
        // Reads with the caller's helper and does not close it; null when the client row is
        // missing.
        return getClientColumn(db, pid, "phone");
    }

    public static String getEmail(Long pid, Activity a, String event, PatientDbAdapterInterface db, String userId) {
        return getClientColumn(db, pid, "email");
    }

    private static String getClientColumn(PatientDbAdapterInterface db, Long pid, String column) {
        // Any column of the client's master row, or null when the row is missing; the caller's
        // helper stays open.
        Cursor c = db.getClientMasterOnly(pid);
        try {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The visit's filled fields, one "label: value" line each. */
    public static String getVisitMiniText(History history, Activity a, String event, PatientDbAdapterInterface db, String userId) {
        // The trim removes the last line break, so the text ends on the last value.
        return visitText(history, a, event, userId, "%s: %s\n", false).trim();
    }

    public static String getVisitHTML(History history, Activity a, String event, PatientDbAdapterInterface db, String userId) {
        // Not trimmed, since the lines end in <br/> rather than whitespace.
        return visitText(history, a, event, userId, "<b>%s</b>: %s<br/>", true);
    }

    private static String visitText(History h, Activity a, String event, String userId, String lineFormat, boolean html) {
        // Only a non-empty appointment date is converted; an unreadable one is shown as stored.
        String local = TextUtils.isEmpty(h.appointmentDate) ? null : convertSQLitetimeToLocal(h.appointmentDate, a, event, userId);
        // Each row pairs a label resource with a value; the array order is the order of the lines.
        Object[][] rows = {{R.string.cdate, h.createdDate}, {R.string.appt_date_visit, local != null ? local : h.appointmentDate}, {R.string.details, h.salesDetails},
                {R.string.KEY_MEDICATIONS, h.eventDetails}, {R.string.vnotes, h.visitNotes}, {R.string.lbal, h.lastBalance},
                {R.string.fees, h.fees}, {R.string.payment, h.payment}, {R.string.cbal, h.currentBalance}};
        StringBuilder text = new StringBuilder();
        for (Object[] row : rows) {
            String value = (String) row[1];
            // Null and blank fields are skipped, so an empty visit gives "".
            if (value != null && value.trim().length() > 0) {
                // Values are HTML-escaped only in the HTML form; labels are used as they are in
                // both.
                text.append(String.format(lineFormat, a.getString((Integer) row[0]), html ? TextUtils.htmlEncode(value) : value));
            }
        }
        return text.toString();
    }

    /** Share menu of a client (Utils$6 handles the items). */
    public static void showSharePopupMenu(Context c, View anchor, Activity a, String event, Long cid, PatientDbAdapterInterface db) {
        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(c, anchor);
        popup.getMenuInflater().inflate(R.menu.share_popup_menu, popup.getMenu());
        // The client's name is read once when the menu opens and handed to Utils$6 with the client
        // id and helper.
        popup.setOnMenuItemClickListener(new Utils$6(a, cid, db, getClientColumn(db, cid, "name")));
        popup.show();
    }

    public static void copyPasteProfile(String clipLabel, Activity a, String patientName, Long pid, PatientDbAdapterInterface db, String androidId) {
        // The profile text comes from its own helper; a missing client gives no "TXT" entry and a
        // null clip text.
        String text = (String) getPatientDataTxt20(pid, "copyPasteProfile").get("TXT");
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(clipLabel, text));
        Toast.makeText(a, R.string.copyPasteMessageForClipboard, Toast.LENGTH_LONG).show();
    }

    public static void sendWhatsAppAllText(Activity a, String event, Long pid, PatientDbAdapterInterface db, String androidId) {
        // The caller's helper may already be closed: this reads with its own.
        PatientDbAdapterInterface own = getDBHelper(event);
        // The phone is read before the helper is released; a missing client gives a null phone,
        // sent as an empty number.
        String phone = getCellPhone(pid, a, event, own, androidId);
        closeDBIfEnabled(own);
        sendWhatsAppMessage(phone, (String) getPatientDataTxt20(pid, event).get("TXT"), pid, a, event);
    }

    public static void emailStmt(Activity a, String event, Long pid, PatientDbAdapterInterface db, String androidId) {
        // The statement table is read first; String.valueOf turns the map value into text for
        // fromHtml.
        String html = String.valueOf(getStatementDataHTML20(pid, event).get("STMT"));
        PatientDbAdapterInterface own = getDBHelper(event);
        // The address comes from a helper opened here and released right after reading.
        String email = getEmail(pid, a, event, own, androidId);
        closeDBIfEnabled(own);
        // fromHtml(...).toString() turns the statement table into plain text, since the mail body
        // extra is plain text.
        sendEmailWithText(a, event, new String[]{email}, a.getString(R.string.email_subject_statement),
                fromHtml(html).toString(), new String[0], new String[0]);
    }

    /** Shares the client's text with every file attached to its records. */
    public static void shareWithAttachments(Activity a, String event, Long pid, PatientDbAdapterInterface db, String androidId) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, a.getString(R.string.share_attachment));
        // The profile text travels as the share text next to the files.
        intent.putExtra(Intent.EXTRA_TEXT, (String) getPatientDataTxt20(pid, event).get("TXT"));
        ArrayList<Uri> files = new ArrayList<>();
        PatientDbAdapterInterface own = getDBHelper(event);
        // One row per attachment of the client's records; the helper is opened here and released
        // after the loop.
        Cursor c = own.getFilesAttachedByPatient(pid);
        while (c != null && c.moveToNext()) {
            String path = c.getString(c.getColumnIndexOrThrow("docuri"));
            if (!TextUtils.isEmpty(path)) {
                files.add(Uri.parse("file://" + path));
            }
        }
        if (c != null) {
            c.close();
        }
        closeDBIfEnabled(own);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // A chooser lets the user pick any app that accepts several streams.
        a.startActivity(Intent.createChooser(intent, a.getString(R.string.share_button_text)));
    }

    /** The daily job runs only while the app may post notifications. */
    public static boolean shouldNotificationJobsRun(Context c) {
        // Reads the app-wide notification switch the user controls in system settings.
        return NotificationManagerCompat.from(c).areNotificationsEnabled();
    }

    public static void printProcessIDDebugLines() {
        // Logs the process id and thread name, to see which process and thread a call runs in.
        Log.d("Utils", "process " + android.os.Process.myPid() + " thread " + Thread.currentThread().getName());
    }

    /** A notification whose tap opens the SMS app with the reminder for phone. */
    public static void sendNotificationToSendSMS(String event, String title, String text, String phone, String sms) {
        Context c = MyApp.getContext();
        // The tap opens the SMS app for the phone with the reminder prefilled; the user still
        // sends it.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phone))).putExtra("sms_body", sms);
        // A random request code keeps each reminder's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not replace another reminder's SMS text.
        PendingIntent pendingIntent = PendingIntent.getActivity(c, new Random().nextInt(), smsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so calling this on every
            // reminder is harmless.
            manager.createNotificationChannel(new NotificationChannel("crm_sms_reminder_channel_id", c.getString(R.string.sms_reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id is the hash of phone plus title, so a second reminder for the same phone and
        // title replaces the first instead of adding one.
        manager.notify((phone + title).hashCode(), new NotificationCompat.Builder(c, "crm_sms_reminder_channel_id").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title).setContentText(text).setStyle(new NotificationCompat.BigTextStyle().bigText(text + "\n" + sms))
                .setAutoCancel(true).setContentIntent(pendingIntent).build());
    }

    public static void logSMS(String event, Context c) {
        // For SMS the number is in address and the fourth line shows the body.
        logIntoClientRecords(event, c, "APP_PROP_KEY_SMS_LOGGER", Manifest.permission.READ_SMS, Telephony.Sms.CONTENT_URI, "address", "body", SMS_LOG_PREFIXES);
    }

    public static void logCalls(String event, Context c) {
        // For calls the number is in number and the fourth line shows the duration; missed calls
        // have no fourth line.
        logIntoClientRecords(event, c, "APP_PROP_KEY_CALL_LOGGER", Manifest.permission.READ_CALL_LOG, CallLog.Calls.CONTENT_URI, "number", "duration", CALL_LOG_PREFIXES);
    }

    /**
     * With the logger setting "Y" and the permission granted, adds a record (notes = the prefixed
     * lines) to the client whose phone matches each SMS or call since the last run. Row type n
     * (1 inbox/incoming, 2 sent/outgoing, 3 missed) takes prefixes[n - 1].
     */
    private static void logIntoClientRecords(String event, Context c, String setting, String permission, Uri uri, String numberColumn, String lastColumn, int[][] prefixes) {
        // Both the setting row "Y" and the runtime permission are needed; otherwise nothing is
        // read and the saved mark stays as it was.
        if (!"Y".equals(SingletonCache.getLoggerSettings(setting, c)) || ContextCompat.checkSelfPermission(c, permission) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        SharedPreferences prefs = c.getSharedPreferences("LoggerPreferenceStore", Context.MODE_PRIVATE);
        // The saved mark is the date of the last row logged; on the first run the window starts
        // 86,400,000 ms (one day) ago.
        long since = prefs.getLong(setting, System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        PatientDbAdapterInterface db = getDBHelper(event);
        Cursor rows = null;
        try {
            // The strict "date > ?" and ascending order mean the last row of the previous run is
            // not logged again.
            rows = c.getContentResolver().query(uri, new String[]{numberColumn, "date", "type", lastColumn}, "date > ?", new String[]{String.valueOf(since)}, "date asc");
            while (rows != null && rows.moveToNext()) {
                int type = rows.getInt(2);
                // Only types 1 to the number of prefix rows are looked up; any other type is
                // skipped but still moves the mark forward.
                Cursor client = type >= 1 && type <= prefixes.length ? db.getClientMasterOnlyByPhone(rows.getString(0)) : null;
                if (client != null && client.moveToFirst()) {
                    int[] p = prefixes[type - 1];
                    // A missed call (type 3) uses prefixes[2], which has three entries, so its
                    // notes end after the date; an SMS of type 2 gets the sent prefixes plus its
                    // text.
                    String notes = c.getString(p[0]) + "\n" + c.getString(p[1]) + rows.getString(0) + "\n" + c.getString(p[2]) + new Date(rows.getLong(1))
                            + (p.length > 3 ? "\n" + c.getString(p[3]) + rows.getString(3) : "");
                    // The log becomes a new record of that client, with only the notes set and all
                    // amounts 0.
                    db.createVisit(client.getLong(client.getColumnIndexOrThrow("_pid")), null, null, null, null, null, null, null, 0, 0, 0, 0, 0, notes);
                }
                if (client != null) {
                    client.close();
                }
                // The mark advances for every row, matched or not, so unknown numbers are not
                // rechecked.
                since = rows.getLong(1);
            }
            // The mark is saved only after the loop ends; if it fails part way, the next run
            // starts again from the previous mark.
            prefs.edit().putLong(setting, since).apply();
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (rows != null) {
                rows.close();
            }
            closeDBIfEnabled(db);
        }
    }

    // Purchase, licence, trial and paid checks

    /** The free trial lasts 15 days from the first launch (prefs "lazyautobuy", as ShowFreeTrialPrompt keeps them). */
    private static final long FREE_TRIAL_MS = 15 * 24 * 60 * 60 * 1000L;

    public static boolean isThisAPaidApp(Context c) {
        // The paid edition is told apart only by its package name equalling appBPackageName.
        return c.getPackageName().equals(getPaidAppPackageName(c));
    }

    public static String getPaidAppPackageName(Context c) {
        // The paid edition's package name comes from a string resource.
        return c.getString(R.string.appBPackageName);
    }

    /** True when the free edition's trial has ended and neither a subscription nor the paid edition applies. */
    public static boolean isFreeAppAboveTrialPeriod(Activity a) {
        // A subscription or the paid edition never counts as past the trial.
        if (isSubscribedInPref(a) || isThisAPaidApp(a)) {
            return false;
        }
        SharedPreferences prefs = a.getSharedPreferences("lazyautobuy", Context.MODE_PRIVATE);
        // Despite its name, "dateLaunch" holds the end of the trial, not the launch time.
        long trialEnd = prefs.getLong("dateLaunch", 0);
        if (trialEnd == 0) {
            long now = System.currentTimeMillis();
            // First call: the start goes under dateLaunchForPariksha and the end under dateLaunch;
            // a first call at time T stores T + 1,296,000,000 ms. commit writes synchronously so a
            // quick second call already sees it.
            prefs.edit().putLong("dateLaunchForPariksha", now).putLong("dateLaunch", now + FREE_TRIAL_MS).commit();
            return false;
        }
        // True from the stored end onward, so it turns true exactly 15 days after the first check.
        return System.currentTimeMillis() >= trialEnd;
    }

    public static boolean isSubscribedInPref(Context c) {
        // Written elsewhere; false until a subscription has been stored.
        return c.getSharedPreferences(c.getString(R.string.preferenceSubscribe), Context.MODE_PRIVATE)
                .getBoolean(c.getString(R.string.subscribeKey), false);
    }

    /** Build switch (resource mahinaVarsha "Y"): buy through the subscription flow instead of the store page. */
    public static boolean ifMahinaVarsha() {
        // Any case of "Y" turns the switch on.
        return "Y".equalsIgnoreCase(MyApp.getContext().getString(R.string.mahinaVarsha));
    }

    public static boolean isDatedParikshaEnabled(Context c, String androidId) {
        // The string resource must read "true" (any case) to turn this on; androidId is not used.
        return Boolean.parseBoolean(c.getString(R.string.buy_dated_praiksha_enabled));
    }

    public static boolean isEULAAccepted(Context c) {
        // Reads the EULA's own preference file and the accepted flag named in Eula.
        return c.getSharedPreferences(Eula.PREFERENCES_EULA, Context.MODE_PRIVATE).getBoolean(Eula.PREFERENCE_EULA_ACCEPTED_4, false);
    }

    /** In the free edition with the paid one installed: offers to open the paid one. True when shown. */
    public static boolean showPaidAppAlreadyInstalledMessage(Activity a) {
        // A null launch intent means the paid edition is not installed or has no launcher screen,
        // so nothing is shown.
        if (isThisAPaidApp(a) || a.getPackageManager().getLaunchIntentForPackage(getPaidAppPackageName(a)) == null) {
            return false;
        }
        new MaterialDialog.Builder(a).title(R.string.paidAppAlreadyInstalledTitle).content(R.string.paidAppAlreadyInstalledMessage)
                .positiveText(R.string.openPaidApp).negativeText(R.string.cancel)
                .onPositive(new Utils$56(a)).onNegative(new Utils$54()).show();
        // True tells the caller the dialog was shown, so it can skip its own start-up flow.
        return true;
    }

    public static void displayGotoHomeDialogForAppBuy(Activity a) {
        // Posted to the UI thread so billing callbacks on other threads can call it.
        a.runOnUiThread(new Utils$55(a));
    }

    /** Report screens: once the trial is over (or when forced), the upgrade dialog; cancel asks "before I buy". */
    public static void showUpgDialog(Activity a, String screen, PatientDbAdapterInterface db, String androidId, boolean force) {
        // force shows the dialog even inside the trial or for subscribers.
        if (!force && !isFreeAppAboveTrialPeriod(a)) {
            return;
        }
        String appId = getPaidAppPackageName(a);
        String appName = a.getString(R.string.app_name);
        // cancelable(false) forces a choice between the two buttons.
        MaterialDialog dialog = new MaterialDialog.Builder(a).title(R.string.upgradeTitle)
                .customView(R.layout.buy_app_custom_view, false)
                .positiveText(R.string.upgradeButtonText).negativeText(R.string.cancelUpgradeButtonText).cancelable(false)
                .onPositive(new Utils$27(a, appId, appName)).onNegative(new Utils$26(a)).show();
        // The text and image live in the custom layout, so they are looked up on the dialog after
        // it is shown.
        TextView text = (TextView) dialog.findViewById(R.id.buyTextView);
        text.setText(R.string.upgradeMessageDisFeature);
        text.setOnClickListener(new Utils$28(dialog, a, appId, appName));
        // Tapping the image does the same as tapping the text.
        dialog.findViewById(R.id.buyImageView).setOnClickListener(new Utils$29(dialog, a, appId, appName));
    }

    public static void gotoMarketForPaidAppAndFinishActivity(MaterialDialog dialog, Activity a, String appId, String appName) {
        // Dismissed before leaving, so the dialog does not leak when the activity finishes right
        // after.
        dialog.dismiss();
        startMarketActivity(a, appName, appId);
        // Finishes the caller even if no store app could be opened.
        a.finish();
    }

    /** The store url prefix is the stored value of the hidden string mu, used as it is. */
    public static String getMarketUrlBase(Context c) {
        return c.getString(R.string.mu);
    }

    public static String getMarketUrl(Context c) {
        // The market prefix followed by this app's own package.
        return getMarketUrlBase(c) + c.getPackageName();
    }

    /** The stored value of the hidden string muhttp, used as it is, followed by the paid package. */
    public static String getHttpPaidAppUrl(Context c) {
        return c.getString(R.string.muhttp) + getPaidAppPackageName(c);
    }

    public static void startMarketActivity(Context c, String source, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketUrlBase(c) + packageName));
        // A non-Activity context needs a new task to start the store.
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing store app is recorded with the source; the user sees nothing.
            FirebaseCrashlytics.getInstance().recordException(new Exception(source, e));
        }
    }

    public static void openApp(Activity a, String packageName) {
        // A package without a launch intent, or not installed, is ignored silently.
        Intent intent = a.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            startActivity(intent, a, "openApp", getAndroidID());
        }
    }

    /**
     * Writes the data-transfer file for the paid edition: the database, encrypted with EncDec and
     * Base64-encoded, in the RESTORE_UPG_FR_DIR folder (read back by doMigrateData / Utils$37).
     */
    public static void doAutoBackup(Context c, String screen, String androidId, String tag) {
        PatientDbAdapterInterface db = null;
        try {
            // The database file is read through the concrete PRDAP type, which alone exposes
            // getDBPath; any other helper fails the cast and is recorded.
            db = getDBHelper(screen);
            // The transfer file always has the same name, so each run replaces the previous one.
            File out = new File(appDir(c, R.string.RESTORE_UPG_FR_DIR), MIGRATION_FILE);
            // Data flows database file, encryption, Base64, file; closing the outer stream at the
            // end of the try flushes the final cipher block through Base64 into the file.
            try (InputStream in = new FileInputStream(((PRDAP) db).getDBPath());
                 OutputStream enc = new CipherOutputStream(new Base64OutputStream(new FileOutputStream(out), Base64.DEFAULT),
                         new EncDec(Constants.SALT, "", "").getmEncryptor())) {
                // copy does not close either stream; try-with-resources does.
                copy(in, enc);
            }
        } catch (Throwable t) {
            // Failures are recorded only; the caller gets no result to check.
            FirebaseCrashlytics.getInstance().recordException(new Exception(tag + " " + androidId, t));
        } finally {
            closeDBIfEnabled(db);
        }
    }

    // Backup, restore, migration, files, export, import, permissions

    private static final String MIGRATION_FILE = "crtransfer.txt";
    private static final String IMPORT_DEMO_FILE = "importdemo.csv";
    private static final String IMPORT_RESULTS_FILE = "importresults.txt";
    /**
     * Request code of checkPermissions, to match the answer in the activity's permission callback.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 7001;
    /** Client columns of the CSV export and import, under the headers of the same index. */
    private static final String[] CSV_COLUMNS = {"_pid", "name", "phone", "email", "address", "hphone", "wphone", "sex", "dobage", "notes"};
    /**
     * CSV_HEADERS[i] labels CSV_COLUMNS[i], so both arrays must keep the same length and order.
     */
    private static final int[] CSV_HEADERS = {R.string.KEY_PATIENT_ID, R.string.KEY_NAME, R.string.KEY_PHONE, R.string.KEY_EMAIL,
            R.string.KEY_ADDRESS, R.string.KEY_HPHONE, R.string.KEY_WPHONE, R.string.KEY_SEX, R.string.KEY_DOBAGE, R.string.KEY_PNOTES};

    /** external storage / APP_DIRECTORY / the folder named by subDirRes, created when missing. */
    private static File appDir(Context c, int subDirRes) {
        // APP_DIRECTORY/sub-folder under the external storage root; both names come from string
        // resources.
        File dir = new File(Environment.getExternalStorageDirectory(),
                c.getString(R.string.APP_DIRECTORY) + File.separator + c.getString(subDirRes));
        // mkdirs' result is ignored, so an existing folder is fine and a failure shows up when the
        // file is opened.
        dir.mkdirs();
        return dir;
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Copies in 8,192-byte chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }

    private static void copyFile(File from, File to) throws IOException {
        // Both streams are closed even when the copy fails part way.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
        }
    }

    private static String fileStamp() {
        // Locale.US keeps ASCII digits, giving a 15-character stamp of 8 date digits, an
        // underscore and 6 time digits on every locale.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static void backup(Activity a, String screen, PatientDbAdapterInterface db, String userId) {
        // Utils$15 gets the screen name, db and user id to run the backup after OK.
        new AlertDialog.Builder(a).setTitle(R.string.confirm_backup_title).setMessage(R.string.warning_backup).setCancelable(true)
                .setPositiveButton(R.string.ok, new Utils$15(a, screen, db, userId))
                .setNegativeButton(R.string.cancel, new Utils$16()).show();
    }

    /** Copies the database file into the BACKUP_DIRECTORY folder; its path, or null on failure. */
    public static String backupDatabase(String tag) {
        PatientDbAdapterInterface db = null;
        try {
            db = getDBHelper(tag);
            // Uses PRDAP's path of the live database file.
            File dbFile = new File(((PRDAP) db).getDBPath());
            // The backup takes the database file's own name, so each backup replaces the previous
            // one in BACKUP_DIRECTORY.
            File dest = new File(appDir(MyApp.getContext(), R.string.BACKUP_DIRECTORY), dbFile.getName());
            copyFile(dbFile, dest);
            return dest.getAbsolutePath();
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(tag, t));
            // null tells doBackup and doPeriodicAutoBackup to show the error dialog.
            return null;
        } finally {
            closeDBIfEnabled(db);
        }
    }

    /** Backs up, then offers share / OK / locate for the backup file. */
    public static void doBackup(Activity a, String title, PatientDbAdapterInterface db, String tag) {
        // title doubles as the helper's screen name for the backup.
        String dest = backupDatabase(title);
        if (dest == null) {
            // showMsgEmailOption posts to the UI thread itself, so this path is also fine off the
            // UI thread.
            showMsgEmailOption(a, R.string.backup_popup_error_title, R.string.generic_throwable_text, title, "1120 -Backup exception", tag);
            return;
        }
        File file = new File(dest);
        // The success dialog is posted because doBackup may run on a worker thread.
        a.runOnUiThread(() -> new AlertDialog.Builder(a).setTitle(R.string.backup_popup_success_title)
                .setMessage(a.getString(R.string.backup_popup_success) + " " + dest).setCancelable(true)
                .setPositiveButton(R.string.ok, new Utils$35())
                .setNegativeButton(R.string.share_button_text, new Utils$34(file, a, title, db, tag))
                .setNeutralButton(R.string.locate_button_text, new Utils$36(file.getParentFile(), a, title, db, tag)).show());
    }

    public static void doPeriodicAutoBackup(Activity a, String screen, PatientDbAdapterInterface db, String userId) {
        // Only failures are shown; a successful periodic backup is silent.
        if (backupDatabase(screen) == null) {
            showMsgEmailOption(a, R.string.backup_popup_error_title, R.string.generic_throwable_text, screen, "1121 -Periodic backup exception", userId);
        }
    }

    public static void checkNullWriteBackUpStatus(Activity a, String destination, String userId, String event, Handler h, ProgressBar pb) {
        // Posts Utils$24 with the bar on h first, the same step the import and export take on
        // every exit.
        h.post(new Utils$24(pb));
        if (destination == null) {
            // A null destination means backupDatabase failed.
            showMsgEmailOption(a, R.string.backup_popup_error_title, R.string.generic_throwable_text, event, "1122 -Backup null destination", userId);
        }
    }

    public static void restore(Activity a, String screen, PatientDbAdapterInterface db, String userId) {
        // Restore expects a file with the database file's own name in RESTORE_DIRECTORY, the same
        // name backupDatabase writes.
        String path = new File(appDir(a, R.string.RESTORE_DIRECTORY), new File(((PRDAP) db).getDBPath()).getName()).getAbsolutePath();
        new AlertDialog.Builder(a).setTitle(R.string.confirm_restore_title).setMessage(R.string.warning_restore).setCancelable(true)
                .setPositiveButton(R.string.ok, new Utils$17(a, path, db, userId))
                .setNegativeButton(R.string.cancel, new Utils$18()).show();
    }

    /** Copies the backup at path over the database file and reopens db on it. */
    public static void doRestore(Activity a, String path, PatientDbAdapterInterface db, String tag) {
        File backup = new File(path);
        // A missing backup file shows a message and leaves the database untouched.
        if (!backup.exists()) {
            showMsg(a, R.string.restore_popup_error_title, R.string.backup_file_not_found);
            return;
        }
        try {
            File dbFile = new File(((PRDAP) db).getDBPath());
            // The database is closed before its file is overwritten, then reopened on the copied
            // file.
            db.close();
            copyFile(backup, dbFile);
            db.open(MyApp.getContext());
            // Drops the cached SETTINGS, which still hold the replaced database's values.
            updateSettingsMap();
            showMsg(a, R.string.restore_popup_success_title, R.string.restore_popup_success);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            // The path is the subject of the report, so it names which file failed.
            showMsgEmailOption(a, R.string.restore_popup_error_title, R.string.exception_restore, path, "1123 -Restore exception", tag);
        }
    }

    /**
     * Paid edition: takes over the free edition's data-transfer file (doAutoBackup). Without
     * storage access it explains and retries (Utils$30) or gives up (Utils$31); without the file it
     * offers try again (Utils$32) or skip (Utils$33); else transfer (Utils$37) or not (Utils$38).
     */
    public static void doMigrateData(Activity a, String label, PatientDbAdapterInterface db, String tag) {
        // Without storage access Utils$30 and Utils$31 get db and tag to retry or give up.
        if (!isStoragePermissionGranted()) {
            new AlertDialog.Builder(a).setTitle(R.string.migrationWhyAccess).setMessage(R.string.msg_why_access_needed_for_migration)
                    .setCancelable(false).setPositiveButton(R.string.ok, new Utils$30(a, db, tag))
                    .setNegativeButton(R.string.doNotMigrateButton, new Utils$31(a, db, tag)).show();
            return;
        }
        // Same folder and name doAutoBackup writes in the free edition.
        File file = new File(appDir(a, R.string.RESTORE_UPG_FR_DIR), MIGRATION_FILE);
        if (!file.exists()) {
            new AlertDialog.Builder(a).setTitle(R.string.migrate_popup_error_title).setMessage(R.string.migrate_backup_file_not_found)
                    .setCancelable(false).setPositiveButton(R.string.migrate_try_again_button, new Utils$32(a, db, tag))
                    .setNegativeButton(R.string.migrate_skip_button, new Utils$33(a)).show();
            return;
        }
        new AlertDialog.Builder(a).setTitle(R.string.confirm_migrate_title).setMessage(R.string.warning_migrate).setCancelable(false)
                .setPositiveButton(R.string.migrate_now_button, new Utils$37(file, new File(((PRDAP) db).getDBPath()), a, label, tag, db))
                .setNegativeButton(R.string.doNotMigrateButton, new Utils$38(a, label, db, tag)).show();
    }

    public static void markDMdone(Context c) {
        // commit writes synchronously so isDMDone sees the flag at once.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putBoolean(c.getString(R.string.DMDoneKey), true).commit();
    }

    public static boolean isDMDone(Context c) {
        // false until markDMdone has run.
        return PreferenceManager.getDefaultSharedPreferences(c).getBoolean(c.getString(R.string.DMDoneKey), false);
    }

    public static void showImportContact(Activity a, String title, PatientDbAdapterInterface db, String tag) {
        new MaterialDialog.Builder(a).title(R.string.import_from_contact_dialog_title).content(R.string.import_from_contact_dialog_message)
                .positiveText(R.string.import_from_contacts_button).negativeText(R.string.later_import)
                .onPositive((dialog, which) -> a.startActivity(new Intent(a, ExportImport.class)
                        .putExtra(ExportImport.INTENT_EXTRA_SHOW_IMPORT_ONLY_KEY, true))).show();
    }

    /**
     * Imports every CSV file of the IMPORT_FILE_DIR folder (headers as exportCSV20 writes them; the
     * name is required). Rows that can't be imported are listed in the summary and in importresults.txt.
     */
    public static void importcsv(View button, Handler h, ProgressBar pb, Activity a, String path, PatientDbAdapterInterface db, String userId) {
        // Posts Utils$19 with the bar; the finally block posts Utils$24 on every exit, errors
        // included.
        h.post(new Utils$19(pb));
        try {
            File dir = appDir(a, R.string.IMPORT_FILE_DIR);
            // The demo file importdemo.csv is left out, and the match on .csv ignores case.
            File[] files = dir.listFiles((d, n) -> n.toLowerCase(Locale.US).endsWith(".csv") && !IMPORT_DEMO_FILE.equals(n));
            // listFiles gives null for an unreadable folder, treated like an empty one.
            if (files == null || files.length == 0) {
                a.runOnUiThread(new Utils$25(a, null, path, db, userId, a.getString(R.string.import_csv_no_file)));
                return;
            }
            int imported = 0;
            int badRows = 0;
            StringBuilder bad = new StringBuilder();
            for (File csv : files) {
                // Each file is read as UTF-8 with comma separators.
                CsvReader reader = new CsvReader(csv.getAbsolutePath(), ',', StandardCharsets.UTF_8);
                try {
                    reader.readHeaders();
                    String[] headers = reader.getHeaders();
                    int[] index = new int[CSV_HEADERS.length];
                    for (int i = 0; i < index.length; i++) {
                        index[i] = -1;
                        for (int j = 0; j < headers.length; j++) {
                            // Headers are matched to the localized labels after trimming and
                            // ignoring case; if two headers match, the later column wins.
                            if (headers[j].trim().equalsIgnoreCase(a.getString(CSV_HEADERS[i]))) index[i] = j;
                        }
                    }
                    for (int row = 2; reader.readRecord(); row++) {
                        String[] v = new String[index.length];
                        for (int i = 0; i < index.length; i++) {
                            // A label with no matching header reads as "" for every row.
                            v[i] = index[i] >= 0 ? reader.get(index[i]).trim() : "";
                        }
                        // A column-count mismatch is checked before the name: a row with 3 values
                        // under 4 headers is reported with both numbers.
                        String reason = reader.getColumnCount() != headers.length
                                ? a.getString(R.string.import_csv_row_column_count, reader.getColumnCount(), headers.length)
                                : v[1].isEmpty() ? a.getString(R.string.import_csv_row_no_name) : null;
                        if (reason != null) {
                            badRows++;
                            bad.append('\n').append(a.getString(R.string.import_csv_bad_row, row, reason));
                        } else if (db.createPatient(v[1], v[2], null, v[8], v[7], v[3], v[4], v[5], v[6], v[9]) > 0) {
                            // Only rows the database accepts, with an id above 0, count as
                            // imported; a refused row is counted in neither total.
                            imported++;
                        }
                    }
                } finally {
                    // Each reader is closed even when a file fails part way.
                    reader.close();
                }
            }
            a.runOnUiThread(new Utils$20(a, imported));
            if (badRows == 0) {
                // With no bad rows the short success path ends here and no results file is
                // written.
                a.runOnUiThread(new Utils$22(a, imported));
                return;
            }
            String message = a.getString(R.string.import_csv_rows_summary, imported, badRows) + bad;
            // The results file sits in the import folder and is replaced on every import with bad
            // rows.
            File results = new File(dir, IMPORT_RESULTS_FILE);
            try (FileWriter w = new FileWriter(results)) {
                w.write(message);
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                a.runOnUiThread(new Utils$21(a));
                // A null file tells Utils$25 there is no results file to offer.
                results = null;
            }
            a.runOnUiThread(new Utils$25(a, results, path, db, userId, message));
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(new Exception(path + " " + userId, t));
            // Any other failure ends in Utils$23 after recording the path and user id.
            a.runOnUiThread(new Utils$23(a));
        } finally {
            h.post(new Utils$24(pb));
        }
    }

    /** Writes every client into EXPORT_FILE_DIR/Client_<time>.csv, with progress and a view/share/locate dialog. */
    public static void exportCSV20(View button, Handler h, ProgressBar pb, Activity a, String path, PatientDbAdapterInterface db, String userId) {
        Cursor c = null;
        try {
            c = db.getAllPatients();
            // The name starts with a separator; File(dir, child) still resolves it inside dir.
            String fileName = File.separator + a.getString(R.string.PATIENT_BASE) + fileStamp() + ".csv";
            File file = new File(appDir(a, R.string.EXPORT_FILE_DIR), fileName);
            CsvWriter writer = new CsvWriter(file.getAbsolutePath(), ',', StandardCharsets.UTF_8);
            for (int header : CSV_HEADERS) {
                writer.write(a.getString(header));
            }
            writer.endRecord();
            // A null cursor gives total 0 and a file with only the header row.
            int total = c == null ? 0 : c.getCount();
            // The bar's maximum is posted first, then one progress step per row.
            h.post(new Utils$41(pb, total));
            for (int i = 0; i < total; i++) {
                c.moveToPosition(i);
                for (String column : CSV_COLUMNS) {
                    // Columns follow CSV_COLUMNS so each value sits under its CSV_HEADERS label,
                    // which importcsv matches.
                    writer.write(c.getString(c.getColumnIndexOrThrow(column)));
                }
                writer.endRecord();
                // Posts i + 1, so the last row reports total.
                h.post(new Utils$42(pb, i + 1));
            }
            writer.close();
            // Posted after close, so the finished file is complete when the dialog can open it.
            h.post(new Utils$43(pb, a, file, path, db, userId, fileName));
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // An I/O failure and any other failure get different messages; both first post
            // Utils$24.
            h.post(new Utils$24(pb));
            h.post(new Utils$44(a));
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            h.post(new Utils$24(pb));
            h.post(new Utils$45(a, path, userId));
        } finally {
            if (c != null) c.close();
        }
    }

    /** Writes every column of the search result c (left open: the screen manages it) into EXPORT_FILE_DIR. */
    public static void exportCSVAdvancedSearch(String fileName, View button, Handler h, ProgressBar pb, Cursor c, Activity a,
                                               String event, PatientDbAdapterInterface db, String userId) {
        try {
            // The caller's base name gets an underscore and the time stamp.
            String name = File.separator + fileName + "_" + fileStamp() + ".csv";
            File file = new File(appDir(a, R.string.EXPORT_FILE_DIR), name);
            CsvWriter writer = new CsvWriter(file.getAbsolutePath(), ',', StandardCharsets.UTF_8);
            int total = c == null ? 0 : c.getCount();
            h.post(new Utils$46(pb, total));
            if (c != null) {
                // The header row is the cursor's own column names, so the file follows whatever
                // the search query returned.
                writer.writeRecord(c.getColumnNames());
                for (int i = 0; i < total; i++) {
                    // The cursor is moved but not closed; its position afterwards is the last row.
                    c.moveToPosition(i);
                    for (int j = 0; j < c.getColumnCount(); j++) {
                        // Every column is written as text in cursor order.
                        writer.write(c.getString(j));
                    }
                    writer.endRecord();
                    h.post(new Utils$47(pb, i + 1));
                }
            }
            writer.close();
            // Posted after close, like exportCSV20.
            h.post(new Utils$48(pb, a, file, event, db, userId, name));
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            h.post(new Utils$24(pb));
            h.post(new Utils$49(a));
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            h.post(new Utils$24(pb));
            h.post(new Utils$50(a, event, userId));
        }
    }

    /** Adds the contacts the picker returned as clients, then geocodes new addresses off the UI thread. */
    public static void importContactsAndGCIntoDatabase(Intent data, Activity a, String tag, PatientDbAdapterInterface db, String userId, ImportViewModel vm) {
        // The in-progress flag is set before any work so the screen can show it.
        vm.setImportInProgress(true);
        // The window ignores touches during the import so the user can't start a second one.
        a.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        try (Cursor c = a.getContentResolver().query(data.getData(),
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            int imported = 0;
            while (c != null && c.moveToNext()) {
                String id = c.getString(0);
                // Each picked contact becomes a client with only name, phone, email and address
                // filled.
                if (db.createPatient(c.getString(1),
                        contactData(a, id, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null,
                        contactData(a, id, ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.ADDRESS),
                        contactData(a, id, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS),
                        null, null, null) > 0) {
                    // Only contacts the database accepts, with an id above 0, are counted.
                    imported++;
                }
            }
            vm.setImportInProgress(false);
            a.getWindow().clearFlags(16);
            a.runOnUiThread(new Utils$20(a, imported));
            // Geocoding calls the network-backed Geocoder per address, so it runs on a new thread
            // after the count is shown.
            new Thread(() -> createOrUpdateGCInBulk(tag)).start();
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            // The contact error goes through showImportContactsError with the throwable's text in
            // the body.
            showImportContactsError(vm, a.getString(R.string.error_importing_file), a, tag, "1124 -Import contacts " + t);
        }
    }

    private static String contactData(Context c, String contactId, Uri uri, String column) {
        try (Cursor d = c.getContentResolver().query(uri, new String[]{column}, ContactsContract.Data.CONTACT_ID + "=?", new String[]{contactId}, null)) {
            // Only the first matching row is used, so a contact with several numbers gives just
            // one; none gives null.
            return d != null && d.moveToFirst() ? d.getString(0) : null;
        }
    }

    public static void showImportContactsError(ImportViewModel vm, String errorMsg, Activity a, String subject, String body) {
        // Utils$59 gets the view model, so the error path can update it on the UI thread.
        a.runOnUiThread(new Utils$59(vm, a, subject, body, errorMsg));
    }

    /** The client's profile (and, for a statement, its records table) as an HTML file in PATIENT_FILE_DIRECTORY. */
    private static File saveClientHtml(Activity a, String event, Long pid, String suffix, boolean statement) throws IOException {
        // A missing client has no "TXT" entry and ends the save with an IOException.
        Object text = getPatientDataTxt20(pid, event).get("TXT");
        if (text == null) {
            throw new IOException("No client " + pid);
        }
        // The business profile saved in Settings heads the document.
        PatientDbAdapterInterface db = getDBHelper(event);
        // head starts inside the <h2> opened in html below: the escaped heading, then the close of
        // the heading and a new paragraph.
        StringBuilder head = new StringBuilder(TextUtils.htmlEncode(getSettings(statement ? "HEADING_RECORD" : "HEADING", db))).append("</h2><p>");
        for (String key : new String[]{"CLINIC_NAME", "NAME", "CLINIC_ADDRESS1", "CLINIC_ADDRESS2", "CLINIC_OFFICE_PHONES", "CLINIC_MOBILE_PHONES", "HOURS", "MISSION"}) {
            // Every value is escaped and ends with <br>, so empty settings leave blank lines.
            head.append(TextUtils.htmlEncode(getSettings(key, db))).append("<br>");
        }
        // Read before the helper is released; the signature closes the page.
        String sign = getSettings("ESIGN", db);
        closeDBIfEnabled(db);
        String html = "<html><body><h2>" + head + "</p><p>"
                + TextUtils.htmlEncode(text.toString()).replace("\n", "<br>") + "</p>"
                + (statement ? getStatementDataHTML20(pid, event).get("STMT") : "") + "<p>" + TextUtils.htmlEncode(sign) + "</p></body></html>";
        // The name is PATIENT_BASE, the client id, the suffix and .html, so saving the same client
        // again overwrites the file.
        File file = new File(appDir(a, R.string.PATIENT_FILE_DIRECTORY), a.getString(R.string.PATIENT_BASE) + pid + suffix + ".html");
        try (FileWriter w = new FileWriter(file)) {
            w.write(html);
        }
        return file;
    }

    public static void saveHtml(Activity a, String event, Long pid, PatientDbAdapterInterface db, String androidId) {
        try {
            // The file is written on the calling thread; only the result dialog is posted.
            a.runOnUiThread(new Utils$11(a, saveClientHtml(a, event, pid, "", false), event, db, androidId));
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            // Any failure, including a missing client, shows Utils$12.
            a.runOnUiThread(new Utils$12(a));
        }
    }

    public static void saveStmt(Activity a, String event, Long pid, PatientDbAdapterInterface db, String androidId) {
        try {
            // As saveHtml, with the _stmt suffix and the statement table.
            a.runOnUiThread(new Utils$13(a, saveClientHtml(a, event, pid, "_stmt", true), event, db, androidId));
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            a.runOnUiThread(new Utils$14(a));
        }
    }

    private static String guessMime(File f) {
        String mime = URLConnection.guessContentTypeFromName(f.getName());
        return mime != null ? mime : "*/*";
    }

    /** file:// uris, as the screens that open files allow them (StrictMode VM policy without checks). */
    private static void viewFile(File f, String mime, Activity a, String title, String userId) {
        // Same empty VM policy as shareWithAttachments, so Uri.fromFile can be passed to other
        // apps.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(f), mime)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), a, title, userId);
    }

    public static void openFile(File f, String mime, Activity a, String title, PatientDbAdapterInterface db, String userId) {
        // A null mime is guessed from the name.
        String type = mime != null ? mime : guessMime(f);
        if ("text/html".equals(type)) {
            // HTML opens in the in-app WebViewHTML screen, which gets the file uri as a string.
            startActivity(new Intent(a, WebViewHTML.class).putExtra("FILE_TO_VIEW", Uri.fromFile(f).toString()), a, title, userId);
            return;
        }
        viewFile(f, type, a, title, userId);
    }

    /** Opens the folder f in a file manager. */
    public static void locateFile(File f, String mime, Activity a, String title, PatientDbAdapterInterface db, String userId) {
        // The folder is handed to viewFile with the caller's mime, so any app that claims that
        // type can open it.
        viewFile(f, mime, a, title, userId);
    }

    public static void shareFile(File f, String mime, Activity a, String title, PatientDbAdapterInterface db, String userId) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mime != null ? mime : guessMime(f))
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f)).putExtra(Intent.EXTRA_SUBJECT, f.getName());
        // The chooser's subject is the file's name.
        startActivity(Intent.createChooser(intent, a.getString(R.string.share_button_text)), a, title, userId);
    }

    public static void callFileAttachments(Activity a, Long cid, Long rowId) {
        // The record id goes under the same key editRecord uses, so FileAttachments reads both ids
        // the usual way.
        a.startActivity(new Intent(a, FileAttachments.class).putExtra(INTENT_EXTRA_KEY_CLIENT_ID, cid)
                .putExtra(INTENT_EXTRA_KEY_RECORD_ID, rowId));
    }

    public static boolean isImageFile(File f) {
        // Judged from the file name only; the contents are not read.
        return guessMime(f).startsWith("image/");
    }

    public static boolean isVideoAudioFile(File f) {
        String mime = guessMime(f);
        // Both video and audio count, by name.
        return mime.startsWith("video/") || mime.startsWith("audio/");
    }

    /** The image at path, sampled down by powers of two while it stays at least reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For 4000x3000 and 1000x750: 2 gives 2000x1500, 4 gives 1000x750, 8 would give 500 <
        // 1000, so 4 is kept.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // An unreadable file leaves the sample size at 1 and returns null.
        return BitmapFactory.decodeFile(path, options);
    }

    /** File path of a file: or plain-path uri, or the DATA column of a content uri. */
    public static String getPath(Context c, Uri uri) {
        // No scheme or file: returns the uri's path as it is.
        if (uri.getScheme() == null || "file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = c.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Any other uri asks the provider for its DATA column; a missing row or value gives
            // null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            return null;
        }
    }

    public static String getRootInternalStorageDirectory(int textRes, Activity a, String event, PatientDbAdapterInterface db, String userId) {
        // The text resource line, then the app folder's full path on a second line.
        return a.getString(textRes) + "\n" + new File(Environment.getExternalStorageDirectory(), a.getString(R.string.APP_DIRECTORY)).getAbsolutePath();
    }

    /** True when external storage is mounted; otherwise shows the storage error and returns false. */
    public static boolean checkAndShowErrorIfStorageNotAvailable(Activity a, String event) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        // The error dialog is posted so the check can run off the UI thread.
        a.runOnUiThread(new Utils$3(a, R.string.miscStorageErrorTitle, R.string.miscStorageErrorDetail));
        return false;
    }

    private static boolean isGranted(Context c, String permission) {
        return ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStoragePermissionGranted() {
        // Only write access is checked; checkPermissions asks for read and write together.
        return isGranted(MyApp.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isCallLogPermissionGranted(Activity a) {
        return isGranted(a, Manifest.permission.READ_CALL_LOG);
    }

    public static boolean isREAD_SMSPermissionGranted(Activity a) {
        return isGranted(a, Manifest.permission.READ_SMS);
    }

    /** Asks for storage access when it is not granted yet. */
    public static void checkPermissions(Activity a) {
        if (!isStoragePermissionGranted()) {
            // Both storage permissions are asked in one request with code 7001.
            ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        }
    }

    // Database helpers

    public static PatientDbAdapterInterface getDBHelper(String screenName) {
        // Each call gets a helper from the factory, keyed by screen name and device id, on the
        // application context.
        return PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), screenName, getAndroidID());
    }

    public static void closeDBIfEnabled(PatientDbAdapterInterface db) {
        // null is accepted, so finally blocks can call this whether or not opening succeeded.
        if (db != null && isCloseDBEnabledAfterActivityDestroy(MyApp.getContext())) {
            db.close();
        }
    }

    /** The setting is the string resource closeDBEnabledAfterActivityDestroy ("true" or "false"). */
    public static boolean isCloseDBEnabledAfterActivityDestroy(Context c) {
        // parseBoolean ignores case; any value other than "true" means helpers are never closed.
        return Boolean.parseBoolean(c.getString(R.string.closeDBEnabledAfterActivityDestroy));
    }

    public static void destroyCommon(Activity a, PatientDbAdapterInterface db) {
        // Screens' onDestroy path; it only releases the helper.
        closeDBIfEnabled(db);
    }

    public static String getAndroidID() {
        // The device id comes from SingletonCache.
        return SingletonCache.getInstance().getAndroidID();
    }

    /** The user id is the device id followed by the market id of this build. */
    public static String addMkt(Context ctx, String androidId) {
        // The market id resource is appended directly, with no separator.
        return androidId + ctx.getString(R.string.market_id);
    }

    public static String getSqliteDate() {
        return getSqliteDate(Calendar.getInstance());
    }

    public static String getSqliteDate(Calendar c) {
        // 24-hour, zero-padded and in Locale.US digits, so stored stamps sort by time as plain
        // text.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
    }

    /** Creates the tables added after the first release when an older install lacks them. */
    public static void runDDLForNewTables(String event) {
        PatientDbAdapterInterface db = null;
        try {
            db = getDBHelper(event);
            // The creates run in order inside one try, so a failure skips the later tables until
            // the next call.
            db.createApptTableDDL();
            db.createGCTableDDL();
            db.createETTableDDL();
            db.createLeadTableDDL();
            db.createClientExtTableDDL();
            db.createGroupsTableDDL();
            db.createGroups_ClientsTableDDL();
            db.createTagsTableDDL();
            db.createTags_ClientsTableDDL();
            db.createProjectTableDDL();
            db.createTaskTableDDL();
            db.createInvoiceTableDDL();
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            closeDBIfEnabled(db);
        }
    }

    public static void confirmDeleteClient(Activity a, Long cid, String event, String userId, PatientDbAdapterInterface db) {
        new AlertDialog.Builder(a)
                .setTitle(R.string.confirm_delete_title_patient)
                .setMessage(R.string.warning_delete_patient)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new Utils$7(db, cid, a))
                .setNegativeButton(R.string.cancel, new Utils$8())
                .show();
    }

    public static void deletePatient(Activity a, String screen, Long pid, PatientDbAdapterInterface db, String userId) {
        // Same dialog as confirmDeleteClient, with the screen name passed as its event.
        confirmDeleteClient(a, pid, screen, userId, db);
    }

    /** Search content uri of PatientProvider, whose authority is the string authority_prov. */
    public static Uri getContentURI(Activity a) {
        // The authority comes from a string resource, so each edition's build can name its own
        // provider.
        return Uri.parse("content://" + a.getString(R.string.authority_prov) + "/pr");
    }

    /** Geocodes every client that has an address but no coordinates yet. */
    public static void createOrUpdateGCInBulk(String event) {
        PatientDbAdapterInterface db = null;
        Cursor c = null;
        try {
            db = getDBHelper(event);
            // getEmptyGCCursor must return the cursor already on its first row, since the first
            // pass reads before any move.
            c = db.getEmptyGCCursor();
            for (boolean more = c != null && c.getCount() > 0; more; more = c.moveToNext()) {
                // Each address is geocoded through createOrUpdateGCTableRow, which opens and
                // releases its own helper; a blocking lookup per row, so this must run off the UI
                // thread.
                createOrUpdateGCTableRow(event, c.getLong(c.getColumnIndexOrThrow("_pid")),
                        c.getString(c.getColumnIndexOrThrow("address")));
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (c != null) c.close();
            closeDBIfEnabled(db);
        }
    }

    public static void createOrUpdateGCTableRow(String event, Long cid, String address) {
        PatientDbAdapterInterface db = null;
        Cursor c = null;
        try {
            // No client id, no address or no geocoder service returns early without opening the
            // database.
            if (cid == null || TextUtils.isEmpty(address) || !Geocoder.isPresent()) return;
            // Only the best match is asked for and used.
            List<Address> found = new Geocoder(MyApp.getContext()).getFromLocationName(address, 1);
            if (found == null || found.isEmpty()) return;
            double lat = found.get(0).getLatitude();
            double lng = found.get(0).getLongitude();
            db = getDBHelper(event);
            c = db.getGC(cid);
            // An existing row is updated, otherwise one is created, so each client keeps one
            // coordinates row.
            if (c != null && c.getCount() > 0) {
                db.updateGC(cid, lat, lng);
            } else {
                db.createGC(cid, lat, lng);
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (c != null) c.close();
            closeDBIfEnabled(db);
        }
    }

    /** Custom field key (patient_many.docuri) to this client's value (misc). */
    public static HashMap getCustomFieldValuesMap(Activity a, PatientDbAdapterInterface db, Long pid) {
        HashMap values = new HashMap();
        Cursor c = null;
        try {
            c = db.getPatientMany(pid);
            while (c != null && c.moveToNext()) {
                // Rows are keyed by docuri; a duplicate key keeps the later value.
                values.put(c.getString(c.getColumnIndexOrThrow("docuri")), c.getString(c.getColumnIndexOrThrow("misc")));
            }
        } catch (Throwable t) {
            // A failure is recorded and the values read so far are returned.
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (c != null) c.close();
        }
        return values;
    }

    public static HashMap getKeyValueMapOfClientFormFields() {
        return SingletonCache.getInstance().getKeyValueMapOfClientFormFields();
    }

    /**
     * Reloads the client form settings (app_props CLIENTFORMCUSTOMFIELDS) into SingletonCache:
     * HIDE/SHOW values go to the check box map, every other value is a field label.
     */
    public static void refreshKeyValueMapOfClientFormFields(Activity a, PatientDbAdapterInterface db) {
        HashMap names = new HashMap();
        HashMap checks = new HashMap();
        Cursor c = null;
        try {
            c = db.getAppProps("CLIENTFORMCUSTOMFIELDS");
            while (c != null && c.moveToNext()) {
                String key = c.getString(c.getColumnIndexOrThrow("prop_name"));
                String value = c.getString(c.getColumnIndexOrThrow("prop_value"));
                // Exactly "HIDE" or "SHOW" is a visibility flag; any other value is the field's
                // label.
                if ("HIDE".equals(value) || "SHOW".equals(value)) {
                    checks.put(key, value);
                } else {
                    names.put(key, value);
                }
            }
            // Both maps replace the cached ones in a single call.
            SingletonCache.getInstance().setKeyValueMapOfClientFormFieldsCheckBox(names, checks);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Puts the configured custom field labels on the screen's custom_field_N_text_field_name
     * views (setLabels) and hides the row of every field that has no label (hideUnnamed).
     */
    public static void initFormFieldsLabels(Activity a, String event, PatientDbAdapterInterface db, String androidId,
                                            boolean setLabels, boolean hideUnnamed) {
        try {
            // Reloads the settings first, so labels changed in another screen show up.
            refreshKeyValueMapOfClientFormFields(a, db);
            HashMap names = getKeyValueMapOfClientFormFields();
            for (Object o : SingletonCache.getInstance().getAppPropsMapsForCustomFieldId().entrySet()) {
                Map.Entry e = (Map.Entry) o;
                // Each entry maps a view id on this screen to the app-prop key of its field.
                TextView label = a.findViewById((Integer) e.getKey());
                String name = (String) names.get(e.getValue());
                // A field whose view is not on this screen is skipped.
                if (label == null) continue;
                if (!TextUtils.isEmpty(name) && setLabels) label.setText(name);
                // The label's parent is hidden, which hides the whole field row, not only the
                // text.
                if (TextUtils.isEmpty(name) && hideUnnamed) ((View) label.getParent()).setVisibility(View.GONE);
            }
        } catch (Throwable t) {
            // The screen name and device id are added to the recorded failure.
            FirebaseCrashlytics.getInstance().recordException(new Exception(event + " " + androidId, t));
        }
    }

    /** "TXT": the client's profile as text, one labelled line per filled field. */
    public static HashMap getPatientDataTxt20(Long cid, String event) {
        HashMap data = new HashMap();
        PatientDbAdapterInterface db = null;
        Cursor c = null;
        try {
            db = getDBHelper(event);
            c = db.getClientMasterOnly(cid);
            if (c != null && c.getCount() > 0) {
                int[] labels = {R.string.name, R.string.phone, R.string.email, R.string.address, R.string.hphone,
                        R.string.wphone, R.string.dob, R.string.sex, R.string.pnotes};
                // cols[i] pairs with labels[i]; both arrays must keep the same order.
                String[] cols = {"name", "phone", "email", "address", "hphone", "wphone", "dobage", "sex", "notes"};
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < cols.length; i++) {
                    String v = c.getString(c.getColumnIndexOrThrow(cols[i]));
                    // As on the client card: a number outside -1000..100000000 is a date of birth in millis.
                    if ("dobage".equals(cols[i]) && v != null && v.trim().matches("-?\\d+")) {
                        long n = Long.parseLong(v.trim());
                        if (n > 100000000L || n < -1000L) v = new SimpleDateFormat("EEE, MMM d, yyyy").format(new Date(n));
                    }
                    // Empty fields are skipped, so the text lists only what is filled.
                    if (!TextUtils.isEmpty(v)) sb.append(MyApp.getContext().getString(labels[i])).append(": ").append(v).append("\n");
                }
                // "TXT" is only set when the client row exists; callers test for its absence.
                data.put("TXT", sb.toString());
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (c != null) c.close();
            closeDBIfEnabled(db);
        }
        // A missing client or a failure gives an empty map.
        return data;
    }

    /** "STMT": the client's visits as an HTML statement table (date, details, meds, fees, payment, balance). */
    public static HashMap getStatementDataHTML20(Long cid, String event) {
        HashMap data = new HashMap();
        PatientDbAdapterInterface db = null;
        Cursor c = null;
        try {
            db = getDBHelper(event);
            int[] heads = {R.string.cdate, R.string.details, R.string.meds, R.string.fees, R.string.payment, R.string.cbal};
            String[] cols = {"cdate", "details", "meds", "fees", "payment", "cbal"};
            StringBuilder sb = new StringBuilder("<table border=\"1\"><tr>");
            // Header labels are escaped like the cell values.
            for (int h : heads) sb.append("<th>").append(TextUtils.htmlEncode(MyApp.getContext().getString(h))).append("</th>");
            sb.append("</tr>");
            // Rows come in the order fetchAllVisitsWithAttachCount returns them.
            c = db.fetchAllVisitsWithAttachCount(cid);
            while (c != null && c.moveToNext()) {
                sb.append("<tr>");
                for (String col : cols) {
                    String v = c.getString(c.getColumnIndexOrThrow(col));
                    // A null value becomes an empty cell, so each row keeps six cells.
                    sb.append("<td>").append(TextUtils.htmlEncode(v == null ? "" : v)).append("</td>");
                }
                sb.append("</tr>");
            }
            // "STMT" is only set when the table was built; a failure leaves the map empty.
            data.put("STMT", sb.append("</table>").toString());
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (c != null) c.close();
            closeDBIfEnabled(db);
        }
        return data;
    }
}
