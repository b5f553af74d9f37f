/*
 * Popup menu handler for one patient's actions, mapping the clicked item ID to a single export or
 * sharing routine in Utils. Each routine receives the activity, a fixed event label, the patient
 * ID, the database adapter and the device Android ID, which is looked up at click time. The
 * patient name is used only by the copy-paste profile action.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.galvotro.apps.crshared.R;

final class Utils$6 implements PopupMenu.OnMenuItemClickListener {
    final Activity val$activity;
    final Long val$patientId;
    final PatientDbAdapterInterface val$dbAdapter;
    final String val$patientName;

    Utils$6(Activity activity, Long patientId, PatientDbAdapterInterface dbAdapter, String patientName) {
        this.val$activity = activity;
        this.val$patientId = patientId;
        this.val$dbAdapter = dbAdapter;
        this.val$patientName = patientName;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true for each of the six known IDs, so the menu treats the click as consumed.
        // Any other ID returns false and is left for other handling.
        int id = menuItem.getItemId();
        if (R.id.save_html_button == id) {
            Utils.saveHtml(this.val$activity, "SAVE HTML RECORD", this.val$patientId, this.val$dbAdapter, Utils.getAndroidID());
            return true;
        } else if (R.id.share_button == id) {
            Utils.shareWithAttachments(this.val$activity, "SHARE HTML ATTACH ", this.val$patientId, this.val$dbAdapter, Utils.getAndroidID());
            return true;
        } else if (R.id.whatsAppButton == id) {
            Utils.sendWhatsAppAllText(this.val$activity, " WhatsApp Save", this.val$patientId, this.val$dbAdapter, Utils.getAndroidID());
            return true;
        } else if (R.id.copypaste_profile_button == id) {
            Utils.copyPasteProfile("ProfileCopyPasteLabel", this.val$activity, this.val$patientName, this.val$patientId, this.val$dbAdapter, Utils.getAndroidID());
            return true;
        } else if (R.id.save_stmt_button == id) {
            Utils.saveStmt(this.val$activity, "SAVE STATEMENT", this.val$patientId, this.val$dbAdapter, Utils.getAndroidID());
            return true;
        } else if (R.id.email_stmt_button == id) {
            Utils.emailStmt(this.val$activity, "EMAIL STATEMENT", this.val$patientId, this.val$dbAdapter, Utils.getAndroidID());
            return true;
        } else {
            return false;
        }
    }
}
