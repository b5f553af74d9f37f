package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

/** Stand-in for a Firebase Performance trace: measures its time in memory and logs it on stop. */
public class Trace {
    private final String name;
    private long startedAt;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        Log.d("Trace", name + " took " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
    }
}
