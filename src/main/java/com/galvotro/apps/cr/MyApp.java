package com.galvotro.apps.cr;

import android.app.Application;
import android.content.Context;

import com.evernote.android.job.JobManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Holds the application context for the static helpers. It is set in attachBaseContext because
 * content providers (CRMRecentSearchSuggestionsProvider) read it before onCreate runs.
 */
public class MyApp extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            JobManager.create(this).addJobCreator(new CRMJobCreator());
            CRMDailyJob.schedule();
        } catch (Throwable t) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }
}
