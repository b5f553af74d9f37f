/*
 * Decides on each app launch whether to prompt an unsubscribed user of the free build to buy,
 * using two timers kept in the "autobuy" SharedPreferences. app_launched records first-seen times,
 * then opens the buy dialog once 40 minutes have passed since the stored launch time, and the
 * lock-warning dialog five days after the lock counter started; both can open in one call. Each
 * dialog shares the caller's preferences editor, so its "remind later" button rewrites and commits
 * the timer it owns. Every buy action goes through gotoMarketForPaidApp, which either starts a
 * purchase flow through the hosting activity or opens the store page.
 */
package com.galvotro.apps.cr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

public class AutoBuyerPrompt {

    /**
     * Four days in milliseconds (345,600,000); the lock-warning snooze subtracts it from the
     * current time, so the five-day check fires again one day later.
     */
    private static final long INITIAL_DELAY_BEFORE_SHOWING_AUTO_BUYER_PROMPT = 4 * 24 * 60 * 60 * 1000; // 4 Days
    private static final String AUTOBUY_TRACKER_SCREEN_NAME = "AutoBuy";

    /**
     * The Context must be able to show dialogs; when Utils.ifMahinaVarsha is true it must also
     * implement AutoBuyerPromptInterface, because a buy click casts it. Nothing is shown or stored
     * for subscribed users, the paid build, or when buy_prompt_enabled is "N" in any letter case.
     */
    public static void app_launched(Context mContext, String androidID, String priceWithTax) {

        if(Utils.isSubscribedInPref(mContext)) {
            return;
        }
        if(Utils.isThisAPaidApp(mContext)){
            return;
        }

        String buyPromptEnabled = mContext.getString(R.string.buy_prompt_enabled);
        if(buyPromptEnabled == null){
            return;
        }
        if("N".equalsIgnoreCase(buyPromptEnabled)){
            return;
        }

        SharedPreferences prefs = mContext.getSharedPreferences("autobuy", 0);

        SharedPreferences.Editor editor = prefs.edit();
        // A stored 0 means no launch time yet, so the first call seeds it below.
        Long ldate = prefs.getLong("dateLaunch", 0);

        if (ldate == 0) {
            ldate = System.currentTimeMillis();

            // Keeps the raw first-launch time separately, since dateLaunch may be pushed forward.
            editor.putLong("dateLaunchForPariksha", ldate);

            if(Utils.isDatedParikshaEnabled(mContext, androidID)){
                // The L suffix keeps the product in long: 75 days is 6,480,000,000 ms, beyond int
                // range. With this shift the first prompt waits 75 days plus 40 minutes.
                ldate = ldate + (75 * 24 * 60 * 60 * 1000L); // 75 Days
            }

            editor.putLong("dateLaunch", ldate);
        }

            // 2,400,000 ms is 40 minutes. On a first launch ldate equals now, so the dialog cannot
            // show in that same call; after "remind later" it reappears on the first launch at
            // least 40 minutes later.
            if (System.currentTimeMillis() >= ldate + 2400000L) { // 40 minutes

                if(!Utils.ifMahinaVarsha()) {
                    if (!Utils.isThisAPaidApp(mContext)) {
                        Utils.doAutoBackup(mContext, AUTOBUY_TRACKER_SCREEN_NAME, Utils.getAndroidID(), "auto2");
                    }
                }

                // Not in an else: the lock-warning check below still runs, so both dialogs can
                // open together.
                showBuyDialog(mContext, editor, androidID, priceWithTax);
            }

        Long lockCounterTime = prefs.getLong("lockCounter", 0);
        Long FiveDayTimeDelay = 5 * 24 * 60 * 60 * 1000L; // 5 Days
        // A zero counter starts the five-day clock now.
        if(lockCounterTime == 0){
            lockCounterTime = System.currentTimeMillis();
            editor.putLong("lockCounter", lockCounterTime);
        }

        if (System.currentTimeMillis() >= lockCounterTime +  FiveDayTimeDelay) {
            showLockCounterDialog(mContext, editor, androidID, priceWithTax);
        }

        // Persists the seeded values; the dialogs stay open past this point and commit their own
        // snooze writes through the same editor later.
        editor.commit();
    }

