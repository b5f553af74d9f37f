/*
 * Holds the settings screen's text fields, among them clinic details, phones, email and SMS texts,
 * currency and hours, as private strings; this class declares no methods that read or set them.
 */
package com.galvotro.apps.cr.ui.settings;

import androidx.lifecycle.ViewModel;

public class SettingsViewModel extends ViewModel {
    private String heading;
    private String name;
    private String clinicName;
    private String headingRecord;

    private String misc1;
    private String mission;
    private String clinicAddress1;
    private String clinicAddress2;
    private String officePhones;
    private String mobilePhones;
    private String emailAppt;
    private String emailBal;
    private String smsAppt;
    private String smsBal;
    private String misc3;
    private String misc2;

    private String esign;

    private String currency;

    private String hours;
}
