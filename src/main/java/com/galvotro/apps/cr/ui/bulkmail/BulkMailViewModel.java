/*
 * Holds the bulk mail selection and To/CC/BCC flags, filled by BulkMailActivity and its dialog
 * listeners.
 */
package com.galvotro.apps.cr.ui.bulkmail;

import androidx.lifecycle.ViewModel;

import java.util.List;

public class BulkMailViewModel extends ViewModel {
    public boolean bcc = false;
    public boolean cc = false;
    public boolean to = false;
    public String[] emailList = null;
    public long[] cidList = null;
    public List clientList = null;
}
