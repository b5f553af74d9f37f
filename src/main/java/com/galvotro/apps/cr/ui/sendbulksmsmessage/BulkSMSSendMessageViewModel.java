/*
 * Holds the bulk SMS screen's state, shared through the activity: the recipient list, untyped and
 * read by the fragment as CustomerSrchModel items, and the message text, which starts with a
 * default greeting.
 */
package com.galvotro.apps.cr.ui.sendbulksmsmessage;

import androidx.lifecycle.ViewModel;

import java.util.List;

public class BulkSMSSendMessageViewModel extends ViewModel {
    String smsMessageText = "Hi, How are you?";
    List clients;

    public List getClients() {
        return clients;
    }

    public void setClients(List clients) {
        this.clients = clients;
    }

    public String getSmsMessageText() {
        return smsMessageText;
    }

    public void setSmsMessageText(String smsMessageText) {
        this.smsMessageText = smsMessageText;
    }
}
