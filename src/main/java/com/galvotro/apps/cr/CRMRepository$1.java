/*
 * Observes an integer LiveData once and then unregisters. Null is ignored and keeps the observer
 * attached. 0 does nothing, 5 sends the infinite-drive message, and 1 or any other value calls
 * decrementGas(0).
 */
package com.galvotro.apps.cr;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galvotro.apps.crshared.R;

class CRMRepository$1 implements Observer<Integer> {

    @Override
    public void onChanged(@Nullable Integer isPurchaseListenerStartedInt) {
        if (isPurchaseListenerStartedInt == null) {
            return;
        }

        switch (isPurchaseListenerStartedInt) {
            case 0:
                break;
            case 1:
                repository.gasManager.decrementGas(0);
                break;
            case 5:
                repository.sendMessage(R.string.message_infinite_drive);
                break;
            default:
                repository.gasManager.decrementGas(0);
        }
        // Removing itself after the first non-null value makes this a one-shot reaction, so later
        // changes to the same LiveData do not repeat the gas or message call.
        data.removeObserver(this);
    }

    final CRMRepository repository;
    final LiveData data;

    CRMRepository$1(CRMRepository repository, LiveData data) {
        this.repository = repository;
        this.data = data;
    }
}
