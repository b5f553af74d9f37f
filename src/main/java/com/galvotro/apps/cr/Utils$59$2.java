/*
 * Cancel button handler for the import error dialog; pressing it runs no code of its own.
 */
package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Utils$59$2 implements DialogInterface.OnClickListener {
    Utils$59$2(Utils$59 owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
