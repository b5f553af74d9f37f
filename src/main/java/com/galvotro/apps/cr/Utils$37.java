/*
 * Dialog button handler that converts a stored file into newFile by decoding its Base64 text and
 * passing the bytes through a decrypting cipher. On success it shows a success message, calls
 * Utils.markDMdone, runs Utils.doBackup and then offers contact import. On any failure it records
 * the exception with Crashlytics, still calls Utils.markDMdone and shows an error dialog that
 * offers to send an email.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Base64InputStream;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

final class Utils$37 implements DialogInterface.OnClickListener {
    Utils$37(File file, File newFile, Activity activity, String title, String recipient, PatientDbAdapterInterface dbAdapter) {
        this.file = file;
        this.newFile = newFile;
        this.activity = activity;
        this.title = title;
        this.recipient = recipient;
        this.dbAdapter = dbAdapter;
    }

    final File file;
    final File newFile;
    final Activity activity;
    final String title;
    final String recipient;
    final PatientDbAdapterInterface dbAdapter;

    public void onClick(DialogInterface dialog, int which) {
        InputStream fin = null;
        OutputStream fout = null;
        try {
            fin = new Base64InputStream(new FileInputStream(file), Base64.DEFAULT);
            // The cipher is EncDec's decryptor, so newFile receives the decrypted form of the
            // decoded input.
            Cipher cipher = new EncDec(Constants.SALT, "", "").getmDecryptor();
            fout = new CipherOutputStream(new FileOutputStream(newFile), cipher);

            int c;
            byte[] buffer = new byte[1024];

            // read returns -1 at end of stream, and only the c bytes actually read are written. A
            // last chunk of 300 bytes in the 1024-byte buffer therefore adds 300 bytes, not 1024.
            while ((c = fin.read(buffer)) >= 0) {
                fout.write(buffer, 0, c); // write the buffer
            }

        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            Utils.markDMdone(activity);
            Utils.showMsgEmailOption(activity, R.string.migrate_popup_error_title, R.string.exception_migrate,
                    title, "1127 -Migrate exception", recipient);
            return;
        } finally {
            // Closing fout is required because CipherOutputStream writes the cipher's final block
            // on close. This block runs on both paths, and a close failure returns before the
            // success steps below.
            try {
                if (fin != null) {
                    fin.close();
                }
                if (fout != null) {
                    fout.close();
                }
            } catch (Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                Utils.markDMdone(activity);
                Utils.showMsgEmailOption(activity, R.string.migrate_popup_error_title, R.string.exception_migrate,
                        title, "1227 -Migrate exception", recipient);
                return;
            }
        }
        Utils.showMsg(activity, R.string.migrate_popup_success_title, R.string.migrate_popup_success);
        Utils.markDMdone(activity);
        Utils.doBackup(activity, title, dbAdapter, recipient);
        Utils.showImportContact(activity, title, dbAdapter, recipient);
    }
}
