package com.galvotro.apps.cr;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the contact picker. Picker results arrive in ExportImport.onActivityResult, not through
 * this listener.
 */
class ExportImport$5 implements View.OnClickListener {
    final ExportImport exportImport;

    ExportImport$5(ExportImport exportImport) {
        this.exportImport = exportImport;
    }

    @Override
    public void onClick(View view) {
        exportImport.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                ExportImport.CONTACT_PICKER_REQUEST);
    }
}
