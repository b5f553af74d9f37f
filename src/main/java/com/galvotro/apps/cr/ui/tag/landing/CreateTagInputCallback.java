/*
 * Reads the text from a MaterialDialog input and creates a tag with that name through
 * TagsFragment.createNewTag. Any Throwable is recorded in Crashlytics and then shown as a generic
 * error message with an email option, labelled with the fragment's event name.
 */
package com.galvotro.apps.cr.ui.tag.landing;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.cr.Utils;
import com.galvotro.apps.crshared.R;

/**
 * Handles the new-tag dialog: creates a tag with the entered name.
 */
public final class CreateTagInputCallback implements MaterialDialog.InputCallback {
    public final TagsFragment fragment;

    public CreateTagInputCallback(TagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        // Catching Throwable keeps a failed create from escaping the dialog callback.
        try {
            fragment.createNewTag(charSequence.toString());
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Utils.showMsgEmailOption(fragment.getActivity(), R.string.generic_throwable_title,
                    R.string.generic_throwable_text, TagsFragment.EVENT_NAME, "TagLabel Add - Error",
                    Utils.getAndroidID());
        }
    }
}
