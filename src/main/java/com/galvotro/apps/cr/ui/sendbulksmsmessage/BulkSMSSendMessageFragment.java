/*
 * Sends one typed text message to a list of clients at once. onActivityCreated binds the
 * activity-scoped view model, the database adapter, fonts, the message box and two buttons: a
 * template picker that fills the box, and a send button that runs prepareForSendBulkSMSJob20. That
 * method checks the text and client list, joins the client phone numbers with semicolons and
 * passes them to Utils.sendTextSMS in one call once SEND_SMS permission is held. Each rejected
 * case shows a dialog and returns false, and unexpected throwables are recorded in Crashlytics.
 */
package com.galvotro.apps.cr.ui.sendbulksmsmessage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.CustomerSrchModel;
import com.galvotro.apps.cr.MyApp;
import com.galvotro.apps.cr.PatientDbAdapterFactory;
import com.galvotro.apps.cr.PatientDbAdapterInterface;
import com.galvotro.apps.cr.SingletonCache;
import com.galvotro.apps.cr.TemplateCRUD;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

import java.util.List;

public class BulkSMSSendMessageFragment extends Fragment {

    private BulkSMSSendMessageViewModel mViewModel;
    private PatientDbAdapterInterface mDbHelper;

    /**
     * Screen and event tags passed to the database adapter, the template picker, error emails and
     * sendTextSMS so their logs and messages can be traced to this screen.
     */
    public static final String SCREEN_NAME = "/BulkSMSSendMessageFragment";
    public static final String EVENT_NAME = "Send Bulk SMS";
    /**
     * Stays null until onActivityCreated looks it up; the send handler reads the message from it.
     */
    EditText messageEditText = null;