    /**
     * Opens a non-cancelable prompt, so only its buttons or custom views close it. "Remind later"
     * sets dateLaunch to now and commits, which delays the next showing by the 40-minute window in
     * app_launched.
     */
    public static void showBuyDialog(final Context mContext, final SharedPreferences.Editor editor, final String androidID, String priceWithTax) {
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title(R.string.buyNowToUnLockTitle)
                .icon(mContext.getDrawable(R.drawable.crtwo_icon))
                .customView(R.layout.buy_app_custom_view, false)
                .positiveText(R.string.buy_now)
                .negativeText(R.string.remind_later)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        gotoMarketForPaidApp(dialog, mContext, androidID);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Long reminderTime = System.currentTimeMillis();
                        editor.putLong("dateLaunch", reminderTime);
                        editor.commit();
                        dialog.dismiss();
                    }
                }).show();

        // The custom layout's text, price label and image each lead to the same purchase path as
        // the positive button.
        TextView buyT= (TextView) dialog.findViewById(R.id.buyTextView);
        buyT.setText(Utils.fromHtml(mContext.getString(R.string.APP_AUTO_BUY_MESSAGE)));
        buyT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMarketForPaidApp(dialog, mContext, androidID);

            }
        });

        TextView buyT2= (TextView) dialog.findViewById(R.id.buyTextViewPrice);
        buyT2.setText(mContext.getString(R.string.app_price, priceWithTax));


        buyT2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMarketForPaidApp(dialog, mContext, androidID);

            }
        });

        ImageView buyImage = (ImageView) dialog.findViewById(R.id.buyImageView);
        buyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMarketForPaidApp(dialog, mContext, androidID);
            }
        });
    }

    /**
     * Same click wiring as showBuyDialog but with the lock warning text. Its "remind later" sets
     * lockCounter to now minus four days; against the five-day threshold that brings the warning
     * back after one day, e.g. snoozed on day 10, shown again from day 11.
     */
    public static void showLockCounterDialog(final Context mContext, final SharedPreferences.Editor editor, final String androidID, String priceWithTax) {
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title(R.string.buyNowToUnLockCounterTitle)
                .icon(mContext.getDrawable(R.drawable.crtwo_icon))
                .customView(R.layout.buy_app_locak_warning_view, false)
                .positiveText(R.string.buy_now)
                .negativeText(R.string.remind_later)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        gotoMarketForPaidApp(dialog, mContext, androidID);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Long reminderTime = System.currentTimeMillis() - INITIAL_DELAY_BEFORE_SHOWING_AUTO_BUYER_PROMPT;
                        editor.putLong("lockCounter", reminderTime);
                        editor.commit();
                        dialog.dismiss();
                    }
                }).show();

        TextView buyT= (TextView) dialog.findViewById(R.id.buyTextView);
        buyT.setText(Utils.fromHtml(mContext.getString(R.string.APP_LOCK_WARNING_MESSAGE)));
        buyT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMarketForPaidApp(dialog, mContext, androidID);

            }
        });

        TextView buyT2= (TextView) dialog.findViewById(R.id.buyTextViewPrice);
        buyT2.setText(mContext.getString(R.string.app_price, priceWithTax));


        buyT2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMarketForPaidApp(dialog, mContext, androidID);

            }
        });

        ImageView buyImage = (ImageView) dialog.findViewById(R.id.buyImageView);
        buyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMarketForPaidApp(dialog, mContext, androidID);
            }
        });
    }
    /**
     * Chooses the purchase route: with ifMahinaVarsha true it hands off to the activity's purchase
     * flow, which throws ClassCastException if the Context does not implement
     * AutoBuyerPromptInterface; otherwise it opens the store URL built from getMarketUrlBase and
     * the appBPackageName string. The dialog is dismissed in both cases.
     */
    static void gotoMarketForPaidApp(Dialog dialog, Context mContext, String androidID){

        if (Utils.ifMahinaVarsha()) {
            showSubscriptionOptions((AutoBuyerPromptInterface) mContext);
        } else {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Utils.getMarketUrlBase(mContext) + mContext.getString(R.string.appBPackageName))));
        }
        dialog.dismiss();


    }

    /**
     * Shows the buy prompt on demand, with no timer check and no preferences editor, so no stored
     * timer changes whatever the user picks.
     */
    public static void showBYPASSAUTOBuyDialog(final Context mContext, final String androidID, String priceWithTax) {
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title(R.string.buyNowToUnLockTitle)
                .icon(mContext.getDrawable(R.drawable.crtwo_icon))
                .customView(R.layout.buy_app_custom_view, false)
                .positiveText(R.string.buy_now)
                .negativeText(R.string.remind_later)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        gotoMarketForPaidApp(dialog, mContext, androidID);
                    }
                })

                .show();

        TextView buyT= (TextView) dialog.findViewById(R.id.buyTextView);
        buyT.setText(Utils.fromHtml(mContext.getString(R.string.APP_AUTO_BUY_MESSAGE)));
        buyT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMarketForPaidApp(dialog, mContext, androidID);

            }
        });

        TextView buyT2= (TextView) dialog.findViewById(R.id.buyTextViewPrice);
        buyT2.setText(mContext.getString(R.string.app_price, priceWithTax));


        buyT2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMarketForPaidApp(dialog, mContext, androidID);

            }
        });

        ImageView buyImage = (ImageView) dialog.findViewById(R.id.buyImageView);
        buyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMarketForPaidApp(dialog, mContext, androidID);

            }
        });
    }

    /**
     * Called from gotoMarketForPaidApp only when ifMahinaVarsha is true.
     */
    public static void showSubscriptionOptions(AutoBuyerPromptInterface activity) {
        activity.launchPurchaseFlow();
    }

    /**
     * Implemented by a hosting activity to start its own purchase flow; gotoMarketForPaidApp's
     * cast depends on it.
     */
    public interface AutoBuyerPromptInterface {
        void launchPurchaseFlow();
    }
}
