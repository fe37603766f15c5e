package com.cybemex.smarthome.model.invitation;

import com.google.b.a.c_2;

/**
 * No setters or constructor arguments: fields keep their defaults (0, null) unless filled
 * reflectively.
 */
public class Invitation {
    @c_2(a = "userHomeAccountId")
    private long homeAccountId;

    @c_2(a = "homeName")
    private String mHomeName;

    @c_2(a = "homeOwnerFullName")
    private String mHomeOwnerFullName;

    public long getHomeAccountId() {
        return homeAccountId;
    }

    public String getHomeName() {
        return mHomeName;
    }

    public String getHomeOwnerFullName() {
        return mHomeOwnerFullName;
    }
}
