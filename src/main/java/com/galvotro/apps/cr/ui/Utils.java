/*
 * Opens an email chooser for an error report addressed to support, with the title as subject. The
 * body is a localized prefix, then the message, the title and the device's ANDROID_ID appended in
 * that order.
 */
package com.galvotro.apps.cr.ui;

import app.shared.intent.util.AndroidIdProvider;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.galvotro.apps.crshared.R;

public class Utils {

    public static void sendEmailErrorCode(Context context, String message, String title) {
        StringBuilder stringBuilder = new StringBuilder(context.getString(R.string.SEND_ERROR_CODE_EMAIL_TEXT));
        stringBuilder.append(message);
        stringBuilder.append(title);

        Intent emailIntent = AndroidIdProvider.newIntent(Intent.ACTION_SEND, "text/plain");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                "support@apps.example"
        });

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_TEXT,  stringBuilder.toString() + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        // The chooser lets the user pick an email app; context must be able to start activities.
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.email_intent_choser_txt)));

    }

}
