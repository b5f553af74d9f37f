/*
 * Comparator ordering CustomerSrchModel items by name ascending with case-sensitive
 * String.compareTo, so "Zed" sorts before "adam".
 */
package com.galvotro.apps.cr;

import java.util.Comparator;

class AdvancedSearchResults$8 implements Comparator {
    AdvancedSearchResults$8(final AdvancedSearchResults results) {}
    public int compare(Object o1, Object o2) {
        String x1 = ((CustomerSrchModel) o1).name;
        String x2 = ((CustomerSrchModel) o2).name;
        return x1.compareTo(x2);
    }
}
