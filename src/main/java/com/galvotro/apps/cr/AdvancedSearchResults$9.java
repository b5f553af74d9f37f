/*
 * Reverse of the ascending name comparator: it compares x2 to x1, so "b" sorts before "a".
 */
package com.galvotro.apps.cr;

import java.util.Comparator;

class AdvancedSearchResults$9 implements Comparator {
    AdvancedSearchResults$9(final AdvancedSearchResults results) {}
    public int compare(Object o1, Object o2) {
        String x1 = ((CustomerSrchModel) o1).name;
        String x2 = ((CustomerSrchModel) o2).name;
        return x2.compareTo(x1);
    }
}
