/*
 * Holds one home invitation as Gson reads it from JSON: the home account id, the home's name and
 * the owner's full name, all exposed through read-only getters.
 */
package com.cybemex.smarthome.model.invitation;

import com.google.gson.annotations.SerializedName;

public class Invitation {
    @SerializedName("userHomeAccountId")
    private long homeAccountId;

    @SerializedName("homeName")
    private String mHomeName;

    @SerializedName("homeOwnerFullName")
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
