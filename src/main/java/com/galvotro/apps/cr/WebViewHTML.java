/*
 * Activity that shows a page in a WebView, loading the URL given in the FILE_TO_VIEW intent extra.
 * Setup reads the device ID from the cache and sets it as the Crashlytics user ID. It then applies
 * the colour theme and fonts using a database adapter, which is handed to Utils.destroyCommon when
 * the activity is destroyed.
 */
package com.galvotro.apps.cr;

import android.os.Bundle;
import android.os.StrictMode;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvotro.apps.crshared.R;

public class WebViewHTML extends AppCompatActivity {
    private PatientDbAdapterInterface mDbHelper;
    private TextView mTitleRec;
    private TextView mTitleStmt;

    protected String androidId = "";


    private static final String SCREEN_NAME = "/WebViewHTML";

    /**
     * Dropping the leading slash of "/WebViewHTML" gives "WebViewHTML".
     */
    public static final String EVENT_NAME = SCREEN_NAME.substring(1);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // An empty VM policy replaces the process-wide one, so no VM-level StrictMode checks apply
        // after this point.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        setTitle(R.string.app_name);
        androidId = SingletonCache.getInstance().getAndroidID();
        FirebaseCrashlytics.getInstance().setUserId(androidId );

        mDbHelper = PatientDbAdapterFactory.getDPInstance(MyApp.getContext(), SCREEN_NAME, androidId);
        // Runs before setContentView, so the theme work is done before the layout is inflated.
        Utils.setColorTheme(WebViewHTML.this, SCREEN_NAME, mDbHelper, androidId);

        setContentView(R.layout.webview_html);
        Utils.setFontAllView((ViewGroup) findViewById(R.id.mainLayout));

        Bundle extras = getIntent().getExtras();
        String filetoview = null;
        // With no extras, or no FILE_TO_VIEW value, nothing is loaded and the WebView stays empty.
        if (extras != null) {
            filetoview = extras.getString("FILE_TO_VIEW");
            if (filetoview != null) {
                WebView newsPageView = (WebView) findViewById(R.id.webview);
                newsPageView.loadUrl(filetoview);
            }
        }
        Button homeButton = findViewById(R.id.homeMenu);
        // The home button is wired only if the layout contains it.
        if(homeButton != null) {
            homeButton.setOnClickListener(new WebViewHTML$1(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.destroyCommon(WebViewHTML.this, mDbHelper);
    }
}
