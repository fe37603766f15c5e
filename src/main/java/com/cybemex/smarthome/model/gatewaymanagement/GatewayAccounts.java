/*
 * Holds a gateway list with its total. When built with new, the list starts empty, and
 * Home.addGateway relies on this.
 */
package com.cybemex.smarthome.model.gatewaymanagement;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GatewayAccounts {

    @SerializedName("total")
    public int total;

    @SerializedName("items")
    private List<Gateway> mUserGatewaysAccountList = new ArrayList<>();

    public List<Gateway> getGetways() {
        return mUserGatewaysAccountList;
    }
}
