/*
 * Delivers each set value to an observer only once. setValue raises mPending, and the observer
 * wrapper forwards a change only if compareAndSet clears that flag, so a value already consumed is
 * not replayed when an observer re-subscribes. With several observers, only the first wrapper that
 * runs receives each value.
 */
package com.galvotro.apps.cr.ui;

import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A MediatorLiveData that hands each set value to its observer at most once.
 */

public class SingleMediatorLiveEvent extends MediatorLiveData {

    private static final String TAG = "SingleMediatorLiveEvent";

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread
    public void call() {
        // Emits null purely as a signal, for events that carry no data.
        setValue(null);
    }

    @Override
    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer observer) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.");
        }

        // Forward only values that have not been delivered yet
        super.observe(owner, t -> {
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }

        });
    }



    @Override
    @MainThread
    public void setValue(@Nullable Object value) {
        mPending.set(true);
        super.setValue(value);
    }
}
