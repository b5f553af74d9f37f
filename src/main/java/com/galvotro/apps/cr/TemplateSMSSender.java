package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends a picked template to one client's phone through the device's SMS app, prefilled so the
 * user confirms the send there. An empty template falls back to the default message.
 */
public class TemplateSMSSender {
    private final String phone;
    private final String defaultMsg;
    private final Activity activity;

    public TemplateSMSSender(String phone, String defaultMsg, Long cid, Activity activity, String screen) {
        this.phone = phone;
        this.defaultMsg = defaultMsg;
        this.activity = activity;
    }

    void send(String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phone)));
            intent.putExtra("sms_body", text == null || text.trim().isEmpty() ? defaultMsg : text);
            activity.startActivity(intent);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }
}
