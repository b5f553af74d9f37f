/*
 * Empty negative-button listener; AlertDialog dismisses itself after the click.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

final class FacebookUs$1 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
