/*
 * Orders CustomerSrchModel entries by name, ignoring case, through one shared instance; the
 * constructor is private.
 */
package com.galvotro.apps.cr;

import java.util.Comparator;

public final class CustomerNameComparator implements Comparator<CustomerSrchModel> {

  public static final CustomerNameComparator instance = new CustomerNameComparator();

  @Override
  public int compare(CustomerSrchModel thisCustomer, CustomerSrchModel thatCustomer) {
    // For example "alice" against "Bob" gives a negative value, so alice sorts first; a null name
    // throws.
    return (thisCustomer.name.compareToIgnoreCase(thatCustomer.name));
  }

  private CustomerNameComparator() {
  }

}
