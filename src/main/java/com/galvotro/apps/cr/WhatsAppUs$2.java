/*
 * Positive-button listener that builds a plain-text ACTION_SEND intent holding a subject and the
 * app's social URL and opens the system share chooser.
 */
package com.galvotro.apps.cr;

import shared.common.util.helpers.AndroidIdProvider;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class WhatsAppUs$2 implements DialogInterface.OnClickListener {
    final Activity activity;

    WhatsAppUs$2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Share
        Intent share = AndroidIdProvider.createIntent(Intent.ACTION_SEND, "text/plain");
        // The subject is taken from string resources, and the body is the URL from
        // Utils.getSocialHttpUrl.
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(com.galvotro.apps.crshared.R.string.social_email_subject));
        share.putExtra(Intent.EXTRA_TEXT, Utils.getSocialHttpUrl(activity));
        // A chooser lets the user pick the target app, and its title is empty.
        activity.startActivity(Intent.createChooser(share, ""));
    }
}
