/*
 * Holds bulk-action state in public fields with no behaviour; ViewModelProvider keeps the instance
 * across configuration changes.
 */
package com.galvotro.apps.cr.ui.bulkdelete;

import androidx.lifecycle.ViewModel;

import java.util.List;

public class BulkDeleteViewModel extends ViewModel {
    public boolean bcc = false;
    public boolean cc = false;
    public boolean to = false;
    public String[] emailList = null;
    public long[] cidList = null;
    public List clientList = null;
}
