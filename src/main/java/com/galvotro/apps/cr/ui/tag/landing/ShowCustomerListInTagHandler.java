/*
 * Callback through which the tag list hands a chosen tag to its host.
 */
package com.galvotro.apps.cr.ui.tag.landing;

import com.galvotro.apps.cr.model.TagLabel;

public interface ShowCustomerListInTagHandler {
    void showCustomerList(TagLabel tagLabel);
}
