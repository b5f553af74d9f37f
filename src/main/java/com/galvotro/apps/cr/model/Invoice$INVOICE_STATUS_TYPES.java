package com.galvotro.apps.cr.model;

/**
 * getInvoice stores P through toString(), so status holds the constant's name.
 */
public enum Invoice$INVOICE_STATUS_TYPES {
        P,NP,DR,DEL
    }
