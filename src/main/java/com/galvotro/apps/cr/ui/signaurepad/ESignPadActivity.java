/*
 * Collects a handwritten signature on a pad view and stores it as a JPEG file named after a client
 * id. onCreate reads the client id from the launching intent and asks for external storage write
 * permission. It then ties the pad's signed and cleared callbacks to enabling or disabling the
 * Save and Clear buttons. Save passes the pad's bitmap to addJpgSignatureToCRMSignatureFolder,
 * which builds the signatures directory path and makes sure the file exists, then hands off to
 * saveBitmapToJPG to flatten the image onto white and write it; a toast reports the outcome and
 * the activity closes. Gallery helpers write JPEG or SVG copies under the public Pictures folder
 * and broadcast a media scan.
 */
package com.galvotro.apps.cr.ui.signaurepad;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class ESignPadActivity extends Activity {
    /**
     * Intent extra key for the client id as a long; onCreate reads it with a default of 0, so a
     * launch without it saves to Client_0.jpg.
     */
    public static final String CLIENT_ID_KEY = "Client_id_key";

    /**
     * File name prefix for saved signatures; with client id 42 the file is Client_42.jpg.
     */
    public static final String FILE_PREFIX_CLIENT_VALUE = "Client_";


    /**
     * Intent extra key for the string that onCreate reads into mFilePrefix.
     */
    public static final String FILE_PREFIX_KEY = "File_Prefix_key";

    // Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Subfolder under the app directory on external storage that receives the client signature
     * files.
     */
    public static final String SIGNATURES_DIRECTORY = "Signatures";
    /**
     * Permission list passed to requestPermissions; the answer returns to
     * onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private String mFilePrefix = null;
    /**
     * Client id from the intent; its value forms the output file name, so onCreate must set it
     * before Save can run.
     */
    private Long mCid;
    private Button mSaveButton, mClearButton;

    /**
     * Asks the media scanner to index the file by its file URI so it shows up to other apps; both
     * gallery helpers call it only after the write completed without an exception.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        ESignPadActivity.this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Checks if the app has permission to write to device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     *
     * @param activity the activity from which permissions are checked
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // When permission is missing the request is asynchronous: this method returns at once and
        // the user's answer arrives in the passed activity's onRequestPermissionsResult.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Writes to external storage/APP_DIRECTORY/Signatures/Client_<cid>.jpg, so a later save for
     * the same client replaces the earlier file. Returns true only if every step finished; any
     * Throwable is reported to Crashlytics and yields false.
     */
    public boolean addJpgSignatureToCRMSignatureFolder(Bitmap signature) {
        boolean result = false;

        try {

            String strDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + getString(R.string.APP_DIRECTORY) + File.separator + SIGNATURES_DIRECTORY;

            // create the directory if not exists
            File mediaStorageDir = new File(strDirectory);
            // mkdirs also returns false when the folder already exists, so its result is not
            // checked; a real failure shows up when the file is created or opened.
            boolean mkdirs = mediaStorageDir.mkdirs();
            // create a File object for the output file

            File file = new File(mediaStorageDir, FILE_PREFIX_CLIENT_VALUE + mCid + ".jpg");
            // A failure creating the file returns false at once, before any bitmap is written.
            try {
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
            } catch (Throwable th) {
                FirebaseCrashlytics.getInstance().recordException(th);
                return false;
            }
            // saveBitmapToJPG throws IOException if the file cannot be opened or encoding fails;
            // the outer catch turns that into a false result.
            saveBitmapToJPG(signature, file);

            result = true;
        } catch (Throwable th) {
            FirebaseCrashlytics.getInstance().recordException(th);
        }

        return result;
    }

    /**
     * Saves a JPEG copy into Pictures/SignaturePad named Signature_ plus
     * System.currentTimeMillis(), so each call makes a new file; returns false on IOException.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the SVG text into the same album through OutputStreamWriter with the platform default
     * charset; the finally block closes the writer even if the write throws.
     */
    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            File svgFile = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.svg", System.currentTimeMillis()));
            OutputStream stream = new FileOutputStream(svgFile);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            try {
                writer.write(signatureSvg);
            } finally {
                writer.close();
            }
            stream.flush();
            stream.close();
            scanMediaFile(svgFile);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the album folder under the public Pictures directory whether or not mkdirs
     * succeeded; the error log also fires when the folder already exists.
     */
    public File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.esign_pad);
        mCid = getIntent().getLongExtra(CLIENT_ID_KEY, 0);
        mFilePrefix = getIntent().getStringExtra(FILE_PREFIX_KEY);
        // The prompt does not block, so the pad is usable before the user answers; a denial only
        // produces the toast in onRequestPermissionsResult.
        verifyStoragePermissions(this);

        SignaturePad signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        mSaveButton = (Button) findViewById(R.id.save_button);
        mClearButton = (Button) findViewById(R.id.clear_button);
        // Save and Clear are enabled only while the pad holds a signature.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });
        // Clearing the pad fires onClear, which disables both buttons again.
        mClearButton.setOnClickListener(v -> signaturePad.clear());
        // The activity finishes after a save attempt whether it succeeded or not, so retrying a
        // failed save needs a new launch.
        mSaveButton.setOnClickListener(v -> {
            boolean saved = addJpgSignatureToCRMSignatureFolder(signaturePad.getSignatureBitmap());
            Toast.makeText(this, saved ? R.string.signature_saved : R.string.error_saving_file,
                    Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    /**
     * An empty grantResults array for this request code is treated as a denial, the same as an
     * explicit refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Check if this is the result of the write permission request
        boolean permissionDenied = requestCode == REQUEST_EXTERNAL_STORAGE
                && (grantResults.length <= 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED);

        if (permissionDenied) {
            Toast.makeText(this,
                    "Cannot write images to external storage",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Draws the signature onto a new ARGB_8888 bitmap filled white, so transparent parts of the
     * pad come out white in the JPEG, which has no alpha. It then encodes at quality 100 and
     * throws IOException if compress reports failure.
     */
    public void saveBitmapToJPG(Bitmap signature, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(signature.getWidth(), signature.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(signature, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        boolean compressed = newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // The stream is closed before the compress result is checked, so the file is released
        // before the failure is raised.
        stream.close();
        if (!compressed) {
            throw new IOException("JPEG compression failed");
        }
    }
}
