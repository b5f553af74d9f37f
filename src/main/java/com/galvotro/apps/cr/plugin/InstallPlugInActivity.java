/*
 * Installs a plugin APK bundled in the app's assets through a PackageInstaller session, then
 * reacts to the installer's status replies. onCreate creates a full-install session, streams the
 * asset into it and commits it with a PendingIntent that points back at this same activity under a
 * private action. The installer's status is expected to arrive in onNewIntent. There, a
 * pending-user-action status starts the system confirmation screen, success launches the plugin,
 * and failure or unknown codes are shown in the result label.
 */
package com.galvotro.apps.cr.plugin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotro.apps.crshared.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class InstallPlugInActivity extends Activity {

    /**
     * Marks intents coming back from the installer, so onNewIntent can tell them apart from other
     * intents it receives.
     */
    private static final String PACKAGE_INSTALLED_ACTION = "com.galvotro.apps.PLUGIN_PACKAGE_INSTALLED";
    /**
     * Status label, made visible once an installer status has been handled.
     */
    private TextView result;

    // Copies the bundled plugin APK from the assets into the install session
    @SuppressWarnings("all")
    private void addApkToInstallSession(String assetName, PackageInstaller.Session session) throws IOException {
        // Offset 0 and length -1 (size unknown) write the whole APK as one session entry named
        // "package"; try-with-resources closes both streams even when copying fails.
        try (OutputStream packageInSession = session.openWrite("package", 0L, -1L);
             InputStream is = this.getAssets().open(assetName);) {
            byte[] buffer = new byte[16384];
            int n;
            // read returns -1 only at end of stream, so a zero-length read just writes an empty
            // chunk and the loop continues.
            while ((n = is.read(buffer)) >= 0) {
                packageInSession.write(buffer, 0, n);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_plugin);
        this.result = (TextView) this.findViewById(R.id.plugin_install_result_message_id);
        PackageInstaller.Session session = null;

        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInstaller packageInstaller = packageManager.getPackageInstaller();
            // 1 is PackageInstaller.SessionParams.MODE_FULL_INSTALL.
            int sessionId = packageInstaller.createSession(new android.content.pm.PackageInstaller.SessionParams(1));
            session = packageInstaller.openSession(sessionId);
            addApkToInstallSession("crplug.apk", session);
            Intent intent = new Intent(this, InstallPlugInActivity.class);
            intent.setAction(PACKAGE_INSTALLED_ACTION);
            // FLAG_MUTABLE lets the installer add its status extras to this intent when it fires.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            IntentSender statusReceiver = pendingIntent.getIntentSender();
            // Commit returns at once; the outcome comes later through statusReceiver, not as a
            // return value.
            session.commit(statusReceiver);

        } catch (IOException ioe) {
            throw new RuntimeException("Couldn't install package", ioe);
        } catch (RuntimeException re) {
            // Session is still null if the failure happened before openSession, so there is
            // nothing to abandon then; otherwise abandoning discards the partly written session.
            if (session != null) {
                session.abandon();
            }

            throw re;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if(PACKAGE_INSTALLED_ACTION.equals(intent.getAction())) {
            // -1 is STATUS_PENDING_USER_ACTION, 0 is STATUS_SUCCESS, and 1 to 7 are the
            // installer's failure codes.
            int status = extras.getInt(android.content.pm.PackageInstaller.EXTRA_STATUS);
            String message = extras.getString(android.content.pm.PackageInstaller.EXTRA_STATUS_MESSAGE);
            switch(status) {
                case -1:
                    // The installer supplies the confirmation screen as a nested intent; after the
                    // user answers it, another status arrives here.
                    Intent confirmIntent = (Intent) extras.get(Intent.EXTRA_INTENT);
                    this.startActivity(confirmIntent);
                    break;
                case 0:
                    Toast.makeText(this, "Install succeeded!", Toast.LENGTH_SHORT).show();
                    this.result.setVisibility(View.VISIBLE);
                    PackageManager manager = this.getPackageManager();
                    // Null when the plugin package has no launchable activity, which leaves this
                    // screen open with an error text instead.
                    Intent launchIntent = manager.getLaunchIntentForPackage("com.galvotro.cr.plg");
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchIntent);
                        // Closes the installer screen once the plugin has been started in its own
                        // task.
                        finish();
                    } else {
                        result.setText(R.string.plugin_launch_result_error_message);
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // Shows both the numeric failure code and the installer's message text.
                    Toast.makeText(this, "Install failed! " + status + ", " + message, Toast.LENGTH_SHORT).show();
                    this.result.setText(R.string.plugin_install_result_error_message);
                    this.result.setVisibility(View.VISIBLE);
                    break;
                default:
                    Toast.makeText(this, "Unrecognized status received from installer: " + status, Toast.LENGTH_SHORT).show();
                    this.result.setText(R.string.plugin_install_result_unknown_message);
                    this.result.setVisibility(View.VISIBLE);
            }
        }
    }
}
