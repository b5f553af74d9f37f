/*
 * Read-only ContentProvider behind the app's client search. A static UriMatcher sends the "pr"
 * path to a full search and the search-suggest paths to a suggestion lookup. Both lower-case the
 * first selection argument and call the adapter's getPatientMatches with projections that rename
 * client columns. Suggestions are then merged with rows from the recent-search provider and a
 * final "add new client" row, all carrying the same five SearchManager columns. onCreate sets the
 * adapter and the icon URIs that the projections embed, so it must run before any query.
 */
package com.galvotro.apps.cr;

import static com.galvotro.apps.cr.PatientDbAdapterInterface.KEY_ADDRESS;
import static com.galvotro.apps.cr.PatientDbAdapterInterface.KEY_DOBAGE;
import static com.galvotro.apps.cr.PatientDbAdapterInterface.KEY_EMAIL;
import static com.galvotro.apps.cr.PatientDbAdapterInterface.KEY_HPHONE;
import static com.galvotro.apps.cr.PatientDbAdapterInterface.KEY_IMAGEURI;
import static com.galvotro.apps.cr.PatientDbAdapterInterface.KEY_NAME;
import static com.galvotro.apps.cr.PatientDbAdapterInterface.KEY_PHONE;
import static com.galvotro.apps.cr.PatientDbAdapterInterface.KEY_PID;
import static com.galvotro.apps.cr.PatientDbAdapterInterface.KEY_PNOTES;
import static com.galvotro.apps.cr.PatientDbAdapterInterface.KEY_SEX;
import static com.galvotro.apps.cr.PatientDbAdapterInterface.KEY_WPHONE;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.galvotro.apps.crshared.R;

public class PatientProvider extends ContentProvider {

    /**
     * The field is not final, but CONTENT_URI and sURIMatcher read it during class initialization,
     * so reassigning it later changes neither.
     */
    public static String AUTHORITY = "com.galvotro.apps.cr.PatientProvider";

    public static final String WORDS_MIME_TYPE = "vnd.android.cursor.dir/vnd.galvotro.apps.cr";
    public static final String DEFINITION_MIME_TYPE = "vnd.android.cursor.item/vnd.galvotro.apps.cr";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/pr");

    // UriMatcher stuff
    private static final int SEARCH_WORDS = 0;
    private static final int GET_WORD = 1;
    private static final int SEARCH_SUGGEST = 2;
    private static final int REFRESH_SHORTCUT = 3;

    private static final UriMatcher sURIMatcher = buildUriMatcher();
    private PatientDbAdapterInterface mDbHelper;
    /**
     * These stay empty until onCreate builds them; the suggestion projections embed them as quoted
     * SQL literals.
     */
    String historyIconUri = "";
    String blankIconUri = "";
    String addIconUri = "";


    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(AUTHORITY, "pr", SEARCH_WORDS);

