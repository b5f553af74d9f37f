/*
 * Decides whether the free trial has ended and, if so, shows a non-cancelable buy dialog.
 * showAppLockedDialog returns early for subscribed or paid installs or when buy_prompt_enabled is
 * "N"; otherwise it keeps the trial end time in the lazyautobuy preferences and shows the dialog
 * once that time has passed. Every buy control in the dialog leads to gotoMarketForPaidApp, which
 * either starts a purchase flow on the hosting context or opens the store page for the paid
 * package.
 */
package com.galvotro.apps.cr;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

public class ShowFreeTrialPrompt {
	// Intent extra key to show the subscription dialog
	public static final String INTENT_EXTRA_KEY_SHOW_SUBSCRIBE_DIALOG = "com.galvotro.apps.intent.key.show.subscription.dialog";

	/**
	 * Screen name passed to Utils.doAutoBackup when the trial has ended.
	 */
	private static final String AUTOBUY_TRACKER_SCREEN_NAME = "LazyAutoBuy";

	/**
	 * When Utils.ifMahinaVarsha() is true the context must implement AutoBuyerPromptInterface, or
	 * the cast throws ClassCastException; the dialog is dismissed on both branches.
	 */
	static void gotoMarketForPaidApp(Dialog dialog, Context context) {
		if(Utils.ifMahinaVarsha()) {
			showSubscriptionOptions((AutoBuyerPrompt.AutoBuyerPromptInterface) context);
		} else {
			// The store URL is the base from Utils followed by the appBPackageName string.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getMarketUrlBase(context)
					+ context.getString(R.string.appBPackageName))));
		}
		dialog.dismiss();
	}

	public static boolean showAppLockedDialog(final Context context, String subscriptionPrice) {
		boolean isFreeTrialOver = false;

		if (Utils.isSubscribedInPref(context)) {
			return false;
		}

		if(Utils.isThisAPaidApp(context)) {
			return false;
		}

		// A missing value or "N" in any letter case turns the prompt off.
		if(context.getString(R.string.buy_prompt_enabled) == null
				|| "N".equalsIgnoreCase(context.getString(R.string.buy_prompt_enabled))) {
			return false;
		}

		final SharedPreferences lazyAutoBuyPrefs = context.getSharedPreferences("lazyautobuy",
				Context.MODE_PRIVATE);
		
		Editor editor = lazyAutoBuyPrefs.edit();

		final String DATE_LAUNCH_KEY = "dateLaunch";

		Long dateLaunch = null;
		dateLaunch = lazyAutoBuyPrefs.getLong(DATE_LAUNCH_KEY, 0);

		// A stored 0 means no start time yet: the real launch time goes under
		// dateLaunchForPariksha, while dateLaunch holds the trial end, so a first launch at T
		// stores T + 1,296,000,000 ms.
		if(dateLaunch == 0) {
			dateLaunch = System.currentTimeMillis();
			editor.putLong("dateLaunchForPariksha", dateLaunch);
			// free trial lasts 15 days
			dateLaunch = dateLaunch + 1296000000L;
			editor.putLong(DATE_LAUNCH_KEY, dateLaunch);
		}
		
		// Only once the clock reaches that end time does the method return true and show the
		// dialog; before then it returns false and only first-run values are written.
		if(System.currentTimeMillis() >= dateLaunch) {
			isFreeTrialOver = true;

			if(!Utils.ifMahinaVarsha() && !Utils.isThisAPaidApp(context)) {
				Utils.doAutoBackup(context, AUTOBUY_TRACKER_SCREEN_NAME, Utils.getAndroidID(), "auto2");
			}
			// The same editor goes to the dialog so its remind-later button can write and commit
			// dateLaunch later.
			showBuyDialog(context, editor, subscriptionPrice);
		}
		// Persists the first-run values written above; commit is synchronous, so they are stored
		// before the method returns.
		editor.commit();

		return isFreeTrialOver;
	}

	public static void showBuyDialog(final Context context, final Editor editor, String subscriptionPrice) {
		MaterialDialog dialog = new MaterialDialog.Builder(context)
					.title(R.string.upgradeLazyTitle)
					.icon(context.getDrawable(R.drawable.crtwo_icon))
					.customView(R.layout.free_trial_over_custom_view, true)
					.positiveText(R.string.buy_now)
					.negativeText(R.string.remind_later)
					.cancelable(false)
					.onPositive(new ShowFreeTrialPrompt$2(context))
					.onNegative(new ShowFreeTrialPrompt$1(editor))
					.show();

		// The custom layout's views are looked up on the shown dialog; the message, price and
		// image each get a listener that runs gotoMarketForPaidApp like the buy-now button.
		TextView buyTextView = (TextView) dialog.findViewById(R.id.buyTextView);
		buyTextView.setText(Utils.fromHtml(context.getString(R.string.APP_FREE_TRIAL_OVER_BUY_MESSAGE)));
		buyTextView.setOnClickListener(new ShowFreeTrialPrompt$3(dialog, context));

		TextView buyTextViewPrice = (TextView) dialog.findViewById(R.id.buyTextViewPrice);
		// The price text is app_price formatted with the subscriptionPrice argument.
		buyTextViewPrice.setText(context.getString(R.string.app_price, subscriptionPrice));
		buyTextViewPrice.setOnClickListener(new ShowFreeTrialPrompt$4(dialog, context));


		ImageView buyImageView = (ImageView) dialog.findViewById(R.id.buyImageView);
		buyImageView.setOnClickListener(new ShowFreeTrialPrompt$5(dialog, context));
	}

	/**
	 * Delegates straight to the interface's launchPurchaseFlow.
	 */
	public static void showSubscriptionOptions(AutoBuyerPrompt.AutoBuyerPromptInterface abpi) {
		abpi.launchPurchaseFlow();
	}
}
