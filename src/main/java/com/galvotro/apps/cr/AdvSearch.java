/*
 * Search form activity for patient and visit records that turns the user's entries into SQL text
 * and a readable summary for another screen. onCreate binds every view, seeds the date range and
 * wires the buttons. Each tap on the search button calls buildBasicWhereClause, buildWhereClause
 * and getCustomFieldQueryClient. It passes their strings, the criteriaDisplay summary and the
 * hasExtraCriteria flag to AdvSearchIntents.makeBasicAdvSearchIntent. buildWhereClause writes
 * those two fields as a side effect, so it must run before they are read. The date bounds live in
 * fromDateSql/toDateSql and the mYear/mMonth/mDay fields, which updateFromDate and updateToDate
 * keep in step with the on-screen labels.
 */
package com.galvotro.apps.cr;

import static app.support.text.util.AndroidIdProvider.appendAll;
import static app.support.text.util.AndroidIdProvider.builderOf;
import static app.support.text.util.AndroidIdProvider.concat;
import static app.support.text.util.AndroidIdProvider.labelOf;
import static app.support.text.util.AndroidIdProvider.textOf;
import static app.support.text.util.AndroidIdProvider.wrap;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Advanced search screen. It collects patient fields, visit fields, a date range and up to 100
 * custom fields. When the search button is tapped it turns them into SQL fragments and a readable
 * summary, and hands them to AdvSearchIntents.makeBasicAdvSearchIntent. Every fragment is rebuilt from the
 * current form on each tap. Text boxes are matched with LIKE '%text%', so a box matches any value
 * that contains the typed text. An empty box adds no condition at all.
 */
public class AdvSearch extends AppCompatActivity  {

    /**
     * Passed as this screen's tag to the adapter factory, the colour theme helper and the
     * home-menu helper. All three receive the same string, so changing it changes what each of
     * them is told about this screen at once.
     */
    private static final String SCREEN_NAME = "/advSearchScreen";
    /**
     * Only used by initFormFields, which hands it to Utils.initFormFieldsLabels together with the
     * adapter and device id.
     */
    private static final String EVENT_NAME = "advSearch";

    /**
     * Null until onCreate fills it from PatientDbAdapterFactory. After that it goes to
     * setColorTheme, initFormFieldsLabels and, in onDestroy, destroyCommon, so any new use must
     * come after the factory call in onCreate.
     */
    private PatientDbAdapterInterface mDbHelper;
    /**
     * Starts empty and is replaced in onCreate with the id cached in SingletonCache, before the
     * Crashlytics, adapter, theme and form-label calls that take it. The home-menu click handler
     * reads it later, at click time.
     */
    private String android_id = "";
    /**
     * Patient-side inputs. buildWhereClause and buildBasicWhereClause both read each non-empty box
     * and turn it into a LIKE test on the matching patient column: name, phone, dobage, email,
     * address, hphone, wphone or p.notes. All are null until onCreate binds them, so neither
     * builder may run earlier.
     */
    private EditText mNameText;
    private EditText mPhoneText;
    /**
     * Read only through getCheckedRadioButtonId; the builders map R.id.male to "male", R.id.female
     * to "female" and anything else, including no selection, to no sex condition.
     */
    private RadioGroup mSex;
    private EditText mDobage;
    private EditText mEmail;
    private EditText mAddress;
    private EditText mHphone;
    private EditText mWphone;
    private EditText mpNotes;
    /**
     * Visit-side inputs. Only buildWhereClause reads these three, into its separate extra_where
     * buffer, and any of them being non-empty sets hasExtraCriteria. buildBasicWhereClause ignores
     * them, so the basic clause never filters on details, meds or visit notes.
     */
    private EditText mDetailsText;
    private EditText mMedsText;
    private EditText mvNotes;
    /**
     * Custom field boxes 1 to 100, bound in onCreate to custom_field_N_edit_text. Each search
     * reads them twice: escaped in getCustomFieldQueryClient and raw in buildWhereClause for the
     * summary. The number N ties box N to the label custom_field_N_text_field_name and to the
     * docuri key that contains N, so renumbering or adding a field has to keep all three in step.
     */
    EditText customFieldEdit1;
    EditText customFieldEdit2;
    EditText customFieldEdit3;
    EditText customFieldEdit4;
    EditText customFieldEdit5;
    EditText customFieldEdit6;
    EditText customFieldEdit7;
    EditText customFieldEdit8;
    EditText customFieldEdit9;
    EditText customFieldEdit10;
    EditText customFieldEdit11;
    EditText customFieldEdit12;
    EditText customFieldEdit13;
    EditText customFieldEdit14;
    EditText customFieldEdit15;
    EditText customFieldEdit16;
    EditText customFieldEdit17;
    EditText customFieldEdit18;
    EditText customFieldEdit19;
    EditText customFieldEdit20;
    EditText customFieldEdit21;
    EditText customFieldEdit22;
    EditText customFieldEdit23;
    EditText customFieldEdit24;
    EditText customFieldEdit25;
    EditText customFieldEdit26;
    EditText customFieldEdit27;
    EditText customFieldEdit28;
    EditText customFieldEdit29;
    EditText customFieldEdit30;
    EditText customFieldEdit31;
    EditText customFieldEdit32;
    EditText customFieldEdit33;
    EditText customFieldEdit34;
    EditText customFieldEdit35;
    EditText customFieldEdit36;
    EditText customFieldEdit37;
    EditText customFieldEdit38;
    EditText customFieldEdit39;
    EditText customFieldEdit40;
    EditText customFieldEdit41;
    EditText customFieldEdit42;
    EditText customFieldEdit43;
    EditText customFieldEdit44;
    EditText customFieldEdit45;
    EditText customFieldEdit46;
    EditText customFieldEdit47;
    EditText customFieldEdit48;
    EditText customFieldEdit49;
    EditText customFieldEdit50;
    EditText customFieldEdit51;
    EditText customFieldEdit52;
    EditText customFieldEdit53;
    EditText customFieldEdit54;
    EditText customFieldEdit55;
    EditText customFieldEdit56;
    EditText customFieldEdit57;
    EditText customFieldEdit58;
    EditText customFieldEdit59;
    EditText customFieldEdit60;
    EditText customFieldEdit61;
    EditText customFieldEdit62;
    EditText customFieldEdit63;
    EditText customFieldEdit64;
    EditText customFieldEdit65;
    EditText customFieldEdit66;
    EditText customFieldEdit67;
    EditText customFieldEdit68;
    EditText customFieldEdit69;
    EditText customFieldEdit70;
    EditText customFieldEdit71;
    EditText customFieldEdit72;
    EditText customFieldEdit73;
    EditText customFieldEdit74;
    EditText customFieldEdit75;
    EditText customFieldEdit76;
    EditText customFieldEdit77;
    EditText customFieldEdit78;
    EditText customFieldEdit79;
    EditText customFieldEdit80;
    EditText customFieldEdit81;
    EditText customFieldEdit82;
    EditText customFieldEdit83;
    EditText customFieldEdit84;
    EditText customFieldEdit85;
    EditText customFieldEdit86;
    EditText customFieldEdit87;
    EditText customFieldEdit88;
    EditText customFieldEdit89;
    EditText customFieldEdit90;
    EditText customFieldEdit91;
    EditText customFieldEdit92;
    EditText customFieldEdit93;
    EditText customFieldEdit94;
    EditText customFieldEdit95;
    EditText customFieldEdit96;
    EditText customFieldEdit97;
    EditText customFieldEdit98;
    EditText customFieldEdit99;
    EditText customFieldEdit100;
    /**
     * Rebuilt as a fresh buffer on every buildWhereClause call. It holds raw, unescaped text
     * joined by " and " and is passed to the intent unchanged, so it serves as a summary, never as
     * SQL. It stays empty until the first search tap has run buildWhereClause.
     */
    protected StringBuffer criteriaDisplay = new StringBuffer();
    private Button mFromDateButton;
    protected TextView fromDateText;
    private Button mToDateButton;
    protected TextView toDateText;
    /**
     * Lower date bound, already in the form the date('...') comparison receives. onCreate seeds
     * the picker fields a week back but leaves this value and the from label alone. Until
     * updateFromDate runs, searches use this initial value and fromDateText shows no text set by
     * this class.
     */
    protected String fromDateSql = "2000-01-01";
    /**
     * Upper date bound. onCreate replaces the empty start value with today's date through
     * Utils.getSqliteDate. If it were still empty, buildWhereClause would drop both the upper date
     * condition and the "to" summary entry, since each is guarded by a check for "".
     */
    protected String toDateSql = "";

    /**
     * Handed to the from-date DatePickerDialog in onCreateDialog. It is created during
     * construction, so it only keeps a reference to this activity; no view is touched then.
     */
    private DatePickerDialog.OnDateSetListener dateListenerFrom = new AdvSearch$1(this);

    /**
     * The to-date counterpart of dateListenerFrom, given to the dialog built for
     * DATE_DIALOG_TO_DATE.
     */
    private DatePickerDialog.OnDateSetListener dateListenerTo = new AdvSearch$2(this);

    /**
     * Start values for the from-date picker and the input to updateFromDate. The month is
     * zero-based (0 = January), as Calendar.MONTH and DatePickerDialog both use. onCreate seeds
     * them seven days back. Calendar.add crosses month and year boundaries: on the 3rd of a month
     * whose previous month has 31 days, they hold that previous month and day 27.
     */
    int mYearFrom;
    int mMonthFrom;
    int mDayFrom;
    /**
     * Dialog id for the from-date picker. It and DATE_DIALOG_TO_DATE are case labels in the same
     * switch in onCreateDialog, so they must differ; equal values would not compile.
     */
    protected static final int DATE_DIALOG_FROM_DATE = 1;
    /**
     * To-date picker values, same zero-based month rule. onCreate seeds them with today, matching
     * the toDateSql value set there.
     */
    int mYearTo;
    int mMonthTo;
    int mDayTo;
    /**
     * Dialog id for the to-date picker; see DATE_DIALOG_FROM_DATE for why the two must differ.
     */
    protected static final int DATE_DIALOG_TO_DATE = 2;
    private Long mPid;

