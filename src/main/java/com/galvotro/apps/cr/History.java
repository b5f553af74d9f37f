package com.galvotro.apps.cr;

/**
 * One visit/record row of a client as ClientHistory reads it from fetchAllVisitsWithAttachCount
 * and HistoryAdapter shows it. balanceStatus holds the record type (null/0 visit, 2, 3 appointment,
 * 6 bill) from the client's metadata.
 */
public class History {
    public Long rowId;
    public Long clientId;
    public String createdDate;
    public String salesDetails;
    public String eventDetails;
    public String visitNotes;
    public String lastBalance;
    public String fees;
    public String payment;
    public String currentBalance;
    public String appointmentDate;
    public String attachmentCount;
    public Integer balanceStatus;
}
