/*
 * No-op button listener; AlertDialog dismisses itself after any button click.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

final class WhatsAppUs$1 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
