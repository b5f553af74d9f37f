package com.galvotro.apps.cr;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvotro.apps.crshared.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The files attached to one record (visits_many rows of "_vid", shown by ImageAdapter), opened by
 * Utils.callFileAttachments with the client id "_pid" and the record id "_vid". Tap opens a file,
 * long tap removes it from the record, the button copies a picked file into the app's attachment
 * folder and attaches it.
 */
public class FileAttachments extends AppCompatActivity {

    private static final String EVENT_NAME = "FileAttachments";
    private static final String SCREEN_NAME = "/fileAttachmentsScreen";
    private static final int PICK_FILE_REQUEST = 1;

    PatientDbAdapterInterface mDbHelper;
    String userId;
    private long mPid;
    private long mVid;
    /** Set when a file was added or removed, so that the client's history is shown reloaded. */
    private boolean mChanged;
    private final List<String> mPaths = new ArrayList<>();
    private final List<Long> mIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = Utils.getAndroidID();
        mDbHelper = Utils.getDBHelper(SCREEN_NAME);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.get(Utils.INTENT_EXTRA_KEY_RECORD_ID) instanceof Number) {
            mPid = ((Number) extras.get(Utils.INTENT_EXTRA_KEY_CLIENT_ID)).longValue();
            mVid = ((Number) extras.get(Utils.INTENT_EXTRA_KEY_RECORD_ID)).longValue();
        }
        Utils.setColorTheme(this, SCREEN_NAME, mDbHelper, userId);
        setContentView(R.layout.file_attachments);
        setTitle(R.string.title_add_attachements);
        Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));
        GridView grid = (GridView) findViewById(R.id.attachmentsGrid);
        grid.setEmptyView(findViewById(R.id.emptyAttachments));
        grid.setOnItemClickListener((parent, view, position, id) ->
                Utils.openFile(new File(mPaths.get(position)), null, this, EVENT_NAME, mDbHelper, userId));
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            confirmDelete(mIds.get(position));
            return true;
        });
        findViewById(R.id.addAttachmentButton).setOnClickListener(v -> pickFile());
        fillAttachments();
    }

    private void fillAttachments() {
        mPaths.clear();
        mIds.clear();
        Cursor c = mDbHelper.getFilesAttached(mVid);
        try {
            while (c != null && c.moveToNext()) {
                mPaths.add(c.getString(c.getColumnIndexOrThrow("docuri")));
                mIds.add(c.getLong(c.getColumnIndexOrThrow("_vidmany")));
            }
        } finally {
            if (c != null) c.close();
        }
        ((GridView) findViewById(R.id.attachmentsGrid)).setAdapter(new ImageAdapter(this, this, mPaths.toArray(new String[0]),
                mIds.toArray(new Long[0]), EVENT_NAME, userId));
    }

    private void confirmDelete(long attachmentId) {
        new MaterialDialog.Builder(this).title(R.string.menu_delete_attachment).positiveText(R.string.ok).negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    mDbHelper.deleteAttachment(attachmentId);
                    mChanged = true;
                    fillAttachments();
                }).show();
    }

    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.FILE_ATTACHER_CONTEXT_MENU_TITLE)), PICK_FILE_REQUEST);
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            Utils.showMsg(this, R.string.add_attachment_file_error_title, R.string.add_attachment_file_error_text);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FILE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                File file = copyToAttachments(data.getData());
                mDbHelper.createVisitMany(mVid, file.getAbsolutePath(), Utils.getSqliteDate());
                mChanged = true;
                fillAttachments();
            } catch (Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);
                Utils.showMsg(this, R.string.add_attachment_file_error_title, R.string.add_attachment_file_error_text);
            }
        }
    }

    /** Copies the picked content into <external files>/APP_DIRECTORY/FILES_ATTACHMENT_DIR/<record id>/. */
    private File copyToAttachments(Uri uri) throws Exception {
        String name = uri.getLastPathSegment();
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) {
                name = c.getString(0);
            }
        }
        File dir = new File(getExternalFilesDir(null), getString(R.string.APP_DIRECTORY) + "/" + getString(R.string.FILES_ATTACHMENT_DIR) + "/" + mVid);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + new File(name).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            Utils.copy(in, out);
        }
        return file;
    }

    @Override
    public void finish() {
        if (mChanged) {
            startActivity(new Intent(this, ClientHistory.class).putExtra(Utils.INTENT_EXTRA_KEY_CLIENT_ID, mPid)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(this, mDbHelper);
    }
}
