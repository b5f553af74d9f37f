/*
 * Background task started by the import button's listener; it runs ExportImport.importData off the
 * UI thread.
 */
package com.galvotro.apps.cr;

class ExportImport$4$1 implements Runnable {
    final ExportImport$4 clickListener;

    ExportImport$4$1(ExportImport$4 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        this.clickListener.exportImport.importData();
    }
}