        // "#" matches one numeric segment, so pr/42 maps to GET_WORD, for which query returns
        // null.
        matcher.addURI(AUTHORITY, "pr/#", GET_WORD);

        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        return matcher;
    }


    @Override
    public boolean onCreate() {
        // Gets the adapter from PatientDbAdapterFactory with the labels PROVIDER and not matter,
        // where Restore makes the same call with its screen name and user id.
        mDbHelper = PatientDbAdapterFactory.getDPInstance(getContext(),"PROVIDER","not matter");
        historyIconUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getContext().getResources().getResourcePackageName(R.drawable.ic_launcher) + "/" + R.drawable.ic_history_black_24dp;
        blankIconUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getContext().getResources().getResourcePackageName(R.drawable.ic_launcher) + "/" + R.drawable.blank;
        addIconUri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getContext().getResources().getResourcePackageName(R.drawable.ic_launcher) + "/" + R.drawable.ic_add_circle_outline_black_24dp;
        
        return true;
    }

    /**
     * Handles the searches and suggestion queries from the Search Manager.
     * When searching for matches, the selectionArgs argument must carry
     * the search query as the first element.
     * All other arguments are ignored.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Use the UriMatcher to see what kind of query we have and format the db query accordingly
        switch (sURIMatcher.match(uri)) {
			case SEARCH_SUGGEST:
                // A null array throws here, and an empty array fails with an index error on
                // selectionArgs[0], so callers must put the query text at element zero.
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                return getSuggestions(selectionArgs[0]);
            case SEARCH_WORDS:
                if (selectionArgs == null) {
                    throw new IllegalArgumentException(
                            "selectionArgs must be provided for the Uri: " + uri);
                }
                return search(selectionArgs[0]);
            case GET_WORD:
                // GET_WORD is matched by the matcher and typed by getType, but this returns no
                // cursor for it.
                return null;
            case REFRESH_SHORTCUT:
                return null;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @AddTrace(name = "getSuggestionsProviderTrace", enabled = true)
    private Cursor getSuggestions(String query) {
        final Trace suggestionsProviderTrace = FirebasePerformance.startTrace("getSuggestionsProviderTrace");
        // For example, "Jo" becomes "jo" before matching.
        query = query.toLowerCase();
        // In this default projection the blank icon URI is spliced in as a quoted literal, so
        // every row gets the same icon. _pid serves as both the row _id and the intent data id, so
        // picking a suggestion hands over the client id.
        String[] columns = new String[] {
                KEY_PID + " as _id",
                KEY_NAME + " as suggest_text_1",
                KEY_PHONE + " as suggest_text_2",
                ("'" + blankIconUri + "'" + " as " + SearchManager.SUGGEST_COLUMN_ICON_1),
                KEY_PID + " as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID

        };
        // When the high_quality string resource, once trimmed, equals "Y", the icon comes from
        // each row's imageuri column instead of the blank literal.
        if (MyApp.getContext().getString(R.string.high_quality).trim().equals("Y")) {
            columns = new String[]{
                    KEY_PID + " as _id",
                    KEY_NAME + " as suggest_text_1",
                    KEY_PHONE + " as suggest_text_2",
                    KEY_IMAGEURI + " as " + SearchManager.SUGGEST_COLUMN_ICON_1,
                    KEY_PID + " as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID

            };
        }
        Cursor c = mDbHelper.getPatientMatches(query,columns);
        // Passing true places the matches between the recent searches and the add-new row.
        Cursor mccur = mergewithRecent(c, true);
        suggestionsProviderTrace.stop();

        return mccur;

    }

    /**
     * Output order is the recent searches, then c when showAddNew is true, then the single add-new
     * row. With false, c is left out and only the history and add-new rows come back, so the flag
     * governs the matches, not the add-new row.
     */
    private Cursor mergewithRecent(Cursor c,boolean showAddNew) {
        //add contactCursor to recents
        ContentResolver cr = MyApp.getContext().getContentResolver();
        // History rows mirror the suggestion columns: display1 as text 1, an empty text 2, the
        // history icon, and the saved query as intent data. Picking a history row therefore passes
        // a query string, where a client row passes a pid.
        String[] colsHistory = new String[] {
                "_id as _id",
                "display1 as " + SearchManager.SUGGEST_COLUMN_TEXT_1,
                ("'" + "" + "'" + " as " + SearchManager.SUGGEST_COLUMN_TEXT_2),
                ("'" + historyIconUri + "'" + " as " + SearchManager.SUGGEST_COLUMN_ICON_1),
                "query as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
        };

        Cursor mc = cr.query(CRMRecentSearchSuggestionsProvider.CONTENT_URI, colsHistory, null, null, null);
		Cursor mccur;
		if (showAddNew) {
			Cursor[] cursors = new Cursor[2];
			cursors[0] = mc;
			cursors[1] = c;
			mccur = new MergeCursor(cursors);
		} else {
			mccur = mc;
		}


        // These five names match the aliases in the other two projections, in the same order, so
        // the merged rows line up column by column.
        String[] columnNames = new String[] {"_id", "suggest_text_1","suggest_text_2","suggest_icon_1","suggest_intent_data_id"};
        MatrixCursor addCursor = new MatrixCursor(columnNames);
        addCursor.addRow(new Object[] {
                -1, getContext().getString(R.string.add_new_client_search_row),"",addIconUri,"-1" });

        Cursor[] cursors = new Cursor[2];
        cursors[0] = mccur;
        cursors[1] = addCursor;
        Cursor mccur2 = new MergeCursor(cursors);
        return mccur2;

    }

    @AddTrace(name = "searchProviderTrace", enabled = true)
    private Cursor search(String query) {

        final Trace searchProviderTrace = FirebasePerformance.startTrace("searchProviderTrace");
        query = query.toLowerCase();
        String[] columns = new String[] {
                KEY_PID + " as _id",
                KEY_NAME,
                KEY_PHONE,
                KEY_EMAIL,
                KEY_DOBAGE,
                KEY_SEX,
                KEY_EMAIL,
                KEY_ADDRESS,
                KEY_HPHONE,
                KEY_WPHONE,
                KEY_PNOTES,
                KEY_IMAGEURI
        };
        Cursor c = mDbHelper.getPatientMatches(query,columns);
        searchProviderTrace.stop();
        return c;
    }

    /**
     * This method is required in order to query the supported types.
     */
    @Override
    public String getType(Uri uri) {
        // Each matcher code maps to a MIME type, and an unmatched URI throws instead of returning
        // null.
        switch (sURIMatcher.match(uri)) {
            case SEARCH_WORDS:
                return WORDS_MIME_TYPE;
            case GET_WORD:
                return DEFINITION_MIME_TYPE;
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            case REFRESH_SHORTCUT:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert, delete and update each throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}
