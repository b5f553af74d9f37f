/*
 * Counts app launches in a private preference file and, once both 10 launches and 10 days since
 * the first recorded launch have passed, shows a non-cancelable dialog offering to install the
 * plugin. Nothing is counted when the plugin is already installed or the user has opted out. The
 * dialog's buttons either start the install, opt out for good, or reset the counters so the wait
 * starts over. One editor is shared between the launch check and the button callbacks, each of
 * which commits it.
 */
package com.galvotro.apps.cr.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

public class PluginInstallerPrompt {

    public static void app_launched(Activity activity, String source) {
        if(Utils.hasInstalledPlugin(activity)) return;

        SharedPreferences prefs = activity.getSharedPreferences("plugininstaller", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // 0 means no first launch recorded yet, so the current call becomes the first launch.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= 10) {
            // 10*24*60*60*1000 is 864,000,000 ms, which fits in an int before being added to the
            // long. The dialog appears on the first launch where both limits are met, and on each
            // launch after that until a button changes the stored values or the plugin is found
            // installed.
            if (System.currentTimeMillis() >= date_firstLaunch + (10 * 24 * 60 * 60 * 1000)) {
                showRateDialog(activity, editor, source);
            }
        }

        // Saves the incremented count and any first-launch date whether or not the dialog was
        // shown.
        editor.commit();
    }

    public static void showRateDialog(final Activity activity, final SharedPreferences.Editor aEditor, final String source) {
        // The editor may be null, in which case the negative and neutral buttons only dismiss.
        final SharedPreferences.Editor editor = aEditor;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.install_plugin_dialog_title))
                .icon(activity.getDrawable(R.drawable.crtwo_icon))
                .content(R.string.install_plugin_dialog_content)
                .neutralText(R.string.remind_later_rater)
                .negativeText(R.string.no_thanks)
                .positiveText(R.string.install_plugin_ok)
                .cancelable(false);// can't click out side to dismiss
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                // Stores nothing, so the prompt returns on the next launch unless the plugin is
                // then detected as installed.
                Utils.installPlugin(activity, "PluginInstallPrompt");
                materialDialog.dismiss();
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                if (editor != null) {
                    // Checked at the start of app_launched, which then returns before counting.
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                materialDialog.dismiss();
            }
        });

        builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                if (editor != null) {
                    // Clearing both values restarts the wait: the next launch records a new
                    // first-launch time and counts from 1.
                    editor.putLong("date_firstlaunch", 0L);
                    editor.putLong("launch_count", 0L);
                    editor.commit();
                }
                materialDialog.dismiss();
            }
        });

        builder.show();
    }
}
