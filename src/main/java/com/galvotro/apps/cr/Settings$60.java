/*
 * Save handler for the automatic client finder dialog. Without fine-location permission it only
 * shows a message with email and settings options, storing nothing. With permission it stores
 * AUTO_CLIENT_FINDER as Y or N from the checkbox and registers or removes Activity Recognition
 * updates for entering and leaving a vehicle, delivered to AutoClientFinderService through
 * finderIntent, which Settings$52 also uses to unregister after a reset. A non-blank distance then
 * replaces AUTO_CLIENT_FINDER_DISTANCE.
 */
package com.galvotro.apps.cr;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.service.AutoClientFinderService;
import com.galvotro.apps.crshared.R;

import java.util.Arrays;

final class Settings$60 implements DialogInterface.OnClickListener {
    Settings$60(Activity activity, String str, CheckBox checkBox, EditText editText) {
        this.activity = activity;
        this.source = str;
        this.checkBox = checkBox;
        this.textInput = editText;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        // Checked on every Save, even when switching off, so without the permission the flag is
        // unchanged and no registration is removed.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // no permission
            Utils.showMsgEmailAndSettingsOption(activity, R.string.location_permission_title,
                    R.string.location_permission_message, source, "ASK_LOCATION_PERMISSION");
        } else {
            // permission already granted, continue
            PatientDbAdapterInterface db = PatientDbAdapterFactory.getDPInstance(activity, source,
                    Utils.getAndroidID());
            try {
                // Here the seeded default is the literal Y rather than a string resource.
                Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(activity, source, db,
                        "AUTO_CLIENT_FINDER",
                        "Y",
                        "AUTO_CLIENT_FINDER_SETTINGS");

                // Checked stores Y and requests IN_VEHICLE enter and exit transitions; the stored
                // Y stays even if that asynchronous request fails, which is only recorded in
                // Crashlytics.
                if (checkBox.isChecked()) {
                    db.updateAppProps("AUTO_CLIENT_FINDER",
                            "Y",
                            "AUTO_CLIENT_FINDER_SETTINGS");
                    // Getting into or out of a vehicle starts AutoClientFinderService.
                    ActivityRecognition.getClient(activity).requestActivityTransitionUpdates(
                            new ActivityTransitionRequest(Arrays.asList(inVehicle(ActivityTransition.ACTIVITY_TRANSITION_ENTER),
                                    inVehicle(ActivityTransition.ACTIVITY_TRANSITION_EXIT))), finderIntent(activity))
                            .addOnFailureListener(e -> FirebaseCrashlytics.getInstance().recordException(e));
                } else {
                    db.updateAppProps("AUTO_CLIENT_FINDER",
                            "N",
                            "AUTO_CLIENT_FINDER_SETTINGS");
                    // Removal finds the registration through an identical PendingIntent, same
                    // service and request code 1, so any change to finderIntent applies to both
                    // paths.
                    ActivityRecognition.getClient(activity).removeActivityTransitionUpdates(finderIntent(activity));
                }

                // If new install (existing is null) add new value, otherwise do nothing
                Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(activity, source, db,
                        "AUTO_CLIENT_FINDER_DISTANCE",
                        activity.getString(R.string.SETTING_DEFAULT_AUTO_CLIENT_FINDER_DISTANCE),
                        "AUTO_CLIENT_FINDER_DISTANCE_SETTINGS");
                String autoClientFinderRadius = textInput.getText().toString().trim();
                // Unlike the SMS text handlers, blank input is skipped and the stored distance
                // stays: "  5 " saves "5", while "   " saves nothing.
                if (!TextUtils.isEmpty(autoClientFinderRadius)) {
                    db.updateAppProps("AUTO_CLIENT_FINDER_DISTANCE",
                            autoClientFinderRadius,
                            "AUTO_CLIENT_FINDER_DISTANCE_SETTINGS");
                }
            } catch (Throwable t) {
                // Synchronous failures from the database or Activity Recognition calls are
                // reported and swallowed; the dialog still closes.
                FirebaseCrashlytics.getInstance().recordException(t);
            } finally {
                if (Utils.isCloseDBEnabledAfterActivityDestroy(MyApp.getContext())) {
                    if (null != db) {
                        db.close();
                        db = null;
                    }
                }
            }
        }
    }

    /**
     * One IN_VEHICLE transition of the given kind; onClick builds an ENTER and an EXIT one so both
     * getting in and getting out are reported.
     */
    private static ActivityTransition inVehicle(int transition) {
        return new ActivityTransition.Builder().setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(transition).build();
    }

    /**
     * Mutable: Play services adds the transition result to it. Request code 1 keeps it apart from
     * the service's own notification intent (code 0), whose extra stops the service.
     */
    static PendingIntent finderIntent(Activity activity) {
        // All callers build the same service intent and request code, so each call yields a
        // PendingIntent matching the same registration; FLAG_UPDATE_CURRENT reuses an existing
        // one.
        return PendingIntent.getService(activity, 1, new Intent(activity, AutoClientFinderService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    final String source;
    final CheckBox checkBox;
    final EditText textInput;
    final Activity activity;
}
