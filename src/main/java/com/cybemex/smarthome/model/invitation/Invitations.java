/*
 * Wraps the invitations listed under the JSON key items. The list starts empty, and the getter
 * returns that same mutable list.
 */
package com.cybemex.smarthome.model.invitation;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Invitations {

    @SerializedName("items")
    private ArrayList<Invitation> mInvitationList = new ArrayList<>();

    public ArrayList<Invitation> getInvitationList() {
        return mInvitationList;
    }
}
