/*
 * Callback contract invoked with a deleted customer's id, name and a log string.
 */
package com.galvotro.apps.cr;

public interface PostDeleteCustomer {
    public void runAfterDeleteCustomer(Long cid,String name,String logString);
}
