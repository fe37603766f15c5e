/*
 * Stores a list of AuthToken objects as one JSON string under a fixed preferences key, and reads
 * the list back with Gson. The preferences come from the activity passed to the first getInstance
 * call, and loadAuthenticateTokens needs that call to have happened first. saveAuthenticateTokens
 * instead writes through whatever editor the caller supplies.
 */
package com.cybemex.lib_mf_signin.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cybemex.lib_mf_signin.model.AuthToken;

import java.util.List;

/**
 * Manage sessions with SharedPreferences.
 */
public class SessionStore {

  public static SharedPreferences prefs;
  private static SessionStore instance = null;
  public static final String TAG = SessionStore.class.getSimpleName();

  public static SessionStore getInstance(Activity activity) {
    if (instance == null) {
      // Later calls ignore their activity and keep the first activity's private preferences.
      prefs = activity.getPreferences(Context.MODE_PRIVATE);
      instance = new SessionStore();
    }
    return instance;
  }

  public static boolean saveAuthenticateTokens(List<AuthToken> userAuthenticateMap, com.google.gson.Gson gson,
                                               SharedPreferences.Editor editor) {
    boolean rst = false;
    if (userAuthenticateMap != null) {
      String jsonStr = gson.toJson(userAuthenticateMap);
      editor.putString("USER_AUTHENTICATE_MAP", jsonStr);
      // commit writes at once and returns whether it succeeded. A null list writes nothing and
      // returns false.
      rst = editor.commit();
      FileLogger.debug(TAG, " saveUserAuthenticateTokenHash " + rst);
    }
    return rst;
  }

  public final List<AuthToken> loadAuthenticateTokens() {
      com.google.gson.Gson gson = new com.google.gson.Gson();
      String jsonStr = prefs.getString("USER_AUTHENTICATE_MAP", "");
      // When nothing has been saved, the default empty string gives Gson no JSON value, and the
      // null it returns is passed on to the caller.
      List<AuthToken> userAuthenticateMap = gson.fromJson(jsonStr, new com.google.gson.reflect.TypeToken<List<AuthToken>>() {
      }.getType());

      if (userAuthenticateMap == null) {
          return null;
      } else {
          return userAuthenticateMap;
      }
  }

}
