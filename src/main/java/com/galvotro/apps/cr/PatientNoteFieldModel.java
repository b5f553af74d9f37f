package com.galvotro.apps.cr;

/**
 * One custom field as the custom-field JSON holds it (read and written by Gson through
 * Utils$64/Utils$65 as a map of field group to list of fields): its key, its label and its value.
 */
public class PatientNoteFieldModel {
    public String key;
    public String label;
    public String value;
}
