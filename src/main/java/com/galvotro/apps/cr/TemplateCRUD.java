/*
 * Lists the templates of one type in a dialog and sends a tap to pick or edit, and the New button
 * to an empty form. The form's buttons call save, which rewrites the app_props rows and reopens
 * the list through process. Every database use gets its own helper from getDBHelper and releases
 * it with closeDBIfEnabled, so nothing stays open between dialogs. names and texts are parallel
 * lists rebuilt on each listing and indexed by the tapped position.
 */
package com.galvotro.apps.cr;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pick, new, edit and delete of the templates of one type: the app_props rows whose prop_type is
 * templateType (prop_name = template name, prop_value = its text). In pick mode a tap puts the
 * text into target, or hands it to sender, and a long press edits; otherwise a tap edits.
 */
public class TemplateCRUD implements View.OnClickListener {
    /**
     * False makes a tap open the edit form instead of picking.
     */
    private final boolean pickMode;
    private final String templateType;
    private final String eventName;
    private final Activity activity;
    /**
     * Takes precedence over sender when both are given.
     */
    private final EditText target;
    private final TemplateSMSSender sender;

    public TemplateCRUD(boolean pickMode, String templateType, String eventName, String screenName, Activity activity,
                        EditText target, String androidId, TemplateSMSSender sender) {
        this.pickMode = pickMode;
        this.templateType = templateType;
        this.eventName = eventName;
        this.activity = activity;
        this.target = target;
        this.sender = sender;
    }

    @Override
    public void onClick(View v) {
        process();
    }

    /** Shows the list of templates of the type, with a button for a new one. */
    public void process() {
        // Index i in both lists belongs to the same row, so a tapped position finds its name and
        // its text.
        final List<String> names = new ArrayList<String>();
        final List<String> texts = new ArrayList<String>();
        PatientDbAdapterInterface dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = Utils.getDBHelper(eventName);
            cursor = dbHelper.getAppProps(templateType);
            // A null cursor or a read error leaves the lists empty or partly filled; the dialog
            // still opens and offers New.
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("prop_name")));
                texts.add(cursor.getString(cursor.getColumnIndex("prop_value")));
            }
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            Utils.closeDBIfEnabled(dbHelper);
        }
        new MaterialDialog.Builder(activity)
                .title(pickMode ? R.string.pick_template : R.string.template_prompt_manage)
                .content(pickMode ? R.string.message_select_template : R.string.message_select_template_edit)
                .items(names)
                .itemsCallback((dialog, view, which, text) -> {
                    if (pickMode) {
                        pick(names.get(which), texts.get(which));
                    } else {
                        edit(names.get(which), texts.get(which));
                    }
                })
                .itemsLongCallback((dialog, view, which, text) -> {
                    // A long press always edits, even in pick mode; returning true consumes the
                    // press.
                    edit(names.get(which), texts.get(which));
                    return true;
                })
                .positiveText(R.string.template_new_button)
                .onPositive((dialog, which) -> edit(null, ""))
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * Routes in a fixed order: the target field, then the sender, then, with neither set, the edit
     * form.
     */
    private void pick(String name, String text) {
        if (target != null) {
            target.setText(text);
        } else if (sender != null) {
            sender.send(text);
        } else {
            edit(name, text);
        }
    }

    /** Name and text form; a null name makes a new template, otherwise it can also be deleted. */
    private void edit(final String name, String text) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText nameView = new EditText(activity);
        nameView.setHint(R.string.template_name_hint);
        nameView.setText(name);
        final EditText textView = new EditText(activity);
        textView.setHint(R.string.template_details_hint);
        textView.setText(text);
        form.addView(nameView);
        form.addView(textView);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(name == null ? R.string.template_prompt_new : R.string.template_prompt_edit)
                .customView(form, true)
                .positiveText(name == null ? R.string.template_add_button : R.string.template_update_button)
                .onPositive((dialog, which) -> save(name, nameView.getText().toString().trim(), textView.getText().toString()))
                .negativeText(R.string.cancel);
        if (name != null) {
            // Delete passes a null new name, so save only removes the old row.
            builder.neutralText(R.string.template_delete_button).onNeutral((dialog, which) -> save(name, null, null));
        }
        builder.show();
    }

    /** Removes oldName (if any), stores newName with text (a null newName only deletes), then lists again. */
    private void save(String oldName, String newName, String text) {
        // A blank name is refused with a message; nothing is written and the list does not reopen.
        if (newName != null && newName.isEmpty()) {
            Toast.makeText(activity, R.string.template_name_required, Toast.LENGTH_LONG).show();
            return;
        }
        PatientDbAdapterInterface dbHelper = null;
        boolean saved = false;
        try {
            dbHelper = Utils.getDBHelper(eventName);
            // A rename from A to B deletes A, then deletes any existing B so the insert leaves a
            // single B. Keeping the same name deletes the row and inserts it again.
            if (oldName != null) {
                dbHelper.deleteAppProp(oldName, templateType);
            }
            if (newName != null) {
                dbHelper.deleteAppProp(newName, templateType);
                dbHelper.insertAppProps(newName, text, templateType);
            }
            saved = true;
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
            Toast.makeText(activity, t.toString(), Toast.LENGTH_LONG).show();
        } finally {
            Utils.closeDBIfEnabled(dbHelper);
        }
        // After a failed write the form reopens under the old name with the typed text, so the
        // entry can be retried; a failed delete only lists again.
        if (!saved && newName != null) {
            edit(oldName, text);
            return;
        }
        // Lists again from the database, so the change shows at once.
        process();
    }
}
