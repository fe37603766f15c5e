/*
 * Groups one user's access to a home as Gson maps it: the account id under the key id, the home
 * and user ids, a nested Permission, an invitation status, and a validity window of two dates. The
 * constructor sets all seven fields. Every field has a setter except the two dates, which cannot
 * be changed through this class after construction.
 */
package com.cybemex.smarthome.model.permission;

import com.google.gson.annotations.SerializedName;
import com.cybemex.smarthome.model.usermanagement.UserAccount;

import java.util.Date;

public class PermissionUpdate {
    @SerializedName("id")
    private long mUserAccountId;

    @SerializedName("homeId")
    private long mHomeId;

    @SerializedName("userId")
    private long mUserId;

    @SerializedName("permissions")
    private Permission mPermission;

    @SerializedName("status")
    private UserAccount.InvitationStatus mInvitationStatus;

    /**
     * Both dates are held by reference from the constructor and returned the same way by the
     * getters, so mutating a returned Date changes this object.
     */
    @SerializedName("validFrom")
    private Date mValidFrom;

    @SerializedName("validTo")
    private Date mValidTo;

    public PermissionUpdate(long userAccountId, long homeId, long userId, Permission permission, UserAccount.InvitationStatus invitationStatus, Date validFrom, Date validTo) {
        mUserAccountId = userAccountId;
        mHomeId = homeId;
        mUserId = userId;
        mPermission = permission;
        mInvitationStatus = invitationStatus;
        mValidFrom = validFrom;
        mValidTo = validTo;
    }

    public long getHomeId() {
        return mHomeId;
    }

    public UserAccount.InvitationStatus getInvitationStatus() {
        return mInvitationStatus;
    }

    /**
     * Returns the nested Permission itself, so changes made through it, such as
     * addPermissionForDevice, apply to this update.
     */
    public Permission getPermission() {
        return mPermission;
    }

    public long getUserAccountId() {
        return mUserAccountId;
    }


    public long getUserId() {
        return mUserId;
    }


    public Date getValidFrom() {
        return mValidFrom;
    }


    public Date getValidTo() {
        return mValidTo;
    }

    public void setHomeId(long homeId) {
        mHomeId = homeId;
    }

    public void setInvitationStatus(UserAccount.InvitationStatus invitationStatus) {
        mInvitationStatus = invitationStatus;
    }

    public void setPermission(Permission permission) {
        mPermission = permission;
    }

    public void setUserAccountId(long userAccountId) {
        mUserAccountId = userAccountId;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }
}
