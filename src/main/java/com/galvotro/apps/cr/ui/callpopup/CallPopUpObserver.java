/*
 * Turns the customer lookup result into the pop-up dialog. A null customer, or one whose cid is
 * zero or below, closes the activity. Otherwise any showing dialog is dismissed quietly and a new
 * one is built from call_popup_view, showing the name and the status text taken from the intent.
 * Its close, view-client, add-notes and settings buttons are wired to listeners that hold this
 * observer and reach the activity through its activity field. The views and the timer are stored
 * in the activity's fields.
 */
package com.galvotro.apps.cr.ui.callpopup;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.crshared.R;

class CallPopUpObserver implements Observer<CustomerSrchModel> {
    /**
     * This is package-private so each listener can reach the activity and its cleanup through
     * owner.activity.
     */
    final CallPopUpActivity activity;
    private final String status;

    CallPopUpObserver(CallPopUpActivity callPopUpActivity, String statusString) {
        activity = callPopUpActivity;
        status = statusString;
    }

    @Override
    public void onChanged(CustomerSrchModel customer) {
        try {
            if (customer == null || customer.getCid() <= 0) {
                activity.cleanup();
                return;
            }
            if (activity.alertDialog != null && activity.alertDialog.isShowing()) {
                // Clearing the listener first stops the old dialog's dismissal from running
                // cleanup and finishing the activity that is about to show the new dialog.
                activity.alertDialog.setOnDismissListener(null);
                activity.alertDialog.dismiss();
            }
            // The layout is inflated with no parent because the dialog supplies the container.
            activity.view = activity.getLayoutInflater().inflate(R.layout.call_popup_view, null);
            activity.view.setBackgroundResource(R.color.white);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            activity.alertDialog = builder.create();
            // Zero spacing on all four sides lets the layout fill the dialog.
            activity.alertDialog.setView(activity.view, 0, 0, 0, 0);
            TextView nameTextview = activity.view.findViewById(R.id.customerNameTextViewCallPopup);
            nameTextview.setText(customer.getName());

            activity.statusCall = activity.view.findViewById(R.id.statusTextViewCallPopup);
            activity.statusCall.setText(status);


            // Dismissing the dialog in any way, such as Back or a touch outside, runs cleanup.
            activity.alertDialog.setOnDismissListener(new DismissListener(this));
            activity.alertDialog.show();

            activity.closeButton = activity.view.findViewById(R.id.closeButton);
            activity.closeButton.setOnClickListener(new CloseClickListener(this));

            Button viewClientButton = activity.view.findViewById(R.id.viewClientButton);
            viewClientButton.setOnClickListener(new ViewClientClickListener(this, customer));

            Button addNotesCallPopupButton = activity.view.findViewById(R.id.addNotesCallPopupButton);
            addNotesCallPopupButton.setOnClickListener(new AddNotesClickListener(this, customer));
            Button settingsButton = activity.view.findViewById(R.id.settingsCallPopupButton);
            settingsButton.setOnClickListener(new SettingsClickListener(this));

            // Cancelling the earlier countdown keeps it from closing the new dialog before its own
            // ten seconds are up.
            if (activity.myCountDownTimer != null) {
                activity.myCountDownTimer.cancel();
            }
            // It is created as an inner instance of the activity so its onTick and onFinish reach
            // closeButton and cleanup.
            activity.myCountDownTimer = activity.new MyCountDownTimer(10000, 1000);
            activity.myCountDownTimer.start();
        } catch (Throwable t) {

            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable t2) {
                throw t2;
            }
        }
    }
}