    public static BulkSMSSendMessageFragment newInstance() {
        return new BulkSMSSendMessageFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up later through getActivity() rather than this returned view, so
        // they must be part of the activity's hierarchy by onActivityCreated.
        return inflater.inflate(R.layout.send_bulk_smsmessage_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the host activity, so the client list read on send is whatever was set on that
        // shared instance.
        mViewModel = ViewModelProviders.of(getActivity()).get(BulkSMSSendMessageViewModel.class);
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, Utils.getAndroidID());

        ViewGroup mLayout = (ViewGroup) getActivity().findViewById(R.id.mainLayout);
        Utils.setFontAllView(mLayout);

        // Uses the same "TEMPLATE_BULK_SMS" key as the template picker below, with the demo
        // template's name and details as the default.
        Utils.insertAppPropsKeyWithDefaultValueForExistingInstalls(getActivity(), EVENT_NAME, mDbHelper,
                getActivity().getString( R.string.template_name_demo_bulk_sms_template_1),
                getActivity().getString( R.string.template_name_demo_bulk_sms_template_1_details),
                "TEMPLATE_BULK_SMS");

        messageEditText = getActivity().findViewById(R.id.bulk_sms_edit_text);


        // Set up the view
        FloatingActionButton fabSendBulkSMS = (FloatingActionButton) getActivity().findViewById(R.id.fab);

        fabSendBulkSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!prepareForSendBulkSMSJob20())
                    return;
            }
        });


        // Pick a SMS Template
        Button pickTemplateButton = (Button) getActivity().findViewById(R.id.pickSMSTemplate);
        // The picker gets the same EditText that the send handler reads, so a chosen template goes
        // straight into the outgoing text.
        pickTemplateButton.setOnClickListener( new TemplateCRUD (true,
                "TEMPLATE_BULK_SMS",
                EVENT_NAME,
                SCREEN_NAME,
                getActivity(),
                messageEditText,
                Utils.getAndroidID(),
                null) );

    } // onActivityCreated

    // Validates the message and client list, then shows the "bulk SMS started" dialog
    private boolean prepareForSendBulkSMSJob() {
        // Refuses to start while a bulk SMS or an all-appointments SMS is still marked in progress
        // in the shared cache.
        if (SingletonCache.getInstance().isBulkSMSInProgress()
                || SingletonCache.getInstance().getInProgressSMSAllAppointments()) {
            Utils.showMsg(getActivity(), R.string.bulk_sms_in_progress, R.string.bulk_sms_in_progress_text);
            return false;
        }

        // Without a view model there is no client list, so the screen is closed and the case
        // logged.
        if (mViewModel == null){
            getActivity().finish();
            FirebaseCrashlytics.getInstance().recordException(new Exception("ViewModel null in Send Bulk SMS" ));
            return false;
        }

        try {
            List list = mViewModel.getClients();
            String text = messageEditText.getText().toString();
            // Stored before validation, so the model holds the latest text even when the checks
            // below reject it.
            mViewModel.setSmsMessageText(text);

            if (TextUtils.isEmpty(text)) {
                Utils.showMsg(getActivity(), R.string.error_empty_sms_title, R.string.error_empty_sms_content);
                return false;
            }

            // 160 is the single-SMS limit; a 161-character message is rejected, and its length
            // fills the error text.
            if (text.length() > 160) {
                Utils.showMsg(getActivity(), R.string.error_too_long_sms_title,
                        getActivity().getString(R.string.error_too_Long_sms_content, text.length()));
                return false;
            }

            if (list != null && list.size() > 0) {
                // good
            } else {
                Utils.showMsg(getActivity(), R.string.error_bulk_sms_send_empty_client_list_title, R.string.error_bulk_sms_send_empty_client_list_content);
                return false;
            }

            // Posted to the UI thread because the dialog must be built and shown there.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.bulk_sms_started_title)
                            .icon(getActivity().getDrawable(R.drawable.ic_error_outline_black_24dp))
                            .content(R.string.bulk_sms_started_content)
                            .positiveText(R.string.send_email_button_popup)
                            .neutralText(R.string.device_settings_button_text)
                            .negativeText(R.string.close)
                            .cancelable(true)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Sends an error-code email tagged "Bulk SMS Enable Push
                                    // Noti".
                                    Utils.sendEmailErrorCode(getActivity(), EVENT_NAME, "Bulk SMS Enable Push Noti", Utils.getAndroidID());
                                }
                            })
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Open this app's system settings page
                                    Intent intent = new Intent();
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                    Utils.startActivity(intent, getActivity(), EVENT_NAME, Utils.getAndroidID());
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                // Has no action of its own.
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                }
                            })
                            .show();
                }
            });
            return true;

        } catch ( Throwable ex ) {
            FirebaseCrashlytics.getInstance().recordException(ex );
            return false;
        }
    }

    /**
     * Called from the send button; returns true only after the text has been handed to
     * sendTextSMS, and false after any check fails or anything throws.
     */
    final boolean prepareForSendBulkSMSJob20() {
        // no need for push notifications
        // no queueing
        // re-using existing error dialog strings

        if (mViewModel == null){
            // Without a view model there is no client list, so the screen is closed and the case
            // logged.
            getActivity().finish();
            FirebaseCrashlytics.getInstance().recordException(new Exception("ViewModel null in Send Bulk SMS" ));
            return false;
        }

        try {
            List list = mViewModel.getClients();
            String text = messageEditText.getText().toString();
            mViewModel.setSmsMessageText(text);

            if (TextUtils.isEmpty(text)) {
                Utils.showMsg(getActivity(), R.string.error_empty_sms_title, R.string.error_empty_sms_content);
                return false;
            }

            // A null list and an empty list are both treated as no recipients.
            if (list != null && list.size() > 0) {
                // good
            } else {
                Utils.showMsg(getActivity(), R.string.error_bulk_sms_send_empty_client_list_title, R.string.error_bulk_sms_send_empty_client_list_content);
                return false;
            }

            // Refused here because the text is parsed once below with a null second argument and
            // the same message goes to every recipient.
            if (Utils.doesStringContainPersonalKeywords( text )
            ) {
                Utils.showMsg(getActivity(), R.string.template_has_personal_keywords_title, R.string.template_has_personal_keywords_content);
                return false;
            }
            text = Utils.parseTemplate20( text, null);

            // Construct the phone number string
            String phone2 = "";
            // Entries with an empty phone are skipped, as are any containing ';', which is the
            // separator in the joined string. Each item is cast to CustomerSrchModel; any other
            // type throws and ends in the catch below.
            for (Object client : list) {
                if (!TextUtils.isEmpty(((CustomerSrchModel) client).getPhone())
                        && !((CustomerSrchModel) client).getPhone().contains(";")
                ){
                    phone2 = phone2 + ";" + ((CustomerSrchModel) client).getPhone();
                }
            }
            // Drops the leading separator: phones "111", "" and "444" build ";111;444", which
            // becomes "111;444". If no phone passed the filter the string stays "".
            phone2 = phone2.contains(";") && phone2.length() >= 1 ? phone2.substring( 1 ) : phone2;

            // Checked only after all content checks, so a text with a missing permission is still
            // validated first.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                Utils.showMsgEmailAndSettingsOption(getActivity(), R.string.send_sms_permissions_needed_title, R.string.send_sms_permissions_needed_text, EVENT_NAME, "ASK_SEND_SMS_PERMISSION");
                return false;
            }
            // … and off we go!
            Utils.sendTextSMS( phone2, text, EVENT_NAME);
            return true;

        } catch ( Throwable ex ) {
            FirebaseCrashlytics.getInstance().recordException(ex );
            // The fragment may already be detached when the throwable arrives, so the dialog is
            // only shown while an activity is still present.
            if (getActivity() != null) {
                Utils.showMsgEmailOption(getActivity(), R.string.generic_throwable_title, R.string.generic_throwable_text, EVENT_NAME, ex.toString(), Utils.getAndroidID());
            }
            return false;
        }
    }

}
