/*
 * Shows a short-lived pop-up for an incoming phone number. handleIntent reads the phone and status
 * text from the intent and checks any Lead for that phone. It then either finishes at once or asks
 * CallPopUpViewModel to look up a customer in the background. CallPopUpObserver builds the dialog
 * from the result, fills the shared fields alertDialog, view, statusCall, closeButton and
 * myCountDownTimer, and starts a ten-second timer. The buttons, dialog dismissal and timer end all
 * go through cleanup, which dismisses the dialog and finishes without a transition animation.
 */
package com.galvotro.apps.cr.ui.callpopup;

import app.shared.util.common.AndroidIdProvider;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.cr.model.Lead;
import com.galvotro.apps.crshared.R;

public class CallPopUpActivity extends FragmentActivity {
    //region constants
    protected String screenName = "/callPopupActivityScreen";
    /**
     * This is package-private so the listeners can pass it to Utils.editRecord; it is also passed
     * to Lead.findLeadByPhone.
     */
    String EVENT_NAME = "Call Pop Up";
    public static final String INTENT_EXTRA_PHONE_KEY = "com.galvotro.apps.CallPopUpActivity.key.phone";
    public static final String INTENT_EXTRA_KEY_STATUS_TEXT = "com.galvotro.apps.CallPopUpActivity.key.status";
    //endregion
    //region member data
    protected String userId = "";
    /**
     * It is obtained in onCreate and handed to Utils.destroyCommon in onDestroy.
     */
    protected PatientDbAdapterInterface dbHelper;
    /**
     * CallPopUpObserver rewrites these fields each time a customer arrives. The timer's onTick
     * reads closeButton, so the observer sets it before starting the timer.
     */
    TextView statusCall;
    Button closeButton;
    AlertDialog alertDialog;
    View view;
    MyCountDownTimer myCountDownTimer;
    private CallPopUpViewModel callPopUpViewModel;
    //endregion

    //region private and protected methods
    private void handleIntent(Intent intent) {
        String phone = intent.getStringExtra(INTENT_EXTRA_PHONE_KEY);
        String statusString = intent.getStringExtra(INTENT_EXTRA_KEY_STATUS_TEXT);
        // The lead check only decides whether to stop early; when no lead is found, the customer
        // lookup goes ahead.
        Lead lead = Lead.findLeadByPhone(phone, EVENT_NAME);
        if (lead != null) {
            // A lead with a null cid, or a cid of zero or below, closes the screen only when it
            // has a description; with an empty description it falls through to the customer
            // lookup.
            if (lead.getCid() == null || lead.getCid().longValue() <= 0) {
                if (!TextUtils.isEmpty(lead.getDesc())) {
                    cleanup();
                    return;
                }
            } else {
                String s = lead.getStatus();
                // TextUtils.isEmpty also catches null, so the equalsIgnoreCase call below never
                // runs on a null status.
                if (TextUtils.isEmpty(s)) {
                    cleanup();
                    return;
                }
                // a lead linked to a client only gets the pop-up with the C status
                if (!s.equalsIgnoreCase(Lead.LEAD_STATUS_TYPES.C.toString())) {
                    cleanup();
                    return;
                }
            }
        }

        // ViewModelProviders gives back the same view model for this activity on each call, so a
        // later intent from onNewIntent reuses its LiveData, and each call registers one more
        // observer.
        callPopUpViewModel = ViewModelProviders.of(this).get(CallPopUpViewModel.class);
        // The lookup runs on a new thread and delivers its result with postValue. LiveData still
        // hands that value to an observer registered afterwards, so observing on the next line is
        // in time.
        callPopUpViewModel.findMatch(phone);
        callPopUpViewModel.getObservableCustomer().observe(this, new CallPopUpObserver(this, statusString));
    }

    /**
     * It returns early once the activity is destroyed, so late timer or dialog callbacks do
     * nothing; otherwise it dismisses a showing dialog and finishes.
     */
    public void cleanup() {
        if (isDestroyed()) {
            return;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        finish();
    }
    //endregion

    //region override methods
    @Override
    public void finish() {
        super.finish();
        // Zero for both animation resources turns off the exit transition.
        overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same id tags Crashlytics reports and opens the db helper for this screen.
        userId = AndroidIdProvider.getAndroidId();
        FirebaseCrashlytics.getInstance().setUserId(userId);
        dbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), screenName, userId);
        // This must run before any content is set on the window; it does here, because the dialog
        // is only built later by the observer.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(this, dbHelper);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new call that reaches this instance repeats the lead check and the customer lookup for
        // the new phone.
        handleIntent(intent);
    }

    //endregion

    public class MyCountDownTimer extends CountDownTimer {

        /**
         * The observer creates it with 10000 and 1000: ten seconds in total, with a tick every
         * second.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Running out of time closes the pop-up the same way the close button does.
            cleanup();
        }

        @Override
        public void onTick(long l) {
            // Integer division shows whole seconds left; for l = 7400 the label ends in " 7".
            String text = getString(R.string.call_pop_up_close) + " " + (l / 1000);
            closeButton.setText(text);
        }
    }
}
