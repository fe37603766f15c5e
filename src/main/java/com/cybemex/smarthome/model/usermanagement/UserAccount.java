/*
 * Describes one user's membership in a home as exchanged with the server through Gson: login and
 * contact details, an owner flag, an invitation status and a permission object. The constructor
 * fills everything except the record id and the permission, which are set later through setters or
 * by Gson.
 */
package com.cybemex.smarthome.model.usermanagement;

import com.google.gson.annotations.SerializedName;
import com.cybemex.smarthome.model.permission.PermissionUpdate;

public class UserAccount {

  public UserAccount (long userId, String loginName, String firstName, String LastName,
                      String phone, String email, boolean isOwner, InvitationStatus invitationStatus) {
    mUserID = userId;
    mLoginName = loginName;
    mFirstName = firstName;
    mLastName = LastName;
    mPhone = phone;
    mEmail = email;
    mIsOwner = isOwner;
    mInvitationStatus = invitationStatus;
  }

  /**
   * User identity under "userId", distinct from mId under "id"; the constructor sets this one and
   * leaves mId at 0.
   */
  @SerializedName("userId")
  private long mUserID;

  @SerializedName("loginName")
  private String mLoginName;

  @SerializedName("firstName")
  private String mFirstName;

  @SerializedName("lastName")
  private String mLastName;

  @SerializedName("phone")
  private String mPhone;

  @SerializedName("email")
  private String mEmail;

  @SerializedName("homeOwner")
  private boolean mIsOwner;    // true if the user is the owner of the home

  /**
   * JSON "status" maps onto InvitationStatus by constant name, since the enum declares no
   * serialized names.
   */
  @SerializedName("status")
  private InvitationStatus mInvitationStatus;

  @SerializedName("id")
  private long mId;

  /**
   * The constructor leaves this null; setPermission supplies it.
   */
  private PermissionUpdate mPermission;

  public String getEmail () {
    return mEmail;
  }

  public String getFirstName () {
    return mFirstName;
  }

  public long getId () {
    return mId;
  }

  public InvitationStatus getInvitationStatus () {
    return mInvitationStatus;
  }

  public String getLastName () {
    return mLastName;
  }

  public String getLoginName () {
    return mLoginName;
  }

  public PermissionUpdate getPermission () {
    return mPermission;
  }

  public String getPhone () {
    return mPhone;
  }

  public long getUserID () {
    return mUserID;
  }

  public boolean isActive () {
    // Compares enum identity, so a null status returns false rather than throwing; PENDING,
    // REJECTED, EXPIRED and TEMPORAL all count as inactive.
    return mInvitationStatus == InvitationStatus.ACTIVE;
  }

  public boolean isOwner () {
    return mIsOwner;
  }


  public void setEmail (String email) {
    mEmail = email;
  }

  public void setFirstName (String firstName) {
    mFirstName = firstName;
  }

  public void setId (long id) {
    mId = id;
  }

  public void setInvitationStatus (InvitationStatus status) {
    mInvitationStatus = status;
  }

  public void setLastName (String lastName) {
    mLastName = lastName;
  }

  public void setLoginName (String loginName) {
    mLoginName = loginName;
  }

  public void setOwner (boolean isOwner) {
    mIsOwner = isOwner;
  }

  public void setPermission (PermissionUpdate permission) {
    mPermission = permission;
  }

  public void setPhone (String phone) {
    mPhone = phone;
  }

  public void setUserID (long userID) {
    mUserID = userID;
  }

  public enum InvitationStatus {
    PENDING, ACTIVE, REJECTED, EXPIRED, TEMPORAL
  }

}
