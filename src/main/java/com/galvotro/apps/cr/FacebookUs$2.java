/*
 * Positive-button listener for the share dialog. It builds a plain-text send intent with a subject
 * string and the URL from Utils.getSocialHttpUrl. It then opens a chooser so the user picks which
 * app to share with.
 */
package com.galvotro.apps.cr;

import common.util.device.helper.AndroidIdProvider;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvotro.apps.crshared.R;

final class FacebookUs$2 implements DialogInterface.OnClickListener {
    final Activity activity;

    FacebookUs$2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        final Intent shareIntent = AndroidIdProvider.createIntent(Intent.ACTION_SEND, "text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getString(R.string.social_email_subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.getSocialHttpUrl(this.activity));
        this.activity.startActivity(Intent.createChooser(shareIntent, ""));
    }
}
