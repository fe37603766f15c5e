/*
 * Mutable, Serializable notification record: a type from the nested enum, a title, content text,
 * positive and negative strings, and a map of extra string data. Two constants name the data map's
 * keys for a home id and a home owner name. The static getters return those key names, not stored
 * values. Setters replace fields in place, so every holder of a shared instance sees the change.
 */
package com.cybemex.smarthome.model.notification;

import java.io.Serializable;
import java.util.HashMap;

public class InAppNotification implements Serializable {
    public static final String HOME_OWNER_NAME = "homeOwnerName";
    public static final String HOME_ID = "homeId";

    private NotificationType mNotificationType;
    private String mTitle;
    private String mContent;
    private String mPositive;
    private String mNegative;
    /**
     * HashMap is Serializable, so the whole object can be Java-serialized. The map is stored as
     * passed, not copied, so later edits by the caller show up here.
     */
    private HashMap<String, String> mData;

    public InAppNotification(NotificationType notificationType, String title, String content, String positive, String negative, HashMap<String, String> data) {
        mNotificationType = notificationType;
        mTitle = title;
        mContent = content;
        mPositive = positive;
        mNegative = negative;
        mData = data;
    }

    /**
     * Returns the key name homeId for looking up entries in the data map, not an actual home id.
     */
    public static String getHomeId() {
        return HOME_ID;
    }

    public static String getHomeOwnerName() {
        return HOME_OWNER_NAME;
    }

    public String getContent() {
        return mContent;
    }

    public HashMap<String, String> getData() {
        return mData;
    }

    public String getNegative() {
        return mNegative;
    }

    public NotificationType getNotificationType() {
        return mNotificationType;
    }

    public String getPositive() {
        return mPositive;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setData(HashMap<String, String> data) {
        mData = data;
    }

    public void setNegative(String negative) {
        mNegative = negative;
    }

    public void setNotificationType(NotificationType notificationType) {
        mNotificationType = notificationType;
    }

    public void setPositive(String positive) {
        mPositive = positive;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public enum NotificationType {
        INVITATION, SYSTEM, PUSH,
        ADD_DEVICE, HOME_SUBSCRIPTION,
        NEW_ROUTER, THERMAL_ALERT
    }
}
