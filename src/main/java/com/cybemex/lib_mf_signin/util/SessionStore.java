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
      prefs = activity.getPreferences(Context.MODE_PRIVATE);
      instance = new SessionStore();
    }
    return instance;
  }

  public static boolean saveAuthenticateTokens(List<AuthToken> userAuthenticateMap, com.google.b.f gson,
                                               SharedPreferences.Editor editor) {
    boolean rst = false;
    if (userAuthenticateMap != null) {
      String jsonStr = gson.a(userAuthenticateMap);
      editor.putString("USER_AUTHENTICATE_MAP", jsonStr);
      rst = editor.commit();
      FileLogger.debug(TAG, " saveUserAuthenticateTokenHash " + rst);
    }
    return rst;
  }

  public final List<AuthToken> loadAuthenticateTokens() {
      com.google.b.f gson = new com.google.b.f();
      String jsonStr = prefs.getString("USER_AUTHENTICATE_MAP", "");
      List<AuthToken> userAuthenticateMap = gson.a(jsonStr, new com.google.b.c.a_2<List<AuthToken>>() {
      }.b());

      if (userAuthenticateMap == null) {
          return null;
      } else {
          return userAuthenticateMap;
      }
  }

}
