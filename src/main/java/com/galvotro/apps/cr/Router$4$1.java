/*
 * Posted through Router's progressHandler so displayResults runs on the UI thread.
 */
package com.galvotro.apps.cr;

class Router$4$1 implements Runnable {
    final Router$4 task;

    Router$4$1(Router$4 task) {
        this.task = task;
    }

    public void run() {
        this.task.router.displayResults();
    }
}
