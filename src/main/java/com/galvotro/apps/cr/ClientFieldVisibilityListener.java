/*
 * Records whether a client form field is hidden, keyed by fieldKey. A checked box stores HIDE and
 * an unchecked one stores SHOW in the ClientAdd screen's clientFormFieldCheckBoxValues map,
 * replacing any earlier value for that key.
 */
package com.galvotro.apps.cr;

import android.widget.CompoundButton;

public final class ClientFieldVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final ClientAdd clientAdd;
    public final String fieldKey;

    public ClientFieldVisibilityListener(ClientAdd clientAdd, String fieldKey) {
        this.clientAdd = clientAdd;
        this.fieldKey = fieldKey;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


        // Checked means hide, so the box acts as a hide toggle rather than a show toggle.
        if (isChecked) {
            clientAdd.clientFormFieldCheckBoxValues.put(fieldKey, "HIDE");
        } else {
            clientAdd.clientFormFieldCheckBoxValues.put(fieldKey, "SHOW");
        }

    }
}
