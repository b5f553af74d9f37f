package com.galvotro.apps.cr;

import android.content.DialogInterface;

class Settings$52 implements DialogInterface.OnClickListener {
    Settings$52(Settings settings2) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}
