/*
 * Keeps the map screen's state across configuration changes: the LiveData list the loader posts
 * and the activity observes, the group or tag filter, and clients handed over from another screen.
 */
package com.galvotro.apps.cr;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galvotro.apps.cr.model.TagLabel;

import java.util.ArrayList;

public class NearByClientsViewModel extends ViewModel {

    MutableLiveData<ArrayList<CustomerSrchModel>> clients;
    public Group selectedGroupFilter;
    public TagLabel selectedTagFilter;
    // if set, customer list comes from different activity
    ArrayList<CustomerSrchModel> passedClients = null;

    /**
     * Created on first call, so every caller shares one instance; replacing it through setClients
     * leaves observers of the old one without updates.
     */
    public MutableLiveData<ArrayList<CustomerSrchModel>>  getClients() {
        if(clients == null){
            clients = new MutableLiveData<>();
        }
        return clients;
    }

    public void setClients(MutableLiveData<ArrayList<CustomerSrchModel>> clients) {
        this.clients = clients;
    }

}
