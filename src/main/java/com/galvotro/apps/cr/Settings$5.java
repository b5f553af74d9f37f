/*
 * Color theme button handler: lists the names from the color_array resource in a titled dialog.
 * Tapping one runs Settings$58, which saves that name as COLOR_THEME and reopens Settings.
 */
package com.galvotro.apps.cr;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;

import com.galvotro.apps.crshared.R;

class Settings$5 implements View.OnClickListener {
    final Settings settings;

    Settings$5(Settings settings2) {
        this.settings = settings2;
    }

    @Override
    public void onClick(final View v) {
        final String[] colorArray = settings.getResources().getStringArray(R.array.color_array);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(settings,
                android.R.layout.simple_spinner_dropdown_item, colorArray);

        AlertDialog.Builder builder = new AlertDialog.Builder(settings);
        builder.setTitle(R.string.color_prompt);
        // The same array goes to Settings$58, so the tapped position maps back to the name that
        // was shown.
        builder.setAdapter(adapter, new Settings$58(settings, colorArray));

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
