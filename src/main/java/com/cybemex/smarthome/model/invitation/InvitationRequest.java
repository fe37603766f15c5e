/*
 * Immutable request body for inviting someone to a home. The constructor sets all five final
 * fields once, and Gson maps them to the JSON keys homeId, phone, email, firstName and lastName.
 * No value is checked, so nulls pass through as given.
 */
package com.cybemex.smarthome.model.invitation;

import com.google.gson.annotations.SerializedName;

public final class InvitationRequest {

    @SerializedName("homeId")
    private final long mHomeId;

    @SerializedName("phone")
    private final String mPhoneNumber;

    @SerializedName("email")
    private final String mEmail;

    @SerializedName("firstName")
    private final String mFirstName;

    @SerializedName("lastName")
    private final String mLastName;

    /**
     * Phone comes before email, so swapping those two String arguments still compiles and silently
     * sends each value under the wrong key.
     */
    public InvitationRequest(long homeId, String phoneNumber, String email, String firstName, String lastName) {
        this.mHomeId = homeId;
        this.mPhoneNumber = phoneNumber;
        this.mEmail = email;
        this.mFirstName = firstName;
        this.mLastName = lastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public long getHomeId() {
        return mHomeId;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }
}
