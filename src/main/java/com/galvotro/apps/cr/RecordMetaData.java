/*
 * Mutable pair of a record id and an integer record type, both zero after construction.
 */
package com.galvotro.apps.cr;

public class RecordMetaData {
    public long recordID;
    public int recordType;
    public RecordMetaData() {
        recordID = 0;
        recordType = 0;
    }
}
