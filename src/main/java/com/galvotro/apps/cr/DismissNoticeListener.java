/*
 * Button callback that only dismisses its dialog; callers use the static instance, since the
 * constructor is private and there is no state.
 */
package com.galvotro.apps.cr;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class DismissNoticeListener implements MaterialDialog.SingleButtonCallback {
    public static final DismissNoticeListener instance = new DismissNoticeListener();

    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private DismissNoticeListener() {
    }
}
