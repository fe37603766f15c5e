/*
 * Immutable alert for display in the app, built from every value, from just a title and message
 * with blank defaults, or from an Android Bundle. All fields are final, so each with-method builds
 * a new instance that copies every field except the ones it replaces. Two nested classes hold
 * payloads that Gson fills for permission and device notifications. The Expose marks take effect
 * only on a Gson instance set to require them.
 */
package com.cybemex.smarthome.model.notification;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybemex.smarthome.model.homemanagement.Home;

public class InAppAlert{
    /**
     * Gson sets these public fields directly; the permission level and the granted flag arrive as
     * strings, not as numbers or booleans.
     */
    public static class PermNotification{
        @SerializedName("home")
        public Home mHome;
        @SerializedName("permissionTarget")
        public String mPermissionTargert;
        @SerializedName("permissionLevel")
        public String mPermissionLevel;
        @SerializedName("permissionGranted")
        public String mPermissionGranted;
    }
    public static class DeviceNotification{
        @SerializedName("capabilityName")
        public String capabilityName;
        @SerializedName("deviceName")
        public String deviceName;
        @SerializedName("deviceId")
        public int deviceId;
        @SerializedName("userId")
        public int userId;
        @SerializedName("propertyId")
        public int propertyId;
        @SerializedName("propertyValue")
        public String propertyValue;
    }

    @Expose
    public final int id;
    @Expose
    public final String kind;
    /**
     * With serialize and deserialize both false, even an Expose-honouring Gson skips the pending
     * intent entirely.
     */
    @Expose(serialize = false, deserialize = false)
    public final PendingIntent mPendingIntent;

    @Expose
    public final String level;
    @Expose
    public final String title;
    @Expose
    public final String message;
    @Expose
    public final String action;
    @Expose
    public final String type;
    @Expose
    public final String customData;

    public final boolean goToHistory;

    public InAppAlert( int id, String kind, String type, String level, String title, String message, String action, String customData, PendingIntent pendingIntent, boolean goToHistory ){
        this.id = id;
        this.kind = kind;
        this.type = type;
        this.level = level;
        this.title = title;
        this.message = message;
        this.action = action;
        this.customData = customData;
        this.mPendingIntent = pendingIntent;
        this.goToHistory = goToHistory;
    }


    /**
     * Sets id to -1, fills the other strings with empty text rather than null, and leaves no
     * pending intent; withId can give the alert an id later.
     */
    public InAppAlert( String title, String message, boolean goToHistory ){
        this.id = -1;
        this.kind = "";
        this.type = "";
        this.level = "";
        this.title = title;
        this.message = message;
        this.action = "";
        this.customData = "";
        this.mPendingIntent = null;
        this.goToHistory = goToHistory;
    }

    /**
     * Bundle.getString returns null for a missing key, so unlike the short constructor these text
     * fields may be null; goToHistory is always false here.
     */
    public InAppAlert( Bundle bundle, int id ){
        this.id = id;
        this.kind = bundle.getString( "kind" );
        this.type = bundle.getString( "type" );
        this.level = bundle.getString("level" );
        this.title = bundle.getString( "title" );
        this.message = bundle.getString( "message" );
        // The bundle carries no action; the pending intent is cleared as well
        this.action = "";
        this.customData = bundle.getString( "customData" );
        this.mPendingIntent = null;
        this.goToHistory = false;
    }

    public InAppAlert withTitleAndMessage( String title, String message ){
        return new InAppAlert( this.id, this.kind, this.type, this.level, title, message, this.action, this.customData, this.mPendingIntent, this.goToHistory );
    }
    public InAppAlert withMessage( String message ){
        return new InAppAlert( this.id, this.kind, this.type, this.level, this.title, message, this.action, this.customData, this.mPendingIntent, this.goToHistory );
    }
    /**
     * Returns a copy with the new id; the original alert keeps its old one.
     */
    public InAppAlert withId( int id ){
        return new InAppAlert( id, this.kind, this.type, this.level, this.title, this.message, this.action, this.customData, this.mPendingIntent, this.goToHistory );
    }
}
