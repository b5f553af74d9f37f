/*
 * Posted to the main thread after the background query; it converts the cursor or cached data into
 * customers and displays them.
 */
package com.galvotro.apps.cr;

class AdvancedSearchResults$7$1 implements Runnable {
    final AdvancedSearchResults$7 loader;
    AdvancedSearchResults$7$1(final AdvancedSearchResults$7 loader) {
        this.loader = loader;
    }
    public void run() {
        loader.results.populateCustomerDataArrayForAddapterOnInitAndDisplay();
    }
}
