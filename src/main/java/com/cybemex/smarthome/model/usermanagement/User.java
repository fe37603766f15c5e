/*
 * Models a user as exchanged with the server through Gson, mixing profile data, notification
 * flags, login credentials and links to cloud and home accounts. Instances come from three paths:
 * the seven-argument constructor for basic profile fields, the Builder for those plus status,
 * sign-in, router values and invite code, and Gson deserialization. Gson is the only shown way to
 * fill the auth token and cloud accounts. Setters then patch single fields in place, and
 * getUserCredentials pairs the current username and password.
 */
package com.cybemex.smarthome.model.usermanagement;

import com.google.gson.annotations.SerializedName;
import com.cybemex.smarthome.model.cloudaccmanagement.CloudAccounts;
import com.cybemex.smarthome.model.homemanagement.HomeAccounts;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class User {

  /**
   * Status values held in mStatus; isActive checks only ACTIVE, by exact case-sensitive match, so
   * "active" counts as inactive.
   */
  public static final String ACTIVE = "ACTIVE";
  public static final String CONFIRMED = "CONFIRMED";
  public static final String PENDING = "PENDING";


/**
 * JSON values "SSO" and "SHC" map to these constants; isSso tests for SSO.
 */
public enum UserType {
  @SerializedName("SSO") SSO, @SerializedName("SHC") SHC
}

  @SerializedName("authToken")
  private String mAuthToken;

  /**
   * Has no setter and no constructor assigns it, so it is only filled when Gson reads a user.
   */
  private CloudAccounts mCloudAccounts;

  @SerializedName("email")
  private String mEmail;

  @SerializedName("firstName")
  private String mFirstName;

  private HomeAccounts mHomeAccounts;

  /**
   * Boxed so it can be absent; getId unboxes it and throws NullPointerException while it is null.
   */
  @SerializedName("id")
  private Long mId;

  @SerializedName("lastName")
  private String mLastName;

  @SerializedName("notifyViaApns")
  private Boolean mIsNotifiedViaApns;

  @SerializedName("notifyViaEmail")
  private Boolean mIsNotifiedViaEmail;

  @SerializedName("notifyViaGcm")
  private Boolean mIsNotifiedViaGcm;

  @SerializedName("notifyViaSms")
  private Boolean mIsNotifiedViaSms;

  @SerializedName("password")
  private String mPassword;

  @SerializedName("phone")
  private String mPhoneNumber;

  @SerializedName("status")
  private String mStatus;

  @SerializedName("type")
  private UserType mType;

  @SerializedName("loginName")
  private String mUsername;

  @SerializedName("signInId")
  private String mSignInId;

  @SerializedName("signInKey")
  private String mSignInKey;

  @SerializedName("routerMDN")
  private String mRouterMdn;

  @SerializedName("routerMDNEnc")
  private String mRouterMdnEnc;

  @SerializedName("invCode")
  private String mInviteCode;

  /**
   * Leaves status, type, token and notification flags null, so isActive throws until setStatus is
   * called.
   */
  public User (long id, String username, String password, String firstName, String lastName,
                      String email, String phoneNumber) {
    mId = id;
    mUsername = username;
    mPassword = password;
    mFirstName = firstName;
    mLastName = lastName;
    mPhoneNumber = phoneNumber;
    mEmail = email;
  }

  /**
   * Copies all thirteen Builder fields; auth token, type, notification flags and both account
   * links stay null.
   */
  public User (Builder builder) {
    mId = builder.mId;
    mUsername = builder.mUsername;
    mPassword = builder.mPassword;
    mFirstName = builder.mFirstName;
    mLastName = builder.mLastName;
    mPhoneNumber = builder.mPhoneNumber;
    mEmail = builder.mEmail;
    mStatus = builder.mStatus;
    mSignInId = builder.mSignInId;
    mSignInKey = builder.mSignInKey;
    mRouterMdn = builder.mRouterMdn;
    mRouterMdnEnc = builder.mRouterMdnEnc;
    mInviteCode = builder.mInviteCode;
  }
  
  public String getAuthToken () {
    return mAuthToken;
  }

  public CloudAccounts getCloudAccounts () {
    return mCloudAccounts;
  }

  public String getEmail () {
    return mEmail;
  }

  public String getFirstName () {
    return mFirstName;
  }

  public HomeAccounts getHomeAccounts () {
    return mHomeAccounts;
  }

  /**
   * Unboxes mId, so for a User built without Builder.setId this throws NullPointerException.
   */
  public long getId () {
    return mId;
  }

  public String getLastName () {
    return mLastName;
  }

  public String getPassword () {
    return mPassword;
  }

  public String getPhoneNumber () {
    return mPhoneNumber;
  }

  @Status
  public String getStatus () {
    return mStatus;
  }

  public UserType getType () {
    return mType;
  }

  /**
   * Builds a new UserCredentials on each call from the current username and password, so later
   * setter calls show up in the next result.
   */
  public UserCredentials getUserCredentials () {
    return new UserCredentials(mUsername, mPassword);
  }

  public String getUsername () {
    return mUsername;
  }

  public boolean isActive () {
    // Calls equals on mStatus, so a null status throws NullPointerException instead of returning
    // false.
    return mStatus.equals(ACTIVE);
  }

  public boolean isNotifiedViaApns () {
    // A missing flag, as when JSON omits notifyViaApns, counts as false; the other three
    // notification getters follow the same rule.
    return mIsNotifiedViaApns == null ? false : mIsNotifiedViaApns;
  }

  public boolean isNotifiedViaEmail () {
    return mIsNotifiedViaEmail == null ? false : mIsNotifiedViaEmail;
  }

  public boolean isNotifiedViaGcm () {
    return mIsNotifiedViaGcm == null ? false : mIsNotifiedViaGcm;
  }

  public boolean isNotifiedViaSms () {
    return mIsNotifiedViaSms == null ? false : mIsNotifiedViaSms;
  }

  public boolean isSso() {
    // A null type, as left by either constructor, gives false.
    return mType == UserType.SSO;
  }

  public void setEmail (String email) {
    mEmail = email;
  }

  public void setFirstName (String firstName) {
    mFirstName = firstName;
  }

  public void setHomeAccounts (HomeAccounts homeAccounts) {
    mHomeAccounts = homeAccounts;
  }

  /**
   * Accepts null, which makes later getId calls throw.
   */
  public void setId (Long id) {
    mId = id;
  }

  public void setInvitationCode(String invitationCode) {
    mInviteCode = invitationCode;
  }

  public void setLastName (String lastName) {
    mLastName = lastName;
  }

  public void setNotifiedViaApns (Boolean isNotifiedViaApns) {
    mIsNotifiedViaApns = isNotifiedViaApns;
  }

  public void setNotifiedViaEmail (Boolean isNotifiedViaEmail) {
    mIsNotifiedViaEmail = isNotifiedViaEmail;
  }

  public void setNotifiedViaGcm (Boolean isNotifiedViaGcm) {
    mIsNotifiedViaGcm = isNotifiedViaGcm;
  }

  public void setNotifiedViaSms (Boolean isNotifiedViaSms) {
    mIsNotifiedViaSms = isNotifiedViaSms;
  }

  public void setPassword (String password) {
    mPassword = password;
  }

  public void setPhoneNumber (String phoneNumber) {
    mPhoneNumber = phoneNumber;
  }

  public void setStatus (String status) {
    mStatus = status;
  }

  public void setType (UserType type) {
    mType = type;
  }

  public void setUsername (String username) {
    mUsername = username;
  }

  /**
   * Source-only marker with no elements; it is discarded at compile time and adds no runtime check
   * to getStatus.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Status {
  }

  /**
   * Collects optional fields through chained setters that each return this; build passes the
   * builder to the User constructor, and unset fields stay null.
   */
  public static class Builder {

    private String mEmail;
    private String mFirstName;
    private Long mId;
    private String mLastName;
    private String mPassword;
    private String mPhoneNumber;
    private String mStatus;
    private String mUsername;
    private String mSignInId;
    private String mSignInKey;
    private String mRouterMdn;
    private String mRouterMdnEnc;
    private String mInviteCode;

    public Builder setEmail (String email) {
      mEmail = email;
      return this;
    }

    public Builder setFirstName (String firstName) {
      mFirstName = firstName;
      return this;
    }

    /**
     * Boxes the primitive id; without this call mId stays null in the built User.
     */
    public Builder setId (long id) {
      mId = id;
      return this;
    }

    public Builder setInviteCode (String inviteCode) {
      mInviteCode = inviteCode;
      return this;
    }

    public Builder setLastName (String lastName) {
      mLastName = lastName;
      return this;
    }

    public Builder setPassword (String password) {
      mPassword = password;
      return this;
    }

    public Builder setPhoneNumber (String phoneNumber) {
      mPhoneNumber = phoneNumber;
      return this;
    }

    public Builder setRouterMdn (String routerMdn) {
      mRouterMdn = routerMdn;
      return this;
    }

    public Builder setRouterMdnEnc (String routerMdnEnc) {
      mRouterMdnEnc = routerMdnEnc;
      return this;
    }

    public Builder setSignInId (String signInId) {
      mSignInId = signInId;
      return this;
    }

    public Builder setSignInKey (String signInKey) {
      mSignInKey = signInKey;
      return this;
    }

    public Builder setStatus (String status) {
      mStatus = status;
      return this;
    }

    public Builder setUsername (String username) {
      mUsername = username;
      return this;
    }

    public User build () {
      return new User(this);
    }

  }

}
