/*
 * Keeps the signed-in user's connection data in preferences behind one lazily created instance.
 * setProfile caches the profile and writes its auth token and user id, and getProfile rebuilds a
 * profile from those keys when none is cached. Push and hash tokens live only in preferences, and
 * clearProfile removes every key the store writes. The stored hash token check time drives
 * isHashTokenValid, and updateHashTokenCheck resets it.
 */
package com.cybemex.smarthome.network;

import android.text.TextUtils;

import com.cybemex.smarthome.model.usermanagement.ConnectionProfile;

import java.util.Calendar;

public class ConnectionProfileStore {
    private static ConnectionProfileStore instance;
    private ConnectionProfile profile;
    private final Preferences preferences;

    private ConnectionProfileStore(Preferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Synchronized so that two first callers cannot create two stores.
     */
    public static synchronized ConnectionProfileStore getInstance() {
        if (instance == null) {
            instance = new ConnectionProfileStore(Preferences.getInstance());
        }
        return instance;
    }

    private synchronized void savePreferences() {
        // A null profile leaves the stored token and id as they were.
        if (this.profile != null) {
            this.preferences.setString("profile_user_token", this.profile.getAuthToken());
            this.preferences.setLong("profile_user_id", this.profile.getUserId());
        }
    }

    synchronized ConnectionProfile setProfile(ConnectionProfile profile) {
        this.profile = profile;
        savePreferences();
        return this.profile;
    }

    void saveHashToken(String token) {
        this.preferences.setString("profile_hash_token", token);
        // Removing the check time makes its read default to 0, so isHashTokenValid turns true at
        // once for a non-empty token: 0 + 900000 is below any current clock time.
        this.preferences.remove("profile_hash_token_check");
    }

    synchronized void savePushToken(boolean registered, String token) {
        this.preferences.setString("profile_user_push_token", token);
        this.preferences.setUserBoolean("profile_user_push_token_is_registered", registered);
    }

    public ConnectionProfile getProfile() {
        if (this.profile == null) {
            // With nothing saved, the profile is built from an empty token and user id -1.
            this.profile = ConnectionProfile.init(this.preferences.getString("profile_user_token", ""), this.preferences.getLong("profile_user_id", -1L));
        }
        return this.profile;
    }

    synchronized ConnectionProfile clearProfile() {
        this.preferences.remove("profile_user_token");
        this.preferences.remove("profile_user_id");
        this.preferences.remove("profile_user_push_token");
        this.preferences.remove("profile_user_push_token_is_registered");
        this.preferences.remove("profile_hash_token");
        this.preferences.remove("profile_hash_token_check");
        return null;
    }

    String getPushToken() {
        return this.preferences.getString("profile_user_push_token", null);
    }

    public String getHashToken() {
        return this.preferences.getString("profile_hash_token", null);
    }

    // True when a hash token exists and its last check is more than 15 minutes old
    public boolean isHashTokenValid() {
        return !TextUtils.isEmpty(getHashToken()) && this.preferences.getLong("profile_hash_token_check", 0L) + 900000L < Calendar.getInstance().getTimeInMillis();
    }

    public void updateHashTokenCheck() {
        // After this stamp, isHashTokenValid stays false for the next 900000 ms.
        this.preferences.setLong("profile_hash_token_check", Calendar.getInstance().getTimeInMillis());
    }
}
