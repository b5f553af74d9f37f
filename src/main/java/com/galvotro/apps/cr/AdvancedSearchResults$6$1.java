/*
 * Runnable that the export button handler runs on a new thread; it calls download on that
 * handler's activity.
 */
package com.galvotro.apps.cr;

class AdvancedSearchResults$6$1 implements Runnable {
    final AdvancedSearchResults$6 clickListener;
    AdvancedSearchResults$6$1(final AdvancedSearchResults$6 clickListener) {
        this.clickListener = clickListener;
    }
    public void run() {
        clickListener.results.download();
    }
}
