/*
 * Decides on each launch whether to ask the user to rate the app, keeping its state in the private
 * "apprater" preferences: a never-ask-again flag, a launch counter and a first-launch timestamp.
 * app_launched counts launches and, once there have been at least 10 and a day has passed since
 * the first, calls showRateDialog with the same editor. The dialog buttons later write through
 * that editor: declining or rating sets the flag, and "remind later" zeroes the counter and
 * timestamp so the wait starts again. Free builds only count launches for subscribed users whose
 * getTotalP is above 25.
 */
package com.galvotro.apps.cr;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

public class AppRaterPrompt {
    public static void app_launched(Context mContext, final String packageName) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the flag is set, the method returns before touching any counter, so no later launch
        // is counted or prompted.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        // Free apps only ask subscribed users who have more than 25 entries
        if (!Utils.isThisAPaidApp(mContext)) {
            if (!Utils.isSubscribedInPref(mContext)) {
                return;
            }
            // The test is <= 25, so a total of exactly 25 still returns and 26 is the first value
            // that passes.
            if (SingletonCache.getInstance().getTotalP() <= 25) {
                return;
            }
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch has been recorded, either on a fresh install or after "remind
        // later" reset it, so the current launch becomes the new start of the one-day wait.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least one day before opening
        if (launch_count >= 10) {
            // 1 * 24 * 60 * 60 * 1000 is 86,400,000 ms. If the first launch is at time T and the
            // 10th comes at T+2h, no dialog is shown; the counter keeps growing, so the first
            // launch at or after T+24h shows it. Cancelling the dialog writes nothing, so each
            // later launch shows it again.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (1 * 24 * 60 * 60 * 1000L)) {
                showRateDialog(mContext, editor, packageName);
            }
        }

        // The dialog is only queued by show(), so this commit runs before any button is pressed;
        // the callbacks commit their own changes through the same editor later.
        editor.commit();
    }

    /**
     * Opens two dialogs in turn: the first asks whether the user likes the app; "no" leads to the
     * contact dialog, "yes" opens a second dialog offering rate, remind later or no thanks.
     */
    private static void showRateDialog(final Context context, final SharedPreferences.Editor editor, final String packageName) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(context.getString(R.string.doYouLikeTheApp))
                .icon(context.getDrawable(R.drawable.crtwo_icon))
                .negativeText(R.string.dontLike)
                .positiveText(R.string.yesLikeApp)
                .cancelable(true)
                .onNegative(new MaterialDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        // The flag is committed before the contact dialog opens, so a dislike
                        // stops all further rating prompts.
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                        ContactUs.showContactDialog(context);
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        // Now show the rating dialog
                        new MaterialDialog.Builder(context)
                                .title(context.getString(R.string.rate)+ " " + context.getString(R.string.RATE_APP_NAME_SHORT))
                                .icon(context.getDrawable(R.drawable.crtwo_icon))
                                .customView(R.layout.rate_app_custom_view, false)
                                .neutralText(R.string.remind_later_rater)
                                .negativeText(R.string.no_thanks)
                                .positiveText(R.string.rate)
                                .cancelable(false)
                                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog,
                                                        @NonNull DialogAction which)
                                    {
                                        // if clicked remind me later, reset the counters.
                                        if (editor != null) {
                                            // Zeroing the timestamp makes the next counted launch
                                            // record a fresh first-launch time, and zeroing the
                                            // count means ten more launches are needed.
                                            editor.putLong("date_firstlaunch", 0);
                                            editor.putLong("launch_count", 0);
                                            editor.commit();
                                        }
                                        dialog.dismiss();
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which)
                            {
                                if (editor != null) {
                                    editor.putBoolean("dontshowagain", true);
                                    editor.commit();
                                }
                                dialog.dismiss();
                            }
                        }).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog,
                                                @NonNull DialogAction which)
                            {
                                if (editor != null) {
                                    // The flag is committed before the store opens, so the prompt
                                    // stops whether or not the user finishes rating.
                                    editor.putBoolean("dontshowagain", true);
                                    editor.commit();
                                }
                                Utils.startMarketActivity(context, "APP Rater", packageName);
                                dialog.dismiss();
                            }
                        }).show();


                        // The outer dialog is dismissed only after the rating dialog has been
                        // shown.
                        dialog.dismiss();
                    }
                });

        builder.show();
    }
}
