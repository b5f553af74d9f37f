/*
 * No-op Cancel handler for the client finder dialog; nothing is saved.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

final class Settings$61 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
