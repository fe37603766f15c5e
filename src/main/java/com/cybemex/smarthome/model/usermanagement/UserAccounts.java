/*
 * Wraps the user account list that Gson maps from the JSON key "items".
 */
package com.cybemex.smarthome.model.usermanagement;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserAccounts {

  @SerializedName("items")
  private List<UserAccount> mUserAccountList;

  public UserAccounts (List<UserAccount> userAccountList) {
    mUserAccountList = userAccountList;
  }

  public List<UserAccount> getUserAccountList () {
    // A null list, from missing items or setUserAccountList(null), becomes a stored empty
    // ArrayList, so callers never get null and their additions are kept.
    if (mUserAccountList == null) {
      mUserAccountList = new ArrayList<>();
    }
    return mUserAccountList;
  }

  public void setUserAccountList (List<UserAccount> userAccountList) {
    mUserAccountList = userAccountList;
  }

}
