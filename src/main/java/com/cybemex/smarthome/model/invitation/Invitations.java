package com.cybemex.smarthome.model.invitation;

import com.google.b.a.c_2;

import java.util.ArrayList;

public class Invitations {

    @c_2(a = "items")
    private ArrayList<Invitation> mInvitationList = new ArrayList<>();

    /**
     * Returns the live list, not a copy; callers' changes show up here.
     */
    public ArrayList<Invitation> getInvitationList() {
        return mInvitationList;
    }
}
