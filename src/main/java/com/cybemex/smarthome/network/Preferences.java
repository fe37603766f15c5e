/*
 * Stores key-value settings in two private SharedPreferences files, "user" for account-scoped
 * values and "app" for device-wide flags and numbers, behind one lazily built shared instance.
 * Setters write with apply(), so a getter called right after sees the new value at once while the
 * disk write finishes in the background. clear() empties only the "user" file, so app flags and
 * counters outlive it.
 */
package com.cybemex.smarthome.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.cybemex.smarthome.ui.application.PicassoApp;

import java.util.HashSet;
import java.util.Set;

public class Preferences {

    private final SharedPreferences userPrefs;
    private final SharedPreferences appPrefs;

    @SuppressLint("CommitPrefEdits")
    private Preferences(Context context) {
        userPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        appPrefs = context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static Preferences getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setInt(final String key, final int value) {
        // Every setter here edits one key and calls apply(). Nothing is returned, so a failed disk
        // write is not reported to the caller.
        userPrefs.edit().putInt(key, value).apply();
    }

    public void setLong(final String key, final long value) {
        userPrefs.edit().putLong(key, value).apply();
    }

    public void setString(final String key, final String value) {
        userPrefs.edit().putString(key, value).apply();
    }

    public void setStringSet(final String key, final Set<String> value) {
        userPrefs.edit().putStringSet(key, value).apply();
    }

    public void setAppBoolean(final String key, final boolean value) {
        appPrefs.edit().putBoolean(key, value).apply();
    }

    public void setAppInt(final String key, final int value) {
        appPrefs.edit().putInt(key, value).apply();
    }

    public int getAppInt(final String key, final int defValue) {
        return appPrefs.getInt(key, defValue);
    }

    public boolean isAppFlagEnabled(final String key) {
        // A missing key reads as true, so a flag counts as enabled until setAppBoolean stores
        // false for it.
        return getAppBoolean(key, true);
    }

    public int getInt(final String key, final int defValue) {
        return userPrefs.getInt(key, defValue);
    }

    /**
     * The primitive read is boxed into a Long, so the result is never null; defValue comes back
     * when the key is absent.
     */
    public Long getLong(final String key, final long defValue) {
        return userPrefs.getLong(key, defValue);
    }

    public String getString(final String key, final String defValue) {
        return userPrefs.getString(key, defValue);
    }

    void clear() {
        userPrefs.edit().clear().apply();
    }

    public void addRevokedUser(final String username) {
        // A set read from SharedPreferences must not be modified, so it is copied into a new
        // HashSet before the name is added. A name already present leaves the stored set
        // unchanged.
        Set<String> stringSet = getStringSet("revoked_from");
        if (stringSet == null) {
            stringSet = new HashSet<>();
        } else {
            stringSet = new HashSet<>(stringSet);
        }
        stringSet.add(username);
        setStringSet("revoked_from", stringSet);
    }

    public boolean getAppBoolean(final String key, final boolean defValue) {
        return appPrefs.getBoolean(key, defValue);
    }

    public Set<String> getStringSet(final String key) {
        // Null, not an empty set, when the key has never been written.
        return userPrefs.getStringSet(key, null);
    }

    public void setUserBoolean(final String key, final boolean value) {
        userPrefs.edit().putBoolean(key, value).apply();
    }

    public void remove(final String key) {
        userPrefs.edit().remove(key).apply();
    }

    public boolean getUserBoolean(final String key, final boolean defValue) {
        return userPrefs.getBoolean(key, defValue);
    }

    private static class InstanceHolder {
        /**
         * Created when getInstance first loads the holder class, which the JVM does once under its
         * class-init lock. It uses the context PicassoApp.getAppContext() returns at that moment.
         */
        private static final Preferences INSTANCE = new Preferences(PicassoApp.getAppContext());
    }


}
