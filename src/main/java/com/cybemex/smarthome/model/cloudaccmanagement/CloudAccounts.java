package com.cybemex.smarthome.model.cloudaccmanagement;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds info about all the Cloud Accounts which the user had previously added.
 */
public class CloudAccounts {
    /**
     * Starts empty, so the list is empty rather than null when the response has no "items" field.
     */
    @SerializedName("items")
    private List<CloudAccount> mCloudAccountList = new ArrayList<>();

    public List<CloudAccount> getCloudAccounts() {
        return mCloudAccountList;
    }
}
