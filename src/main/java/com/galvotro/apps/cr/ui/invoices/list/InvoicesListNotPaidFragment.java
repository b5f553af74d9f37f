/*
 * An InvoicesListFragment subclass that adds or changes nothing.
 */
package com.galvotro.apps.cr.ui.invoices.list;

public class InvoicesListNotPaidFragment extends InvoicesListFragment{
}
