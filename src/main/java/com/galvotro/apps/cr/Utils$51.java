/*
 * Dialog button handler that starts ETActivity with every captured recipient field as an intent
 * extra, then finishes the current activity if asked to. Both the single fields (singleEmail,
 * singleCid) and the multiple fields (id array and to, cc and bcc lists) are always put under
 * their Utils keys, even when a value is null.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvotro.apps.cr.ui.et.ETActivity;

final class Utils$51 implements DialogInterface.OnClickListener {
    Utils$51(Activity activity, String singleEmail, Long singleCid, long[] multipleCids, String[] toEmails, String[] ccEmals, String[] bccEmails, boolean finishAfterSend) {
        this.activity = activity;
        this.singleEmail = singleEmail;
        this.singleCid = singleCid;
        this.multipleCids = multipleCids;
        this.toEmails = toEmails;
        this.ccEmals = ccEmals;
        this.bccEmails = bccEmails;
        this.finishAfterSend = finishAfterSend;
    }

    final Activity activity;
    final String singleEmail;
    final Long singleCid;
    final long[] multipleCids;
    final String[] toEmails;
    final String[] ccEmals;
    final String[] bccEmails;
    final boolean finishAfterSend;

    public void onClick(DialogInterface dialog, int which) {
        Intent sendEmailctivityIntent = new Intent(activity, ETActivity.class);
        sendEmailctivityIntent.putExtra(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_SINGLE_EMAIL, singleEmail);
        // singleCid is a boxed Long, so Java picks the Serializable putExtra overload over the
        // long one. A null value is therefore stored rather than failing to unbox.
        sendEmailctivityIntent.putExtra(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_SINGLE_CID, singleCid);
        sendEmailctivityIntent.putExtra(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_MULTIPLE_CID, multipleCids);
        sendEmailctivityIntent.putExtra(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_MULTIPLE_TO_EMAIL_LIST, toEmails);
        sendEmailctivityIntent.putExtra(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_MULTIPLE_CC_EMAIL_LIST, ccEmals);
        sendEmailctivityIntent.putExtra(Utils.SEND_EMAIL_INTENT_KEY_RECEIVER_MULTIPLE_BCC_EMAIL_LIST, bccEmails);
        activity.startActivity(sendEmailctivityIntent);
        // finish runs only after startActivity, so ETActivity has already been requested when the
        // current screen closes.
        if (finishAfterSend) {
            activity.finish();
        }
    }
}
