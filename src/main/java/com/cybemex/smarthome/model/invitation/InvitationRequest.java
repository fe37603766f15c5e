package com.cybemex.smarthome.model.invitation;

import com.google.b.a.c_2;

/**
 * Immutable invitation request; every field is final and set once in the constructor.
 */
public final class InvitationRequest {

    @c_2(a = "homeId")
    private final long mHomeId;

    @c_2(a = "phone")
    private final String mPhoneNumber;

    @c_2(a = "email")
    private final String mEmail;

    @c_2(a = "firstName")
    private final String mFirstName;

    @c_2(a = "lastName")
    private final String mLastName;

    /**
     * Arguments are stored unchecked, so null or empty strings pass straight through to the
     * getters.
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
