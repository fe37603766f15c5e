package com.cybemex.smarthome.model.gatewaymanagement;

import com.google.b.a.c_2;

import java.util.ArrayList;
import java.util.List;

public class GatewayAccounts {

    @c_2(a = "total")
    public int total;

    @c_2(a = "items")
    private List<Gateway> mUserGatewaysAccountList = new ArrayList<>();

    /**
     * Returns the live list, which starts empty, so additions made through it do not change total.
     */
    public List<Gateway> getGetways() {
        return mUserGatewaysAccountList;
    }
}
