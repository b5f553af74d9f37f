/*
 * Background task started by the export button's listener; it runs ExportImport.exportData off the
 * UI thread.
 */
package com.galvotro.apps.cr;

class ExportImport$3$1 implements Runnable {
    final ExportImport$3 clickListener;

    ExportImport$3$1(ExportImport$3 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        this.clickListener.exportImport.exportData();
    }
}
