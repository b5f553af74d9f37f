/*
 * Background task for exportStatement: saves the statement for the given client id via
 * Utils.saveStmt, using the screen's patientDb and userId.
 */
package com.galvotro.apps.cr;

class Settings$56 implements Runnable {
    final Settings settings;

    Settings$56(Settings settings2, Long pid) {
        this.settings = settings2;
        this.pid = pid;
    }

    @Override
    public void run() {
        Utils.saveStmt(settings, "Settings", pid, settings.patientDb, settings.userId);
    }

    final Long pid;
}
