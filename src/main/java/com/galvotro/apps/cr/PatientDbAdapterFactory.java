/*
 * Returns an opened database adapter: a fresh one on each call when closing after activity destroy
 * is enabled, otherwise one shared instance created and opened on first use. The method is
 * synchronized, so concurrent first calls create only one.
 */
package com.galvotro.apps.cr;

import android.content.Context;

public class PatientDbAdapterFactory {
    private static PatientDbAdapterInterface pdap = null;
    public synchronized static PatientDbAdapterInterface getDPInstance(Context context, String screenName, String aid) {
        if(Utils.isCloseDBEnabledAfterActivityDestroy(context)) {
            pdap = new PRDAP();
            if(pdap!=null)
                pdap.open(context);
            return pdap;
        }else{
            if(pdap==null){
                pdap = new PRDAP();
                if(pdap!=null)
                    pdap.open(context);
            }
        }
        return pdap;
    }
}
