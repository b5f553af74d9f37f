package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/**
 * Stand-in for Firebase Performance (the real one reports to the vendor's servers). Only the members the
 * app calls: a started trace logs its duration to android.util.Log when stopped.
 */
public class FirebasePerformance {
    public static Trace startTrace(String name) {
        Trace trace = new Trace(name);
        trace.start();
        return trace;
    }
}