    // Doubles single quotes so typed text stays inside its SQL string literal
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil, so name like '%O''Neil%' matches a stored O'Neil. Only
        // single quotes change; every other character goes through as typed. A null argument
        // returns null instead of throwing.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the custom-field part of the query. Each filled box becomes one condition on
     * patient_many rows. The conditions are OR-ed together, and a group-by with a count check
     * keeps only patients that matched as many rows as there are filled boxes. The result is
     * either "" when no box is filled, or a string that starts with " intersect", ready to be
     * appended after another select.
     */
    final String getCustomFieldQueryClient() {
        // All hundred values are escaped once here, before any SQL is built, so every later use
        // inside a quoted LIKE pattern already has its quotes doubled.
        String custom_field_1 = escapeSql(textOf(customFieldEdit1));
        String custom_field_2 = escapeSql(textOf(customFieldEdit2));
        String custom_field_3 = escapeSql(textOf(customFieldEdit3));
        String custom_field_4 = escapeSql(textOf(customFieldEdit4));
        String custom_field_5 = escapeSql(textOf(customFieldEdit5));
        String custom_field_6 = escapeSql(textOf(customFieldEdit6));
        String custom_field_7 = escapeSql(textOf(customFieldEdit7));
        String custom_field_8 = escapeSql(textOf(customFieldEdit8));
        String custom_field_9 = escapeSql(textOf(customFieldEdit9));
        String custom_field_10 = escapeSql(textOf(customFieldEdit10));
        String custom_field_11 = escapeSql(textOf(customFieldEdit11));
        String custom_field_12 = escapeSql(textOf(customFieldEdit12));
        String custom_field_13 = escapeSql(textOf(customFieldEdit13));
        String custom_field_14 = escapeSql(textOf(customFieldEdit14));
        String custom_field_15 = escapeSql(textOf(customFieldEdit15));
        String custom_field_16 = escapeSql(textOf(customFieldEdit16));
        String custom_field_17 = escapeSql(textOf(customFieldEdit17));
        String custom_field_18 = escapeSql(textOf(customFieldEdit18));
        String custom_field_19 = escapeSql(textOf(customFieldEdit19));
        String custom_field_20 = escapeSql(textOf(customFieldEdit20));
        String custom_field_21 = escapeSql(textOf(customFieldEdit21));
        String custom_field_22 = escapeSql(textOf(customFieldEdit22));
        String custom_field_23 = escapeSql(textOf(customFieldEdit23));
        String custom_field_24 = escapeSql(textOf(customFieldEdit24));
        String custom_field_25 = escapeSql(textOf(customFieldEdit25));
        String custom_field_26 = escapeSql(textOf(customFieldEdit26));
        String custom_field_27 = escapeSql(textOf(customFieldEdit27));
        String custom_field_28 = escapeSql(textOf(customFieldEdit28));
        String custom_field_29 = escapeSql(textOf(customFieldEdit29));
        String custom_field_30 = escapeSql(textOf(customFieldEdit30));
        String custom_field_31 = escapeSql(textOf(customFieldEdit31));
        String custom_field_32 = escapeSql(textOf(customFieldEdit32));
        String custom_field_33 = escapeSql(textOf(customFieldEdit33));
        String custom_field_34 = escapeSql(textOf(customFieldEdit34));
        String custom_field_35 = escapeSql(textOf(customFieldEdit35));
        String custom_field_36 = escapeSql(textOf(customFieldEdit36));
        String custom_field_37 = escapeSql(textOf(customFieldEdit37));
        String custom_field_38 = escapeSql(textOf(customFieldEdit38));
        String custom_field_39 = escapeSql(textOf(customFieldEdit39));
        String custom_field_40 = escapeSql(textOf(customFieldEdit40));
        String custom_field_41 = escapeSql(textOf(customFieldEdit41));
        String custom_field_42 = escapeSql(textOf(customFieldEdit42));
        String custom_field_43 = escapeSql(textOf(customFieldEdit43));
        String custom_field_44 = escapeSql(textOf(customFieldEdit44));
        String custom_field_45 = escapeSql(textOf(customFieldEdit45));
        String custom_field_46 = escapeSql(textOf(customFieldEdit46));
        String custom_field_47 = escapeSql(textOf(customFieldEdit47));
        String custom_field_48 = escapeSql(textOf(customFieldEdit48));
        String custom_field_49 = escapeSql(textOf(customFieldEdit49));
        String custom_field_50 = escapeSql(textOf(customFieldEdit50));
        String custom_field_51 = escapeSql(textOf(customFieldEdit51));
        String custom_field_52 = escapeSql(textOf(customFieldEdit52));
        String custom_field_53 = escapeSql(textOf(customFieldEdit53));
        String custom_field_54 = escapeSql(textOf(customFieldEdit54));
        String custom_field_55 = escapeSql(textOf(customFieldEdit55));
        String custom_field_56 = escapeSql(textOf(customFieldEdit56));
        String custom_field_57 = escapeSql(textOf(customFieldEdit57));
        String custom_field_58 = escapeSql(textOf(customFieldEdit58));
        String custom_field_59 = escapeSql(textOf(customFieldEdit59));
        String custom_field_60 = escapeSql(textOf(customFieldEdit60));
        String custom_field_61 = escapeSql(textOf(customFieldEdit61));
        String custom_field_62 = escapeSql(textOf(customFieldEdit62));
        String custom_field_63 = escapeSql(textOf(customFieldEdit63));
        String custom_field_64 = escapeSql(textOf(customFieldEdit64));
        String custom_field_65 = escapeSql(textOf(customFieldEdit65));
        String custom_field_66 = escapeSql(textOf(customFieldEdit66));
        String custom_field_67 = escapeSql(textOf(customFieldEdit67));
        String custom_field_68 = escapeSql(textOf(customFieldEdit68));
        String custom_field_69 = escapeSql(textOf(customFieldEdit69));
        String custom_field_70 = escapeSql(textOf(customFieldEdit70));
        String custom_field_71 = escapeSql(textOf(customFieldEdit71));
        String custom_field_72 = escapeSql(textOf(customFieldEdit72));
        String custom_field_73 = escapeSql(textOf(customFieldEdit73));
        String custom_field_74 = escapeSql(textOf(customFieldEdit74));
        String custom_field_75 = escapeSql(textOf(customFieldEdit75));
        String custom_field_76 = escapeSql(textOf(customFieldEdit76));
        String custom_field_77 = escapeSql(textOf(customFieldEdit77));
        String custom_field_78 = escapeSql(textOf(customFieldEdit78));
        String custom_field_79 = escapeSql(textOf(customFieldEdit79));
        String custom_field_80 = escapeSql(textOf(customFieldEdit80));
        String custom_field_81 = escapeSql(textOf(customFieldEdit81));
        String custom_field_82 = escapeSql(textOf(customFieldEdit82));
        String custom_field_83 = escapeSql(textOf(customFieldEdit83));
        String custom_field_84 = escapeSql(textOf(customFieldEdit84));
        String custom_field_85 = escapeSql(textOf(customFieldEdit85));
        String custom_field_86 = escapeSql(textOf(customFieldEdit86));
        String custom_field_87 = escapeSql(textOf(customFieldEdit87));
        String custom_field_88 = escapeSql(textOf(customFieldEdit88));
        String custom_field_89 = escapeSql(textOf(customFieldEdit89));
        String custom_field_90 = escapeSql(textOf(customFieldEdit90));
        String custom_field_91 = escapeSql(textOf(customFieldEdit91));
        String custom_field_92 = escapeSql(textOf(customFieldEdit92));
        String custom_field_93 = escapeSql(textOf(customFieldEdit93));
        String custom_field_94 = escapeSql(textOf(customFieldEdit94));
        String custom_field_95 = escapeSql(textOf(customFieldEdit95));
        String custom_field_96 = escapeSql(textOf(customFieldEdit96));
        String custom_field_97 = escapeSql(textOf(customFieldEdit97));
        String custom_field_98 = escapeSql(textOf(customFieldEdit98));
        String custom_field_99 = escapeSql(textOf(customFieldEdit99));
        String custom_field_100 = escapeSql(textOf(customFieldEdit100));

        StringBuffer custom_field_query_builder = new StringBuffer();
        // Each filled box N appends "(pm.docuri='<key N>' and pm.misc  like '%value%') or ", and
        // an empty box appends nothing. The extra space before like does not matter in SQL.
        // Example: boxes 3 and 7 hold "red" and "x" and the rest are empty. The buffer becomes
        // "(…FIELD_3… like '%red%') or (…FIELD_7… like '%x%') or ". The docuri keys are fixed
        // literals that must equal the stored docuri exactly.
        custom_field_query_builder
            .append("".equalsIgnoreCase(custom_field_1) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_1_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_1 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_2) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_2_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_2 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_3) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_3_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_3 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_4) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_4_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_4 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_5) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_5_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_5 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_6) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_6_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_6 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_7) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_7_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_7 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_8) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_8_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_8 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_9) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_9_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_9 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_10) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_10_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_10 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_11) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_11_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_11 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_12) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_12_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_12 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_13) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_13_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_13 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_14) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_14_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_14 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_15) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_15_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_15 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_16) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_16_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_16 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_17) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_17_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_17 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_18) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_18_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_18 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_19) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_19_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_19 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_20) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_20_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_20 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_21) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_21_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_21 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_22) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_22_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_22 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_23) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_23_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_23 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_24) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_24_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_24 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_25) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_25_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_25 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_26) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_26_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_26 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_27) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_27_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_27 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_28) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_28_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_28 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_29) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_29_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_29 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_30) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_30_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_30 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_31) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_31_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_31 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_32) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_32_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_32 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_33) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_33_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_33 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_34) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_34_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_34 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_35) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_35_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_35 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_36) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_36_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_36 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_37) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_37_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_37 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_38) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_38_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_38 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_39) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_39_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_39 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_40) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_40_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_40 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_41) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_41_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_41 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_42) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_42_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_42 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_43) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_43_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_43 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_44) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_44_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_44 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_45) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_45_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_45 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_46) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_46_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_46 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_47) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_47_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_47 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_48) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_48_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_48 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_49) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_49_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_49 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_50) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_50_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_50 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_51) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_51_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_51 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_52) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_52_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_52 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_53) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_53_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_53 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_54) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_54_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_54 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_55) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_55_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_55 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_56) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_56_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_56 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_57) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_57_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_57 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_58) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_58_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_58 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_59) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_59_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_59 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_60) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_60_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_60 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_61) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_61_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_61 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_62) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_62_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_62 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_63) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_63_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_63 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_64) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_64_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_64 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_65) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_65_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_65 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_66) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_66_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_66 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_67) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_67_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_67 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_68) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_68_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_68 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_69) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_69_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_69 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_70) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_70_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_70 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_71) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_71_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_71 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_72) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_72_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_72 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_73) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_73_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_73 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_74) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_74_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_74 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_75) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_75_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_75 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_76) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_76_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_76 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_77) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_77_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_77 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_78) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_78_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_78 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_79) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_79_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_79 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_80) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_80_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_80 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_81) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_81_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_81 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_82) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_82_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_82 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_83) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_83_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_83 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_84) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_84_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_84 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_85) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_85_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_85 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_86) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_86_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_86 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_87) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_87_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_87 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_88) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_88_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_88 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_89) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_89_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_89 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_90) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_90_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_90 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_91) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_91_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_91 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_92) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_92_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_92 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_93) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_93_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_93 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_94) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_94_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_94 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_95) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_95_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_95 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_96) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_96_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_96 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_97) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_97_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_97 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_98) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_98_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_98 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_99) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_99_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_99 + "%') or ")
            .append("".equalsIgnoreCase(custom_field_100) ? "" : "(pm.docuri='APP_PROP_KEY_CLIENT_FORM_CUSTOM_FIELD_100_NAME_KEY_NAME' and pm.misc " + " like '%"+ custom_field_100 + "%') or ");

        // Stays "" unless at least one custom box was filled.
        String where_custom_field_sql = "";
        int num_custom_fields = 0;

        String custom_field_intersect_query = custom_field_query_builder.toString();
        // This counts the " or " separators before the trailing one is trimmed. Each filled field
        // appends exactly one, right after its closing "%')". Typed quotes are doubled, so a typed
        // value cannot produce that sequence and the count equals the number of filled fields.
        Pattern pattern = Pattern.compile(Pattern.quote("%') or "));
        Matcher matcher = pattern.matcher(custom_field_intersect_query);
        while (matcher.find()) num_custom_fields++;

        // Removes the trailing separator but keeps its final space: delete ends at length()-1, so
        // "(A) or (B) or " becomes "(A) or (B) ". With no boxes filled the buffer is empty and the
        // guard skips the call. This matters because lastIndexOf would return -1 and delete(-1, …)
        // throws StringIndexOutOfBoundsException.
        if(custom_field_query_builder.length() > 1) {
            custom_field_query_builder.delete(custom_field_query_builder.lastIndexOf(" or "), custom_field_query_builder.length()-1);
        }
        // Runs whenever at least one box was filled. The inner select gathers the _pid of every
        // patient_many row that matched any filled box, groups them per patient, and keeps
        // patients whose row count equals num_custom_fields. With two filled boxes, a patient with
        // one matching row for each reaches 2 and is kept; a patient matching only one reaches 1
        // and is dropped. The count is of matching rows, so the comparison relies on how many rows
        // each patient has per docuri.
        if(custom_field_query_builder.length() > 1) {
            // Because the string opens with intersect, it only forms valid SQL after a select that
            // returns the same twelve columns in the same order: name, phone, imageuri, dobage,
            // sex, email, address, hphone, wphone, fax, notes and _id. Changing this column list
            // means changing that other select too.
            where_custom_field_sql = " intersect select name, phone, imageuri, dobage, sex, email, address, hphone, wphone, fax, p.notes as notes, p._pid as _id from patient p where _pid in ( ";
            where_custom_field_sql += "select _pid  from patient_many pm where (" + custom_field_query_builder + ") group by _pid having count(_pid) = " + num_custom_fields + ")";
        } else {
            // An empty result tells the caller to append nothing, so results are then not narrowed
            // by custom fields.
            where_custom_field_sql = new String("");
        }

        return where_custom_field_sql;
    }

    /**
     * Turns the stored from-year, month and day into the visible label and the SQL bound. The
     * three fields must be updated before this is called. Calendar.getInstance starts at the
     * current moment and set changes only the date, so the time of day is kept. Calendar is
     * lenient by default: day 31 in a 30-day month rolls over to the 1st of the next month. The
     * label format follows the default locale: abbreviated month, unpadded day, four-digit year.
     */
    protected void updateFromDate() {
        final Calendar fromDate = Calendar.getInstance();
        fromDate.set(mYearFrom, mMonthFrom, mDayFrom);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        String fromDateString = sdf.format(fromDate.getTime());
        fromDateText.setText(fromDateString);
        // This string is what buildWhereClause puts inside date('...') and into the summary, so
        // both use the format Utils.getSqliteDate produces.
        fromDateSql = Utils.getSqliteDate(fromDate);
    }

    /**
     * Same steps as updateFromDate, for the upper bound: it reads mYearTo, mMonthTo and mDayTo and
     * writes toDateText and toDateSql.
     */
    protected void updateToDate() {
        final Calendar toDate = Calendar.getInstance();
        toDate.set(mYearTo, mMonthTo, mDayTo);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        String fromDateString = sdf.format(toDate.getTime());
        toDateText.setText(fromDateString);
        toDateSql = Utils.getSqliteDate(toDate);
    }

    /**
     * Starts false. buildWhereClause sets it to true when any of details, meds or visit notes is
     * non-empty. The search click reads it after buildWhereClause has run for that tap.
     */
    boolean hasExtraCriteria = false;
    /**
     * Takes the event name, adapter and device id, so it must run after onCreate has set mDbHelper
     * and android_id; onCreate calls it near its end for that reason.
     */
    private void initFormFields() {
        Utils.initFormFieldsLabels( this, EVENT_NAME, mDbHelper, android_id
                , true
                , false
        );
    }

    /**
     * Builds the full condition text: the date bounds first, then patient fields, sex, then visit
     * fields, joined by " and " with no leading connector. As side effects it replaces
     * criteriaDisplay and may set hasExtraCriteria, which the search click passes on right after
     * calling it. Unlike buildBasicWhereClause, it returns the bare conditions.
     */
    protected String buildWhereClause() {
        String sNameText = textOf(mNameText);
        String sPhoneText = textOf(mPhoneText);
        String sex_selection = "";
        // getCheckedRadioButtonId returns -1 when nothing is checked, so neither branch matches
        // and sex_selection stays "", which adds no sex condition and no summary entry.
        if (R.id.male == mSex.getCheckedRadioButtonId()) {
            sex_selection = "male";
        } else if (R.id.female == mSex.getCheckedRadioButtonId()) {
            sex_selection = "female";
        }
        String sDobage = textOf(mDobage);
        String sEmail = textOf(mEmail);
        String sAddress = textOf(mAddress);
        String sHphone = textOf(mHphone);
        String sWphone = textOf(mWphone);
        String spNotes = textOf(mpNotes);
        String sDetails = textOf(mDetailsText);
        String sMeds = textOf(mMedsText);
        String svNotes = textOf(mvNotes);

        // The label views are looked up again on every call, and their text, read through labelOf,
        // names each custom field in the summary. Label N must belong to box N for the summary to
        // pair them correctly.
        TextView cf1tv = (TextView) this.findViewById(R.id.custom_field_1_text_field_name);
        TextView cf2tv = (TextView) this.findViewById(R.id.custom_field_2_text_field_name);
        TextView cf3tv = (TextView) this.findViewById(R.id.custom_field_3_text_field_name);
        TextView cf4tv = (TextView) this.findViewById(R.id.custom_field_4_text_field_name);
        TextView cf5tv = (TextView) this.findViewById(R.id.custom_field_5_text_field_name);
        TextView cf6tv = (TextView) this.findViewById(R.id.custom_field_6_text_field_name);
        TextView cf7tv = (TextView) this.findViewById(R.id.custom_field_7_text_field_name);
        TextView cf8tv = (TextView) this.findViewById(R.id.custom_field_8_text_field_name);
        TextView cf9tv = (TextView) this.findViewById(R.id.custom_field_9_text_field_name);
        TextView cf10tv = (TextView) this.findViewById(R.id.custom_field_10_text_field_name);
        TextView cf11tv = (TextView) this.findViewById(R.id.custom_field_11_text_field_name);
        TextView cf12tv = (TextView) this.findViewById(R.id.custom_field_12_text_field_name);
        TextView cf13tv = (TextView) this.findViewById(R.id.custom_field_13_text_field_name);
        TextView cf14tv = (TextView) this.findViewById(R.id.custom_field_14_text_field_name);
        TextView cf15tv = (TextView) this.findViewById(R.id.custom_field_15_text_field_name);
        TextView cf16tv = (TextView) this.findViewById(R.id.custom_field_16_text_field_name);
        TextView cf17tv = (TextView) this.findViewById(R.id.custom_field_17_text_field_name);
        TextView cf18tv = (TextView) this.findViewById(R.id.custom_field_18_text_field_name);
        TextView cf19tv = (TextView) this.findViewById(R.id.custom_field_19_text_field_name);
        TextView cf20tv = (TextView) this.findViewById(R.id.custom_field_20_text_field_name);
        TextView cf21tv = (TextView) this.findViewById(R.id.custom_field_21_text_field_name);
        TextView cf22tv = (TextView) this.findViewById(R.id.custom_field_22_text_field_name);
        TextView cf23tv = (TextView) this.findViewById(R.id.custom_field_23_text_field_name);
        TextView cf24tv = (TextView) this.findViewById(R.id.custom_field_24_text_field_name);
        TextView cf25tv = (TextView) this.findViewById(R.id.custom_field_25_text_field_name);
        TextView cf26tv = (TextView) this.findViewById(R.id.custom_field_26_text_field_name);
        TextView cf27tv = (TextView) this.findViewById(R.id.custom_field_27_text_field_name);
        TextView cf28tv = (TextView) this.findViewById(R.id.custom_field_28_text_field_name);
        TextView cf29tv = (TextView) this.findViewById(R.id.custom_field_29_text_field_name);
        TextView cf30tv = (TextView) this.findViewById(R.id.custom_field_30_text_field_name);
        TextView cf31tv = (TextView) this.findViewById(R.id.custom_field_31_text_field_name);
        TextView cf32tv = (TextView) this.findViewById(R.id.custom_field_32_text_field_name);
        TextView cf33tv = (TextView) this.findViewById(R.id.custom_field_33_text_field_name);
        TextView cf34tv = (TextView) this.findViewById(R.id.custom_field_34_text_field_name);
        TextView cf35tv = (TextView) this.findViewById(R.id.custom_field_35_text_field_name);
        TextView cf36tv = (TextView) this.findViewById(R.id.custom_field_36_text_field_name);
        TextView cf37tv = (TextView) this.findViewById(R.id.custom_field_37_text_field_name);
        TextView cf38tv = (TextView) this.findViewById(R.id.custom_field_38_text_field_name);
        TextView cf39tv = (TextView) this.findViewById(R.id.custom_field_39_text_field_name);
        TextView cf40tv = (TextView) this.findViewById(R.id.custom_field_40_text_field_name);
        TextView cf41tv = (TextView) this.findViewById(R.id.custom_field_41_text_field_name);
        TextView cf42tv = (TextView) this.findViewById(R.id.custom_field_42_text_field_name);
        TextView cf43tv = (TextView) this.findViewById(R.id.custom_field_43_text_field_name);
        TextView cf44tv = (TextView) this.findViewById(R.id.custom_field_44_text_field_name);
        TextView cf45tv = (TextView) this.findViewById(R.id.custom_field_45_text_field_name);
        TextView cf46tv = (TextView) this.findViewById(R.id.custom_field_46_text_field_name);
        TextView cf47tv = (TextView) this.findViewById(R.id.custom_field_47_text_field_name);
        TextView cf48tv = (TextView) this.findViewById(R.id.custom_field_48_text_field_name);
        TextView cf49tv = (TextView) this.findViewById(R.id.custom_field_49_text_field_name);
        TextView cf50tv = (TextView) this.findViewById(R.id.custom_field_50_text_field_name);
        TextView cf51tv = (TextView) this.findViewById(R.id.custom_field_51_text_field_name);
        TextView cf52tv = (TextView) this.findViewById(R.id.custom_field_52_text_field_name);
        TextView cf53tv = (TextView) this.findViewById(R.id.custom_field_53_text_field_name);
        TextView cf54tv = (TextView) this.findViewById(R.id.custom_field_54_text_field_name);
        TextView cf55tv = (TextView) this.findViewById(R.id.custom_field_55_text_field_name);
        TextView cf56tv = (TextView) this.findViewById(R.id.custom_field_56_text_field_name);
        TextView cf57tv = (TextView) this.findViewById(R.id.custom_field_57_text_field_name);
        TextView cf58tv = (TextView) this.findViewById(R.id.custom_field_58_text_field_name);
        TextView cf59tv = (TextView) this.findViewById(R.id.custom_field_59_text_field_name);
        TextView cf60tv = (TextView) this.findViewById(R.id.custom_field_60_text_field_name);
        TextView cf61tv = (TextView) this.findViewById(R.id.custom_field_61_text_field_name);
        TextView cf62tv = (TextView) this.findViewById(R.id.custom_field_62_text_field_name);
        TextView cf63tv = (TextView) this.findViewById(R.id.custom_field_63_text_field_name);
        TextView cf64tv = (TextView) this.findViewById(R.id.custom_field_64_text_field_name);
        TextView cf65tv = (TextView) this.findViewById(R.id.custom_field_65_text_field_name);
        TextView cf66tv = (TextView) this.findViewById(R.id.custom_field_66_text_field_name);
        TextView cf67tv = (TextView) this.findViewById(R.id.custom_field_67_text_field_name);
        TextView cf68tv = (TextView) this.findViewById(R.id.custom_field_68_text_field_name);
        TextView cf69tv = (TextView) this.findViewById(R.id.custom_field_69_text_field_name);
        TextView cf70tv = (TextView) this.findViewById(R.id.custom_field_70_text_field_name);
        TextView cf71tv = (TextView) this.findViewById(R.id.custom_field_71_text_field_name);
        TextView cf72tv = (TextView) this.findViewById(R.id.custom_field_72_text_field_name);
        TextView cf73tv = (TextView) this.findViewById(R.id.custom_field_73_text_field_name);
        TextView cf74tv = (TextView) this.findViewById(R.id.custom_field_74_text_field_name);
        TextView cf75tv = (TextView) this.findViewById(R.id.custom_field_75_text_field_name);
        TextView cf76tv = (TextView) this.findViewById(R.id.custom_field_76_text_field_name);
        TextView cf77tv = (TextView) this.findViewById(R.id.custom_field_77_text_field_name);
        TextView cf78tv = (TextView) this.findViewById(R.id.custom_field_78_text_field_name);
        TextView cf79tv = (TextView) this.findViewById(R.id.custom_field_79_text_field_name);
        TextView cf80tv = (TextView) this.findViewById(R.id.custom_field_80_text_field_name);
        TextView cf81tv = (TextView) this.findViewById(R.id.custom_field_81_text_field_name);
        TextView cf82tv = (TextView) this.findViewById(R.id.custom_field_82_text_field_name);
        TextView cf83tv = (TextView) this.findViewById(R.id.custom_field_83_text_field_name);
        TextView cf84tv = (TextView) this.findViewById(R.id.custom_field_84_text_field_name);
        TextView cf85tv = (TextView) this.findViewById(R.id.custom_field_85_text_field_name);
        TextView cf86tv = (TextView) this.findViewById(R.id.custom_field_86_text_field_name);
        TextView cf87tv = (TextView) this.findViewById(R.id.custom_field_87_text_field_name);
        TextView cf88tv = (TextView) this.findViewById(R.id.custom_field_88_text_field_name);
        TextView cf89tv = (TextView) this.findViewById(R.id.custom_field_89_text_field_name);
        TextView cf90tv = (TextView) this.findViewById(R.id.custom_field_90_text_field_name);
        TextView cf91tv = (TextView) this.findViewById(R.id.custom_field_91_text_field_name);
        TextView cf92tv = (TextView) this.findViewById(R.id.custom_field_92_text_field_name);
        TextView cf93tv = (TextView) this.findViewById(R.id.custom_field_93_text_field_name);
        TextView cf94tv = (TextView) this.findViewById(R.id.custom_field_94_text_field_name);
        TextView cf95tv = (TextView) this.findViewById(R.id.custom_field_95_text_field_name);
        TextView cf96tv = (TextView) this.findViewById(R.id.custom_field_96_text_field_name);
        TextView cf97tv = (TextView) this.findViewById(R.id.custom_field_97_text_field_name);
        TextView cf98tv = (TextView) this.findViewById(R.id.custom_field_98_text_field_name);
        TextView cf99tv = (TextView) this.findViewById(R.id.custom_field_99_text_field_name);
        TextView cf100tv = (TextView) this.findViewById(R.id.custom_field_100_text_field_name);

        String custom_field_1_name = labelOf(cf1tv);
        String custom_field_2_name = labelOf(cf2tv);
        String custom_field_3_name = labelOf(cf3tv);
        String custom_field_4_name = labelOf(cf4tv);
        String custom_field_5_name = labelOf(cf5tv);
        String custom_field_6_name = labelOf(cf6tv);
        String custom_field_7_name = labelOf(cf7tv);
        String custom_field_8_name = labelOf(cf8tv);
        String custom_field_9_name = labelOf(cf9tv);
        String custom_field_10_name = labelOf(cf10tv);
        String custom_field_11_name = labelOf(cf11tv);
        String custom_field_12_name = labelOf(cf12tv);
        String custom_field_13_name = labelOf(cf13tv);
        String custom_field_14_name = labelOf(cf14tv);
        String custom_field_15_name = labelOf(cf15tv);
        String custom_field_16_name = labelOf(cf16tv);
        String custom_field_17_name = labelOf(cf17tv);
        String custom_field_18_name = labelOf(cf18tv);
        String custom_field_19_name = labelOf(cf19tv);
        String custom_field_20_name = labelOf(cf20tv);
        String custom_field_21_name = labelOf(cf21tv);
        String custom_field_22_name = labelOf(cf22tv);
        String custom_field_23_name = labelOf(cf23tv);
        String custom_field_24_name = labelOf(cf24tv);
        String custom_field_25_name = labelOf(cf25tv);
        String custom_field_26_name = labelOf(cf26tv);
        String custom_field_27_name = labelOf(cf27tv);
        String custom_field_28_name = labelOf(cf28tv);
        String custom_field_29_name = labelOf(cf29tv);
        String custom_field_30_name = labelOf(cf30tv);
        String custom_field_31_name = labelOf(cf31tv);
        String custom_field_32_name = labelOf(cf32tv);
        String custom_field_33_name = labelOf(cf33tv);
        String custom_field_34_name = labelOf(cf34tv);
        String custom_field_35_name = labelOf(cf35tv);
        String custom_field_36_name = labelOf(cf36tv);
        String custom_field_37_name = labelOf(cf37tv);
        String custom_field_38_name = labelOf(cf38tv);
        String custom_field_39_name = labelOf(cf39tv);
        String custom_field_40_name = labelOf(cf40tv);
        String custom_field_41_name = labelOf(cf41tv);
        String custom_field_42_name = labelOf(cf42tv);
        String custom_field_43_name = labelOf(cf43tv);
        String custom_field_44_name = labelOf(cf44tv);
        String custom_field_45_name = labelOf(cf45tv);
        String custom_field_46_name = labelOf(cf46tv);
        String custom_field_47_name = labelOf(cf47tv);
        String custom_field_48_name = labelOf(cf48tv);
        String custom_field_49_name = labelOf(cf49tv);
        String custom_field_50_name = labelOf(cf50tv);
        String custom_field_51_name = labelOf(cf51tv);
        String custom_field_52_name = labelOf(cf52tv);
        String custom_field_53_name = labelOf(cf53tv);
        String custom_field_54_name = labelOf(cf54tv);
        String custom_field_55_name = labelOf(cf55tv);
        String custom_field_56_name = labelOf(cf56tv);
        String custom_field_57_name = labelOf(cf57tv);
        String custom_field_58_name = labelOf(cf58tv);
        String custom_field_59_name = labelOf(cf59tv);
        String custom_field_60_name = labelOf(cf60tv);
        String custom_field_61_name = labelOf(cf61tv);
        String custom_field_62_name = labelOf(cf62tv);
        String custom_field_63_name = labelOf(cf63tv);
        String custom_field_64_name = labelOf(cf64tv);
        String custom_field_65_name = labelOf(cf65tv);
        String custom_field_66_name = labelOf(cf66tv);
        String custom_field_67_name = labelOf(cf67tv);
        String custom_field_68_name = labelOf(cf68tv);
        String custom_field_69_name = labelOf(cf69tv);
        String custom_field_70_name = labelOf(cf70tv);
        String custom_field_71_name = labelOf(cf71tv);
        String custom_field_72_name = labelOf(cf72tv);
        String custom_field_73_name = labelOf(cf73tv);
        String custom_field_74_name = labelOf(cf74tv);
        String custom_field_75_name = labelOf(cf75tv);
        String custom_field_76_name = labelOf(cf76tv);
        String custom_field_77_name = labelOf(cf77tv);
        String custom_field_78_name = labelOf(cf78tv);
        String custom_field_79_name = labelOf(cf79tv);
        String custom_field_80_name = labelOf(cf80tv);
        String custom_field_81_name = labelOf(cf81tv);
        String custom_field_82_name = labelOf(cf82tv);
        String custom_field_83_name = labelOf(cf83tv);
        String custom_field_84_name = labelOf(cf84tv);
        String custom_field_85_name = labelOf(cf85tv);
        String custom_field_86_name = labelOf(cf86tv);
        String custom_field_87_name = labelOf(cf87tv);
        String custom_field_88_name = labelOf(cf88tv);
        String custom_field_89_name = labelOf(cf89tv);
        String custom_field_90_name = labelOf(cf90tv);
        String custom_field_91_name = labelOf(cf91tv);
        String custom_field_92_name = labelOf(cf92tv);
        String custom_field_93_name = labelOf(cf93tv);
        String custom_field_94_name = labelOf(cf94tv);
        String custom_field_95_name = labelOf(cf95tv);
        String custom_field_96_name = labelOf(cf96tv);
        String custom_field_97_name = labelOf(cf97tv);
        String custom_field_98_name = labelOf(cf98tv);
        String custom_field_99_name = labelOf(cf99tv);
        String custom_field_100_name = labelOf(cf100tv);

        // Raw, unescaped values used only in the summary below. The SQL for these boxes comes from
        // the escaped copies in getCustomFieldQueryClient.
        String custom_field_1 = textOf(customFieldEdit1);
        String custom_field_2 = textOf(customFieldEdit2);
        String custom_field_3 = textOf(customFieldEdit3);
        String custom_field_4 = textOf(customFieldEdit4);
        String custom_field_5 = textOf(customFieldEdit5);
        String custom_field_6 = textOf(customFieldEdit6);
        String custom_field_7 = textOf(customFieldEdit7);
        String custom_field_8 = textOf(customFieldEdit8);
        String custom_field_9 = textOf(customFieldEdit9);
        String custom_field_10 = textOf(customFieldEdit10);
        String custom_field_11 = textOf(customFieldEdit11);
        String custom_field_12 = textOf(customFieldEdit12);
        String custom_field_13 = textOf(customFieldEdit13);
        String custom_field_14 = textOf(customFieldEdit14);
        String custom_field_15 = textOf(customFieldEdit15);
        String custom_field_16 = textOf(customFieldEdit16);
        String custom_field_17 = textOf(customFieldEdit17);
        String custom_field_18 = textOf(customFieldEdit18);
        String custom_field_19 = textOf(customFieldEdit19);
        String custom_field_20 = textOf(customFieldEdit20);
        String custom_field_21 = textOf(customFieldEdit21);
        String custom_field_22 = textOf(customFieldEdit22);
        String custom_field_23 = textOf(customFieldEdit23);
        String custom_field_24 = textOf(customFieldEdit24);
        String custom_field_25 = textOf(customFieldEdit25);
        String custom_field_26 = textOf(customFieldEdit26);
        String custom_field_27 = textOf(customFieldEdit27);
        String custom_field_28 = textOf(customFieldEdit28);
        String custom_field_29 = textOf(customFieldEdit29);
        String custom_field_30 = textOf(customFieldEdit30);
        String custom_field_31 = textOf(customFieldEdit31);
        String custom_field_32 = textOf(customFieldEdit32);
        String custom_field_33 = textOf(customFieldEdit33);
        String custom_field_34 = textOf(customFieldEdit34);
        String custom_field_35 = textOf(customFieldEdit35);
        String custom_field_36 = textOf(customFieldEdit36);
        String custom_field_37 = textOf(customFieldEdit37);
        String custom_field_38 = textOf(customFieldEdit38);
        String custom_field_39 = textOf(customFieldEdit39);
        String custom_field_40 = textOf(customFieldEdit40);
        String custom_field_41 = textOf(customFieldEdit41);
        String custom_field_42 = textOf(customFieldEdit42);
        String custom_field_43 = textOf(customFieldEdit43);
        String custom_field_44 = textOf(customFieldEdit44);
        String custom_field_45 = textOf(customFieldEdit45);
        String custom_field_46 = textOf(customFieldEdit46);
        String custom_field_47 = textOf(customFieldEdit47);
        String custom_field_48 = textOf(customFieldEdit48);
        String custom_field_49 = textOf(customFieldEdit49);
        String custom_field_50 = textOf(customFieldEdit50);
        String custom_field_51 = textOf(customFieldEdit51);
        String custom_field_52 = textOf(customFieldEdit52);
        String custom_field_53 = textOf(customFieldEdit53);
        String custom_field_54 = textOf(customFieldEdit54);
        String custom_field_55 = textOf(customFieldEdit55);
        String custom_field_56 = textOf(customFieldEdit56);
        String custom_field_57 = textOf(customFieldEdit57);
        String custom_field_58 = textOf(customFieldEdit58);
        String custom_field_59 = textOf(customFieldEdit59);
        String custom_field_60 = textOf(customFieldEdit60);
        String custom_field_61 = textOf(customFieldEdit61);
        String custom_field_62 = textOf(customFieldEdit62);
        String custom_field_63 = textOf(customFieldEdit63);
        String custom_field_64 = textOf(customFieldEdit64);
        String custom_field_65 = textOf(customFieldEdit65);
        String custom_field_66 = textOf(customFieldEdit66);
        String custom_field_67 = textOf(customFieldEdit67);
        String custom_field_68 = textOf(customFieldEdit68);
        String custom_field_69 = textOf(customFieldEdit69);
        String custom_field_70 = textOf(customFieldEdit70);
        String custom_field_71 = textOf(customFieldEdit71);
        String custom_field_72 = textOf(customFieldEdit72);
        String custom_field_73 = textOf(customFieldEdit73);
        String custom_field_74 = textOf(customFieldEdit74);
        String custom_field_75 = textOf(customFieldEdit75);
        String custom_field_76 = textOf(customFieldEdit76);
        String custom_field_77 = textOf(customFieldEdit77);
        String custom_field_78 = textOf(customFieldEdit78);
        String custom_field_79 = textOf(customFieldEdit79);
        String custom_field_80 = textOf(customFieldEdit80);
        String custom_field_81 = textOf(customFieldEdit81);
        String custom_field_82 = textOf(customFieldEdit82);
        String custom_field_83 = textOf(customFieldEdit83);
        String custom_field_84 = textOf(customFieldEdit84);
        String custom_field_85 = textOf(customFieldEdit85);
        String custom_field_86 = textOf(customFieldEdit86);
        String custom_field_87 = textOf(customFieldEdit87);
        String custom_field_88 = textOf(customFieldEdit88);
        String custom_field_89 = textOf(customFieldEdit89);
        String custom_field_90 = textOf(customFieldEdit90);
        String custom_field_91 = textOf(customFieldEdit91);
        String custom_field_92 = textOf(customFieldEdit92);
        String custom_field_93 = textOf(customFieldEdit93);
        String custom_field_94 = textOf(customFieldEdit94);
        String custom_field_95 = textOf(customFieldEdit95);
        String custom_field_96 = textOf(customFieldEdit96);
        String custom_field_97 = textOf(customFieldEdit97);
        String custom_field_98 = textOf(customFieldEdit98);
        String custom_field_99 = textOf(customFieldEdit99);
        String custom_field_100 = textOf(customFieldEdit100);

        // The summary lists its parts in a fixed order: from date, to date, patient fields, sex,
        // visit fields, then custom fields as "label = value". The dates appear as SQL date
        // strings, not as the on-screen label text. Each part ends with " and ", which is trimmed
        // below. Example with only a name "Ann" and both dates set: from label, date, " and ", to
        // label, date, " and ", title label, "Ann and ".
        criteriaDisplay = new StringBuffer()
        .append("".equalsIgnoreCase(fromDateSql) ? "" : getString(R.string.display_criteria_from_date)+fromDateSql+" and ")
        .append("".equalsIgnoreCase(toDateSql) ? "" : getString(R.string.display_criteria_to_date)+toDateSql+" and ")
        .append("".equalsIgnoreCase(sNameText) ? "" : getString(R.string.display_criteria_title)+sNameText+" and ")
        .append("".equalsIgnoreCase(sPhoneText) ? "" : getString(R.string.display_criteria_phone)+sPhoneText+" and ")
        .append("".equalsIgnoreCase(sex_selection) ? "" : getString(R.string.display_criteria_sex)+sex_selection+" and ")
        .append("".equalsIgnoreCase(sDobage) ? "" : getString(R.string.display_criteria_dobage)+sDobage+" and ")
        .append("".equalsIgnoreCase(sEmail) ? "" : getString(R.string.display_criteria_email)+sEmail+" and ")
        .append("".equalsIgnoreCase(sAddress) ? "" : getString(R.string.display_criteria_address)+sAddress+" and ")
        .append("".equalsIgnoreCase(sHphone) ? "" : getString(R.string.display_criteria_hphone)+sHphone+" and ")
        .append("".equalsIgnoreCase(sWphone) ? "" : getString(R.string.display_criteria_wphone)+sWphone+" and ")
        .append("".equalsIgnoreCase(spNotes) ? "" : getString(R.string.display_criteria_pnotes)+spNotes+" and ")
        .append("".equalsIgnoreCase(sDetails) ? "" : getString(R.string.display_criteria_details)+sDetails+" and ")
        .append("".equalsIgnoreCase(sMeds) ? "" : getString(R.string.display_criteria_meds)+sMeds+" and ")
        .append("".equalsIgnoreCase(svNotes) ? "" : getString(R.string.display_criteria_vnotes)+svNotes+" and ")
            .append("".equalsIgnoreCase(custom_field_1) ? "" : concat(  custom_field_1_name, " = ", custom_field_1,  " and "))
            .append("".equalsIgnoreCase(custom_field_2) ? "" : concat(  custom_field_2_name, " = ", custom_field_2,  " and "))
            .append("".equalsIgnoreCase(custom_field_3) ? "" : concat(  custom_field_3_name, " = ", custom_field_3,  " and "))
            .append("".equalsIgnoreCase(custom_field_4) ? "" : concat(  custom_field_4_name, " = ", custom_field_4,  " and "))
            .append("".equalsIgnoreCase(custom_field_5) ? "" : concat(  custom_field_5_name, " = ", custom_field_5,  " and "))
            .append("".equalsIgnoreCase(custom_field_6) ? "" : concat(  custom_field_6_name, " = ", custom_field_6,  " and "))
            .append("".equalsIgnoreCase(custom_field_7) ? "" : concat(  custom_field_7_name, " = ", custom_field_7,  " and "))
            .append("".equalsIgnoreCase(custom_field_8) ? "" : concat(  custom_field_8_name, " = ", custom_field_8,  " and "))
            .append("".equalsIgnoreCase(custom_field_9) ? "" : concat(  custom_field_9_name, " = ", custom_field_9,  " and "))
            .append("".equalsIgnoreCase(custom_field_10) ? "" : concat(  custom_field_10_name, " = ", custom_field_10,  " and "))
            .append("".equalsIgnoreCase(custom_field_11) ? "" : concat(  custom_field_11_name, " = ", custom_field_11,  " and "))
            .append("".equalsIgnoreCase(custom_field_12) ? "" : concat(  custom_field_12_name, " = ", custom_field_12,  " and "))
            .append("".equalsIgnoreCase(custom_field_13) ? "" : concat(  custom_field_13_name, " = ", custom_field_13,  " and "))
            .append("".equalsIgnoreCase(custom_field_14) ? "" : concat(  custom_field_14_name, " = ", custom_field_14,  " and "))
            .append("".equalsIgnoreCase(custom_field_15) ? "" : concat(  custom_field_15_name, " = ", custom_field_15,  " and "))
            .append("".equalsIgnoreCase(custom_field_16) ? "" : concat(  custom_field_16_name, " = ", custom_field_16,  " and "))
            .append("".equalsIgnoreCase(custom_field_17) ? "" : concat(  custom_field_17_name, " = ", custom_field_17,  " and "))
            .append("".equalsIgnoreCase(custom_field_18) ? "" : concat(  custom_field_18_name, " = ", custom_field_18,  " and "))
            .append("".equalsIgnoreCase(custom_field_19) ? "" : concat(  custom_field_19_name, " = ", custom_field_19,  " and "))
            .append("".equalsIgnoreCase(custom_field_20) ? "" : concat(  custom_field_20_name, " = ", custom_field_20,  " and "))
            .append("".equalsIgnoreCase(custom_field_21) ? "" : concat(  custom_field_21_name, " = ", custom_field_21,  " and "))
            .append("".equalsIgnoreCase(custom_field_22) ? "" : concat(  custom_field_22_name, " = ", custom_field_22,  " and "))
            .append("".equalsIgnoreCase(custom_field_23) ? "" : concat(  custom_field_23_name, " = ", custom_field_23,  " and "))
            .append("".equalsIgnoreCase(custom_field_24) ? "" : concat(  custom_field_24_name, " = ", custom_field_24,  " and "))
            .append("".equalsIgnoreCase(custom_field_25) ? "" : concat(  custom_field_25_name, " = ", custom_field_25,  " and "))
            .append("".equalsIgnoreCase(custom_field_26) ? "" : concat(  custom_field_26_name, " = ", custom_field_26,  " and "))
            .append("".equalsIgnoreCase(custom_field_27) ? "" : concat(  custom_field_27_name, " = ", custom_field_27,  " and "))
            .append("".equalsIgnoreCase(custom_field_28) ? "" : concat(  custom_field_28_name, " = ", custom_field_28,  " and "))
            .append("".equalsIgnoreCase(custom_field_29) ? "" : concat(  custom_field_29_name, " = ", custom_field_29,  " and "))
            .append("".equalsIgnoreCase(custom_field_30) ? "" : concat(  custom_field_30_name, " = ", custom_field_30,  " and "))
            .append("".equalsIgnoreCase(custom_field_31) ? "" : concat(  custom_field_31_name, " = ", custom_field_31,  " and "))
            .append("".equalsIgnoreCase(custom_field_32) ? "" : concat(  custom_field_32_name, " = ", custom_field_32,  " and "))
            .append("".equalsIgnoreCase(custom_field_33) ? "" : concat(  custom_field_33_name, " = ", custom_field_33,  " and "))
            .append("".equalsIgnoreCase(custom_field_34) ? "" : concat(  custom_field_34_name, " = ", custom_field_34,  " and "))
            .append("".equalsIgnoreCase(custom_field_35) ? "" : concat(  custom_field_35_name, " = ", custom_field_35,  " and "))
            .append("".equalsIgnoreCase(custom_field_36) ? "" : concat(  custom_field_36_name, " = ", custom_field_36,  " and "))
            .append("".equalsIgnoreCase(custom_field_37) ? "" : concat(  custom_field_37_name, " = ", custom_field_37,  " and "))
            .append("".equalsIgnoreCase(custom_field_38) ? "" : concat(  custom_field_38_name, " = ", custom_field_38,  " and "))
            .append("".equalsIgnoreCase(custom_field_39) ? "" : concat(  custom_field_39_name, " = ", custom_field_39,  " and "))
            .append("".equalsIgnoreCase(custom_field_40) ? "" : concat(  custom_field_40_name, " = ", custom_field_40,  " and "))
            .append("".equalsIgnoreCase(custom_field_41) ? "" : concat(  custom_field_41_name, " = ", custom_field_41,  " and "))
            .append("".equalsIgnoreCase(custom_field_42) ? "" : concat(  custom_field_42_name, " = ", custom_field_42,  " and "))
            .append("".equalsIgnoreCase(custom_field_43) ? "" : concat(  custom_field_43_name, " = ", custom_field_43,  " and "))
            .append("".equalsIgnoreCase(custom_field_44) ? "" : concat(  custom_field_44_name, " = ", custom_field_44,  " and "))
            .append("".equalsIgnoreCase(custom_field_45) ? "" : concat(  custom_field_45_name, " = ", custom_field_45,  " and "))
            .append("".equalsIgnoreCase(custom_field_46) ? "" : concat(  custom_field_46_name, " = ", custom_field_46,  " and "))
            .append("".equalsIgnoreCase(custom_field_47) ? "" : concat(  custom_field_47_name, " = ", custom_field_47,  " and "))
            .append("".equalsIgnoreCase(custom_field_48) ? "" : concat(  custom_field_48_name, " = ", custom_field_48,  " and "))
            .append("".equalsIgnoreCase(custom_field_49) ? "" : concat(  custom_field_49_name, " = ", custom_field_49,  " and "))
            .append("".equalsIgnoreCase(custom_field_50) ? "" : concat(  custom_field_50_name, " = ", custom_field_50,  " and "))
            .append("".equalsIgnoreCase(custom_field_51) ? "" : concat(  custom_field_51_name, " = ", custom_field_51,  " and "))
            .append("".equalsIgnoreCase(custom_field_52) ? "" : concat(  custom_field_52_name, " = ", custom_field_52,  " and "))
            .append("".equalsIgnoreCase(custom_field_53) ? "" : concat(  custom_field_53_name, " = ", custom_field_53,  " and "))
            .append("".equalsIgnoreCase(custom_field_54) ? "" : concat(  custom_field_54_name, " = ", custom_field_54,  " and "))
            .append("".equalsIgnoreCase(custom_field_55) ? "" : concat(  custom_field_55_name, " = ", custom_field_55,  " and "))
            .append("".equalsIgnoreCase(custom_field_56) ? "" : concat(  custom_field_56_name, " = ", custom_field_56,  " and "))
            .append("".equalsIgnoreCase(custom_field_57) ? "" : concat(  custom_field_57_name, " = ", custom_field_57,  " and "))
            .append("".equalsIgnoreCase(custom_field_58) ? "" : concat(  custom_field_58_name, " = ", custom_field_58,  " and "))
            .append("".equalsIgnoreCase(custom_field_59) ? "" : concat(  custom_field_59_name, " = ", custom_field_59,  " and "))
            .append("".equalsIgnoreCase(custom_field_60) ? "" : concat(  custom_field_60_name, " = ", custom_field_60,  " and "))
            .append("".equalsIgnoreCase(custom_field_61) ? "" : concat(  custom_field_61_name, " = ", custom_field_61,  " and "))
            .append("".equalsIgnoreCase(custom_field_62) ? "" : concat(  custom_field_62_name, " = ", custom_field_62,  " and "))
            .append("".equalsIgnoreCase(custom_field_63) ? "" : concat(  custom_field_63_name, " = ", custom_field_63,  " and "))
            .append("".equalsIgnoreCase(custom_field_64) ? "" : concat(  custom_field_64_name, " = ", custom_field_64,  " and "))
            .append("".equalsIgnoreCase(custom_field_65) ? "" : concat(  custom_field_65_name, " = ", custom_field_65,  " and "))
            .append("".equalsIgnoreCase(custom_field_66) ? "" : concat(  custom_field_66_name, " = ", custom_field_66,  " and "))
            .append("".equalsIgnoreCase(custom_field_67) ? "" : concat(  custom_field_67_name, " = ", custom_field_67,  " and "))
            .append("".equalsIgnoreCase(custom_field_68) ? "" : concat(  custom_field_68_name, " = ", custom_field_68,  " and "))
            .append("".equalsIgnoreCase(custom_field_69) ? "" : concat(  custom_field_69_name, " = ", custom_field_69,  " and "))
            .append("".equalsIgnoreCase(custom_field_70) ? "" : concat(  custom_field_70_name, " = ", custom_field_70,  " and "))
            .append("".equalsIgnoreCase(custom_field_71) ? "" : concat(  custom_field_71_name, " = ", custom_field_71,  " and "))
            .append("".equalsIgnoreCase(custom_field_72) ? "" : concat(  custom_field_72_name, " = ", custom_field_72,  " and "))
            .append("".equalsIgnoreCase(custom_field_73) ? "" : concat(  custom_field_73_name, " = ", custom_field_73,  " and "))
            .append("".equalsIgnoreCase(custom_field_74) ? "" : concat(  custom_field_74_name, " = ", custom_field_74,  " and "))
            .append("".equalsIgnoreCase(custom_field_75) ? "" : concat(  custom_field_75_name, " = ", custom_field_75,  " and "))
            .append("".equalsIgnoreCase(custom_field_76) ? "" : concat(  custom_field_76_name, " = ", custom_field_76,  " and "))
            .append("".equalsIgnoreCase(custom_field_77) ? "" : concat(  custom_field_77_name, " = ", custom_field_77,  " and "))
            .append("".equalsIgnoreCase(custom_field_78) ? "" : concat(  custom_field_78_name, " = ", custom_field_78,  " and "))
            .append("".equalsIgnoreCase(custom_field_79) ? "" : concat(  custom_field_79_name, " = ", custom_field_79,  " and "))
            .append("".equalsIgnoreCase(custom_field_80) ? "" : concat(  custom_field_80_name, " = ", custom_field_80,  " and "))
            .append("".equalsIgnoreCase(custom_field_81) ? "" : concat(  custom_field_81_name, " = ", custom_field_81,  " and "))
            .append("".equalsIgnoreCase(custom_field_82) ? "" : concat(  custom_field_82_name, " = ", custom_field_82,  " and "))
            .append("".equalsIgnoreCase(custom_field_83) ? "" : concat(  custom_field_83_name, " = ", custom_field_83,  " and "))
            .append("".equalsIgnoreCase(custom_field_84) ? "" : concat(  custom_field_84_name, " = ", custom_field_84,  " and "))
            .append("".equalsIgnoreCase(custom_field_85) ? "" : concat(  custom_field_85_name, " = ", custom_field_85,  " and "))
            .append("".equalsIgnoreCase(custom_field_86) ? "" : concat(  custom_field_86_name, " = ", custom_field_86,  " and "))
            .append("".equalsIgnoreCase(custom_field_87) ? "" : concat(  custom_field_87_name, " = ", custom_field_87,  " and "))
            .append("".equalsIgnoreCase(custom_field_88) ? "" : concat(  custom_field_88_name, " = ", custom_field_88,  " and "))
            .append("".equalsIgnoreCase(custom_field_89) ? "" : concat(  custom_field_89_name, " = ", custom_field_89,  " and "))
            .append("".equalsIgnoreCase(custom_field_90) ? "" : concat(  custom_field_90_name, " = ", custom_field_90,  " and "))
            .append("".equalsIgnoreCase(custom_field_91) ? "" : concat(  custom_field_91_name, " = ", custom_field_91,  " and "))
            .append("".equalsIgnoreCase(custom_field_92) ? "" : concat(  custom_field_92_name, " = ", custom_field_92,  " and "))
            .append("".equalsIgnoreCase(custom_field_93) ? "" : concat(  custom_field_93_name, " = ", custom_field_93,  " and "))
            .append("".equalsIgnoreCase(custom_field_94) ? "" : concat(  custom_field_94_name, " = ", custom_field_94,  " and "))
            .append("".equalsIgnoreCase(custom_field_95) ? "" : concat(  custom_field_95_name, " = ", custom_field_95,  " and "))
            .append("".equalsIgnoreCase(custom_field_96) ? "" : concat(  custom_field_96_name, " = ", custom_field_96,  " and "))
            .append("".equalsIgnoreCase(custom_field_97) ? "" : concat(  custom_field_97_name, " = ", custom_field_97,  " and "))
            .append("".equalsIgnoreCase(custom_field_98) ? "" : concat(  custom_field_98_name, " = ", custom_field_98,  " and "))
            .append("".equalsIgnoreCase(custom_field_99) ? "" : concat(  custom_field_99_name, " = ", custom_field_99,  " and "))
            .append("".equalsIgnoreCase(custom_field_100) ? "" : concat(  custom_field_100_name, " = ", custom_field_100,  " and "))

        ;

        // Same trim as the other builders: the last " and " loses everything except its final
        // space, so "… Ann and " becomes "… Ann ". After onCreate both date strings are non-empty,
        // so the buffer always has content here. The guard still keeps lastIndexOf's -1 away from
        // delete if both were ever empty.
        if(this.criteriaDisplay.length() > 1) {
            this.criteriaDisplay.delete(this.criteriaDisplay.lastIndexOf(" and "), this.criteriaDisplay.length()-1);
        }

        // Both date bounds are inclusive. substr(v.cdate,1,10) keeps the first ten characters of
        // cdate, and date() normalises both sides before comparing. In SQLite, date() on an
        // unparseable value gives NULL, and a NULL comparison is not true, so such rows fall
        // outside the range. The v. and p. prefixes mean the query this text is placed into must
        // define those aliases.
        StringBuffer where = new StringBuffer();
        where
            .append("".equalsIgnoreCase(fromDateSql) ? "" : appendAll(builderOf("date(substr(v.cdate,1,10))  >= date('"), fromDateSql, "') and "))
            .append("".equalsIgnoreCase(toDateSql) ? "" : appendAll(builderOf(" date(substr(v.cdate,1,10))  <= date('"), toDateSql, "') and "))
            .append("".equalsIgnoreCase(sNameText) ? "" : wrap("name like '%", escapeSql(sNameText), "%' and "))
            .append("".equalsIgnoreCase(sPhoneText) ? "" : wrap("phone like '%", escapeSql(sPhoneText), "%' and "));
        // "female" contains "male", so sex like '%male%' would also match female rows. "male"
        // therefore gets a LIKE with no wildcards, which in SQLite matches the whole value without
        // regard to ASCII case. "female" keeps the wildcards because no other choice contains it.
        // The sex value is one of two fixed strings, never typed text, so it is not escaped.
        if (!"".equalsIgnoreCase(sex_selection) && (sex_selection.contains("f") || sex_selection.contains("F"))) {
            where.append("".equalsIgnoreCase(sex_selection) ? "" : wrap("sex like '%", sex_selection, "%' and "));
        } else {
            where.append("".equalsIgnoreCase(sex_selection) ? "" : wrap("sex like '", sex_selection, "' and "));
        }
        where
            .append("".equalsIgnoreCase(sDobage) ? "" : wrap("dobage like '%", escapeSql(sDobage), "%' and "))
            .append("".equalsIgnoreCase(sEmail) ? "" : wrap("email like '%", escapeSql(sEmail), "%' and "))
            .append("".equalsIgnoreCase(sAddress) ? "" : wrap("address like '%", escapeSql(sAddress), "%' and "))
            .append("".equalsIgnoreCase(sHphone) ? "" : wrap("hphone like '%", escapeSql(sHphone), "%' and "))
            .append("".equalsIgnoreCase(sWphone) ? "" : wrap("wphone like '%", escapeSql(sWphone), "%' and "))
            .append("".equalsIgnoreCase(spNotes) ? "" : wrap("p.notes like '%", escapeSql(spNotes), "%' and "))
        ;


        // Visit-only conditions are gathered in their own buffer first, so the code can tell
        // whether any were given before they are merged into where.
        StringBuffer extra_where = new StringBuffer();
        extra_where.append("".equalsIgnoreCase(sDetails) ? "" : wrap("details like '%", escapeSql(sDetails), "%' and "));
        extra_where.append("".equalsIgnoreCase(sMeds) ? "" : wrap("meds like '%", escapeSql(sMeds), "%' and "));
        extra_where.append("".equalsIgnoreCase(svNotes) ? "" : wrap("v.notes like '%", escapeSql(svNotes), "%' and "));

        // Any visit condition makes the buffer longer than 1, which sets the flag that travels
        // with the intent alongside the clause.
        if(extra_where.length() > 1) {
            hasExtraCriteria = true;
        }
        where.append(extra_where);

        // Trims the final " and " as elsewhere, leaving one trailing space. With only the default
        // dates set, the result is the two date comparisons joined by " and " and ending in a
        // space. The guard would keep an empty buffer from reaching delete with -1.
        if(where.length() > 1) {
            where.delete(where.lastIndexOf(" and "), where.length()-1);
        }
        // The typed values inside the result have their single quotes doubled, but the date
        // strings and sex value are inserted as they are.
        return where.toString();
    }

    /**
     * Builds only the patient-column conditions (name, phone, sex, dobage, email, address, phones,
     * patient notes), with the same escaping and the same sex rule as buildWhereClause. It ignores
     * dates, visit fields and custom fields, and touches no shared field, so it can be called in
     * any order.
     */
    protected String buildBasicWhereClause() {
        String sNameText = textOf(mNameText);
        String sPhoneText = textOf(mPhoneText);
        String sex_selection = "";
        if (R.id.male == mSex.getCheckedRadioButtonId()) {
            sex_selection = "male";
        } else if (R.id.female == mSex.getCheckedRadioButtonId()) {
            sex_selection = "female";
        }
        String sDobage = textOf(mDobage);
        String sEmail = textOf(mEmail);
        String sAddress = textOf(mAddress);
        String sHphone = textOf(mHphone);
        String sWphone = textOf(mWphone);
        String spNotes = textOf(mpNotes);

        StringBuffer where = new StringBuffer();
        where
            .append("".equalsIgnoreCase(sNameText) ? "" : wrap("name like '%", escapeSql(sNameText), "%' and "))
            .append("".equalsIgnoreCase(sPhoneText) ? "" : wrap("phone like '%", escapeSql(sPhoneText), "%' and "));
        if (!"".equalsIgnoreCase(sex_selection) && (sex_selection.contains("f") || sex_selection.contains("F"))) {
            where.append("".equalsIgnoreCase(sex_selection) ? "" : wrap("sex like '%", sex_selection, "%' and "));
        } else {
            where.append("".equalsIgnoreCase(sex_selection) ? "" : wrap("sex like '", sex_selection, "' and "));
        }
        where
            .append("".equalsIgnoreCase(sDobage) ? "" : wrap("dobage like '%", escapeSql(sDobage), "%' and "))
            .append("".equalsIgnoreCase(sEmail) ? "" : wrap("email like '%", escapeSql(sEmail), "%' and "))
            .append("".equalsIgnoreCase(sAddress) ? "" : wrap("address like '%", escapeSql(sAddress), "%' and "))
            .append("".equalsIgnoreCase(sHphone) ? "" : wrap("hphone like '%", escapeSql(sHphone), "%' and "))
            .append("".equalsIgnoreCase(sWphone) ? "" : wrap("wphone like '%", escapeSql(sWphone), "%' and "))
            .append("".equalsIgnoreCase(spNotes) ? "" : wrap("p.notes like '%", escapeSql(spNotes), "%' and "))
        ;

        // When any condition exists, the trailing " and " is trimmed to one space and " and " is
        // put in front. The result can then be appended directly after an existing condition.
        // Example: only name "Ann" gives " and name like '%Ann%' ". With every box empty and no
        // sex chosen, it returns "", so nothing is appended.
        if(where.length() > 1) {
            where.delete(where.lastIndexOf(" and "), where.length()-1);
            where.insert(0, " and ");
        }
        return where.toString();
    }

    public void onClickCustomField(View view) {
    }

    public void onClickSingleCustomField(View view) {
    }

    /**
     * Request code given to startActivityForResult for the search results screen.
     */
    private static final int ACTIVITY_DISPLAY=1;

    /**
     * Sets up the screen in a fixed order: device id, crash-report id, adapter, theme, layout,
     * toolbar, view bindings, default dates, listeners, then form labels and app-level checks.
     * Every findViewById call depends on setContentView having run, and every helper that takes
     * android_id or mDbHelper depends on those being set first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide VM policy with one built from an empty builder. With no
        // detections or penalties enabled, StrictMode reports no VM-level violations for this
        // process from then on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setTitle(R.string.app_name);

        SingletonCache sc = SingletonCache.getInstance();
        // Read before any other setup, because the Crashlytics call, the adapter factory, the
        // theme helper and initFormFields all take this id.
        android_id = sc.getAndroidID();

        // Crash reports from this point on carry the device id as their user id.
        FirebaseCrashlytics.getInstance().setUserId(android_id);

        // The adapter is obtained with the application context from MyApp rather than this
        // activity, tagged with this screen's name and the device id. onDestroy hands it to
        // Utils.destroyCommon.
        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, android_id);

        // Called before setContentView, so whatever it changes on the activity is in place before
        // the layout is inflated.
        Utils.setColorTheme( this, SCREEN_NAME, mDbHelper, android_id );

        // The layout must be inflated before the toolbar and every field below are looked up;
        // findViewById returns null for all of them otherwise.
        setContentView(R.layout.adv_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just installed, so it is not null here and the
        // up arrow can be enabled.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the app-name title set earlier, now that the toolbar is in place.
        this.setTitle(R.string.title_adv_search);

        ViewGroup formLayout = (ViewGroup) findViewById(R.id.mainLayout);
        // Walks the views under mainLayout as they stand after inflation.
        Utils.setFontAllView(formLayout);

        mNameText = (EditText) findViewById(R.id.name);
        mPhoneText = (EditText) findViewById(R.id.phone);
        mDetailsText = (EditText) findViewById(R.id.details);
        mMedsText = (EditText) findViewById(R.id.meds);
        mDobage = (EditText) findViewById(R.id.dobage);
        mSex = (RadioGroup) findViewById(R.id.sexRG);
        mEmail = (EditText) findViewById(R.id.email);
        mAddress = (EditText) findViewById(R.id.address);
        mHphone = (EditText) findViewById(R.id.hphone);
        mWphone = (EditText) findViewById(R.id.wphone);
        mpNotes = (EditText) findViewById(R.id.pnotes);
        mvNotes = (EditText) findViewById(R.id.vnotes);

        // Box N is bound to custom_field_N_edit_text. Each id must exist in adv_search, because
        // the query and summary builders call textOf on every one of the hundred fields at each
        // search.
        customFieldEdit1 = (EditText) this.findViewById(R.id.custom_field_1_edit_text);
        customFieldEdit2 = (EditText) this.findViewById(R.id.custom_field_2_edit_text);
        customFieldEdit3 = (EditText) this.findViewById(R.id.custom_field_3_edit_text);
        customFieldEdit4 = (EditText) this.findViewById(R.id.custom_field_4_edit_text);
        customFieldEdit5 = (EditText) this.findViewById(R.id.custom_field_5_edit_text);
        customFieldEdit6 = (EditText) this.findViewById(R.id.custom_field_6_edit_text);
        customFieldEdit7 = (EditText) this.findViewById(R.id.custom_field_7_edit_text);
        customFieldEdit8 = (EditText) this.findViewById(R.id.custom_field_8_edit_text);
        customFieldEdit9 = (EditText) this.findViewById(R.id.custom_field_9_edit_text);
        customFieldEdit10 = (EditText) this.findViewById(R.id.custom_field_10_edit_text);
        customFieldEdit11 = (EditText) this.findViewById(R.id.custom_field_11_edit_text);
        customFieldEdit12 = (EditText) this.findViewById(R.id.custom_field_12_edit_text);
        customFieldEdit13 = (EditText) this.findViewById(R.id.custom_field_13_edit_text);
        customFieldEdit14 = (EditText) this.findViewById(R.id.custom_field_14_edit_text);
        customFieldEdit15 = (EditText) this.findViewById(R.id.custom_field_15_edit_text);
        customFieldEdit16 = (EditText) this.findViewById(R.id.custom_field_16_edit_text);
        customFieldEdit17 = (EditText) this.findViewById(R.id.custom_field_17_edit_text);
        customFieldEdit18 = (EditText) this.findViewById(R.id.custom_field_18_edit_text);
        customFieldEdit19 = (EditText) this.findViewById(R.id.custom_field_19_edit_text);
        customFieldEdit20 = (EditText) this.findViewById(R.id.custom_field_20_edit_text);
        customFieldEdit21 = (EditText) this.findViewById(R.id.custom_field_21_edit_text);
        customFieldEdit22 = (EditText) this.findViewById(R.id.custom_field_22_edit_text);
        customFieldEdit23 = (EditText) this.findViewById(R.id.custom_field_23_edit_text);
        customFieldEdit24 = (EditText) this.findViewById(R.id.custom_field_24_edit_text);
        customFieldEdit25 = (EditText) this.findViewById(R.id.custom_field_25_edit_text);
        customFieldEdit26 = (EditText) this.findViewById(R.id.custom_field_26_edit_text);
        customFieldEdit27 = (EditText) this.findViewById(R.id.custom_field_27_edit_text);
        customFieldEdit28 = (EditText) this.findViewById(R.id.custom_field_28_edit_text);
        customFieldEdit29 = (EditText) this.findViewById(R.id.custom_field_29_edit_text);
        customFieldEdit30 = (EditText) this.findViewById(R.id.custom_field_30_edit_text);
        customFieldEdit31 = (EditText) this.findViewById(R.id.custom_field_31_edit_text);
        customFieldEdit32 = (EditText) this.findViewById(R.id.custom_field_32_edit_text);
        customFieldEdit33 = (EditText) this.findViewById(R.id.custom_field_33_edit_text);
        customFieldEdit34 = (EditText) this.findViewById(R.id.custom_field_34_edit_text);
        customFieldEdit35 = (EditText) this.findViewById(R.id.custom_field_35_edit_text);
        customFieldEdit36 = (EditText) this.findViewById(R.id.custom_field_36_edit_text);
        customFieldEdit37 = (EditText) this.findViewById(R.id.custom_field_37_edit_text);
        customFieldEdit38 = (EditText) this.findViewById(R.id.custom_field_38_edit_text);
        customFieldEdit39 = (EditText) this.findViewById(R.id.custom_field_39_edit_text);
        customFieldEdit40 = (EditText) this.findViewById(R.id.custom_field_40_edit_text);
        customFieldEdit41 = (EditText) this.findViewById(R.id.custom_field_41_edit_text);
        customFieldEdit42 = (EditText) this.findViewById(R.id.custom_field_42_edit_text);
        customFieldEdit43 = (EditText) this.findViewById(R.id.custom_field_43_edit_text);
        customFieldEdit44 = (EditText) this.findViewById(R.id.custom_field_44_edit_text);
        customFieldEdit45 = (EditText) this.findViewById(R.id.custom_field_45_edit_text);
        customFieldEdit46 = (EditText) this.findViewById(R.id.custom_field_46_edit_text);
        customFieldEdit47 = (EditText) this.findViewById(R.id.custom_field_47_edit_text);
        customFieldEdit48 = (EditText) this.findViewById(R.id.custom_field_48_edit_text);
        customFieldEdit49 = (EditText) this.findViewById(R.id.custom_field_49_edit_text);
        customFieldEdit50 = (EditText) this.findViewById(R.id.custom_field_50_edit_text);
        customFieldEdit51 = (EditText) this.findViewById(R.id.custom_field_51_edit_text);
        customFieldEdit52 = (EditText) this.findViewById(R.id.custom_field_52_edit_text);
        customFieldEdit53 = (EditText) this.findViewById(R.id.custom_field_53_edit_text);
        customFieldEdit54 = (EditText) this.findViewById(R.id.custom_field_54_edit_text);
        customFieldEdit55 = (EditText) this.findViewById(R.id.custom_field_55_edit_text);
        customFieldEdit56 = (EditText) this.findViewById(R.id.custom_field_56_edit_text);
        customFieldEdit57 = (EditText) this.findViewById(R.id.custom_field_57_edit_text);
        customFieldEdit58 = (EditText) this.findViewById(R.id.custom_field_58_edit_text);
        customFieldEdit59 = (EditText) this.findViewById(R.id.custom_field_59_edit_text);
        customFieldEdit60 = (EditText) this.findViewById(R.id.custom_field_60_edit_text);
        customFieldEdit61 = (EditText) this.findViewById(R.id.custom_field_61_edit_text);
        customFieldEdit62 = (EditText) this.findViewById(R.id.custom_field_62_edit_text);
        customFieldEdit63 = (EditText) this.findViewById(R.id.custom_field_63_edit_text);
        customFieldEdit64 = (EditText) this.findViewById(R.id.custom_field_64_edit_text);
        customFieldEdit65 = (EditText) this.findViewById(R.id.custom_field_65_edit_text);
        customFieldEdit66 = (EditText) this.findViewById(R.id.custom_field_66_edit_text);
        customFieldEdit67 = (EditText) this.findViewById(R.id.custom_field_67_edit_text);
        customFieldEdit68 = (EditText) this.findViewById(R.id.custom_field_68_edit_text);
        customFieldEdit69 = (EditText) this.findViewById(R.id.custom_field_69_edit_text);
        customFieldEdit70 = (EditText) this.findViewById(R.id.custom_field_70_edit_text);
        customFieldEdit71 = (EditText) this.findViewById(R.id.custom_field_71_edit_text);
        customFieldEdit72 = (EditText) this.findViewById(R.id.custom_field_72_edit_text);
        customFieldEdit73 = (EditText) this.findViewById(R.id.custom_field_73_edit_text);
        customFieldEdit74 = (EditText) this.findViewById(R.id.custom_field_74_edit_text);
        customFieldEdit75 = (EditText) this.findViewById(R.id.custom_field_75_edit_text);
        customFieldEdit76 = (EditText) this.findViewById(R.id.custom_field_76_edit_text);
        customFieldEdit77 = (EditText) this.findViewById(R.id.custom_field_77_edit_text);
        customFieldEdit78 = (EditText) this.findViewById(R.id.custom_field_78_edit_text);
        customFieldEdit79 = (EditText) this.findViewById(R.id.custom_field_79_edit_text);
        customFieldEdit80 = (EditText) this.findViewById(R.id.custom_field_80_edit_text);
        customFieldEdit81 = (EditText) this.findViewById(R.id.custom_field_81_edit_text);
        customFieldEdit82 = (EditText) this.findViewById(R.id.custom_field_82_edit_text);
        customFieldEdit83 = (EditText) this.findViewById(R.id.custom_field_83_edit_text);
        customFieldEdit84 = (EditText) this.findViewById(R.id.custom_field_84_edit_text);
        customFieldEdit85 = (EditText) this.findViewById(R.id.custom_field_85_edit_text);
        customFieldEdit86 = (EditText) this.findViewById(R.id.custom_field_86_edit_text);
        customFieldEdit87 = (EditText) this.findViewById(R.id.custom_field_87_edit_text);
        customFieldEdit88 = (EditText) this.findViewById(R.id.custom_field_88_edit_text);
        customFieldEdit89 = (EditText) this.findViewById(R.id.custom_field_89_edit_text);
        customFieldEdit90 = (EditText) this.findViewById(R.id.custom_field_90_edit_text);
        customFieldEdit91 = (EditText) this.findViewById(R.id.custom_field_91_edit_text);
        customFieldEdit92 = (EditText) this.findViewById(R.id.custom_field_92_edit_text);
        customFieldEdit93 = (EditText) this.findViewById(R.id.custom_field_93_edit_text);
        customFieldEdit94 = (EditText) this.findViewById(R.id.custom_field_94_edit_text);
        customFieldEdit95 = (EditText) this.findViewById(R.id.custom_field_95_edit_text);
        customFieldEdit96 = (EditText) this.findViewById(R.id.custom_field_96_edit_text);
        customFieldEdit97 = (EditText) this.findViewById(R.id.custom_field_97_edit_text);
        customFieldEdit98 = (EditText) this.findViewById(R.id.custom_field_98_edit_text);
        customFieldEdit99 = (EditText) this.findViewById(R.id.custom_field_99_edit_text);
        customFieldEdit100 = (EditText) this.findViewById(R.id.custom_field_100_edit_text);

        // Date labels. updateFromDate and updateToDate write their display text here.
        fromDateText = (TextView) findViewById(R.id.from_date_text);
        toDateText = (TextView) findViewById(R.id.to_date_text);

        mFromDateButton = (Button) findViewById(R.id.from_date_button);
        mToDateButton = (Button) findViewById(R.id.to_date_button);

        // The upper bound defaults to today. The label and toDateSql are set together so the
        // screen and the query agree from the start.
        final Calendar toCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        String toDateString = sdf.format(toCal.getTime());
        toDateText.setText(toDateString);
        toDateSql = Utils.getSqliteDate(toCal);

        // The from picker opens a week before today, but fromDateSql keeps its field-initialiser
        // value until updateFromDate runs.
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -7);
        mYearFrom = cal.get(Calendar.YEAR);
        mMonthFrom = cal.get(Calendar.MONTH);
        mDayFrom = cal.get(Calendar.DAY_OF_MONTH);

        // Listener for the from-date button; it is constructed with this activity.
        mFromDateButton.setOnClickListener(new AdvSearch$3(this));

        // Seeds the to picker with the same day toDateSql was just given, so the dialog opens on
        // the date already in use.
        final Calendar toDate = Calendar.getInstance();
        mYearTo = toDate.get(Calendar.YEAR);
        mMonthTo = toDate.get(Calendar.MONTH);
        mDayTo = toDate.get(Calendar.DAY_OF_MONTH);

        mToDateButton.setOnClickListener(new AdvSearch$4(this));

        final Button advSearchButton = (Button) findViewById(R.id.advSearchButton);
        // Java evaluates the arguments left to right. buildWhereClause therefore rebuilds
        // criteriaDisplay and may set hasExtraCriteria before those two fields are read in the
        // same call. Moving them ahead of buildWhereClause would pass the previous tap's summary
        // and flag.
        advSearchButton.setOnClickListener(view -> {
                Intent i = AdvSearchIntents.makeBasicAdvSearchIntent(AdvSearch.this, AdvSearchIntents.ACTIVITY_ADV_SEARCH
                    , buildBasicWhereClause(), buildWhereClause()
                    , criteriaDisplay, hasExtraCriteria
                    , getCustomFieldQueryClient());
                // Results come back under request code ACTIVITY_DISPLAY.
                startActivityForResult(i, ACTIVITY_DISPLAY);
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The floating button closes this screen and returns to the previous one.
        fab.setOnClickListener(view -> AdvSearch.this.finish());


        Button homeMenu;
        homeMenu = (Button) findViewById(R.id.homeMenu);
        // The home-menu button is optional in the layout. The null check lets the screen work when
        // it is missing, and the listener reads android_id at click time.
        if (homeMenu != null) {
            homeMenu.setOnClickListener(v -> {
                Context context = v.getContext();
                Utils.goOptionsHomeMenu(context, null, SCREEN_NAME, android_id);
            });
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getString("com.example.apps.cr.daily_notification_title");
        }
        // Needs mDbHelper and android_id, which are set above, so it stays after them.
        initFormFields();// do once
        Utils.checkPermissions(this);
        Utils.showPaidAppAlreadyInstalledMessage(this);
    }

    /**
     * Builds the picker for the given id from the stored year, month and day. When shown through
     * the activity's managed-dialog mechanism, this runs once per id and the dialog is reused
     * afterwards, so later changes to the fields do not reset an already created dialog. Ids other
     * than the two constants get null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_FROM_DATE:
                return new DatePickerDialog(this, dateListenerFrom, mYearFrom, mMonthFrom, mDayFrom);
            case DATE_DIALOG_TO_DATE:
                return new DatePickerDialog(this, dateListenerTo, mYearTo, mMonthTo, mDayTo);
        }
        return null;
    }

    /**
     * Inflates options_menu into the toolbar, then returns the superclass result.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hands the adapter to Utils.destroyCommon after the superclass has finished its own teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon( this, mDbHelper );
    }

    /**
     * Lets Utils.optionMenuFinishThisToShowPreviousPage handle the item first, with this screen's
     * help text resource. If it reports the item as handled, true is returned at once; otherwise
     * the superclass decides.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int hasHelpOptionsMenu = R.string.adv_search_help;
        boolean result = Utils.optionMenuFinishThisToShowPreviousPage(this, item, hasHelpOptionsMenu, false);
        if(result){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every time the screen becomes visible, the dataset held in SingletonCache is set to null, so
     * nothing cached elsewhere is kept while this form is showing.
     */
    @Override
    protected void onStart(){
        super.onStart();
        SingletonCache sc = SingletonCache.getInstance();
        sc.setmDataset(null);
    }

}
