/*
 * Plain holder pairing a client id with its record metadata array; defaults are 0 and null.
 */
package com.galvotro.apps.cr;

public class ClientMetaData {
    public long clientID = 0L;

    public RecordMetaData[] recordMetaDataArray = null;

    public ClientMetaData() {
    }
}
