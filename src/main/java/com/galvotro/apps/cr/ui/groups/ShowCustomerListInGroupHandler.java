/*
 * Lets the hosting activity show the customers of a tapped group.
 */
package com.galvotro.apps.cr.ui.groups;

import com.galvotro.apps.cr.Group;

public interface ShowCustomerListInGroupHandler {
   void showCustomerList(Group group);
}
