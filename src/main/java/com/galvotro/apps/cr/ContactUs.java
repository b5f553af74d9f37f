package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;

/**
 * Dialog inviting the user to write to support: the send button composes the support email
 * (ContactUsOnCancel$2), cancel closes it (ContactUsOnCancel$1).
 */
public class ContactUs extends Us {
    static void showContactDialog(Context context) {
        Activity activity = (Activity) context;
        new MaterialDialog.Builder(activity).title(R.string.contactus).content(R.string.contactusfooter)
                .positiveText(R.string.contact_us_button).negativeText(R.string.cancel)
                .onPositive(new ContactUsOnCancel$2(activity)).onNegative(new ContactUsOnCancel$1(activity)).show();
    }
}
