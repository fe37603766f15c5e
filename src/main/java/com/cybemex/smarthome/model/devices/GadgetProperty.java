/*
 * Models one named property of a device: its value is held as a string, together with its type,
 * access mode and constraints, and is parsed by Gson or restored from a Parcel. Constants groups
 * the string values those fields can take. The id, name and value setters notify observers with
 * the property itself only when the new value differs. The value setters can swap a display value
 * for its constraint key, and they store booleans in the form getBooleanValue reads back.
 */
package com.cybemex.smarthome.model.devices;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cybemex.smarthome.model.observable.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class GadgetProperty extends Observable implements Parcelable {

    public static class Constants {
        public final static String CONNECTED = "connected";

        public final static String READ_WRITE = "READ_WRITE";
        public final static String READ = "READ";
        public final static String WRITE = "WRITE";
        @Retention(RetentionPolicy.SOURCE)
        public @interface AccessType {}

        public final static String BOOLEAN = "BOOLEAN";
        public final static String DATETIME = "DATETIME";
        public final static String ENUM = "ENUM";
        public final static String FLOAT = "FLOAT";
        public final static String INT = "INT";
        public final static String STRING = "STRING";
        public final static String NULL = "NULL";
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}

        public final static String ENUM_VALUES = "ENUM_VALUES";
        public final static String RANGE = "RANGE";
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstrainType {}

        public static final String STRUCTURE_ID = "structure_id";

        @Retention(RetentionPolicy.SOURCE)
        public @interface UpdateStatus {}
        public final static String UPDATED = "UPDATED";
        public final static String REPLACE = "REPLACE";

        @Retention(RetentionPolicy.SOURCE)
        public @interface BatteryStatus {}
        public final static String PENDING = "PENDING";
        public final static String OK = "OK";

        /**
         * Kept at runtime, unlike the other marker annotations in Constants, which exist only in
         * source.
         */
        @Retention(RetentionPolicy.RUNTIME)
        public @interface ConnectionStatus {}
    }

    /**
     * Gson reads either "propertyId" or "id" into this field and writes it back as "propertyId".
     */
    @SerializedName(value = "propertyId", alternate = "id")
    private Integer mId;

    @SerializedName("capabilityId")
    private Integer mCapabilityId;

    @SerializedName("name")
    private String mName;

    @SerializedName("type")
    private String mPropertyType;

    @SerializedName("value")
    private String mValue;

    @SerializedName("constrainType")
    private String mConstrainType;

    @SerializedName("access")
    private String mAccess;     // Read or write

    @SerializedName("callId")
    private String mCallId;

    /** Battery status of the property */
    @SerializedName("status")
    private String mStatus;

    /**
     * Map of constraint keys to their values.
     */
    @SerializedName("constraints")
     private HashMap<String, Object> mConstraintsHashMap;

    /**
     * Mirrors writeToParcel field for field; the ids go through readValue and writeValue so that a
     * null Integer survives the round trip.
     */
    private GadgetProperty(Parcel in) {
        mId = ((Integer) in.readValue(Integer.class.getClassLoader()));
        mCapabilityId = ((Integer) in.readValue(Integer.class.getClassLoader()));
        mName = in.readString();
        mPropertyType = in.readString();
        mValue = in.readString();
        mConstrainType = in.readString();
        mAccess = in.readString();
        mCallId = in.readString();
        mStatus = in.readString();
        if (mConstraintsHashMap == null) {
            mConstraintsHashMap = new HashMap<>();
        }
        in.readMap(mConstraintsHashMap, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mId);
        dest.writeValue(mCapabilityId);
        dest.writeString(mName);
        dest.writeString(mPropertyType);
        dest.writeString(mValue);
        dest.writeString(mConstrainType);
        dest.writeString(mAccess);
        dest.writeString(mCallId);
        dest.writeString(mStatus);
        dest.writeMap(mConstraintsHashMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GadgetProperty> CREATOR = new Parcelable.Creator<GadgetProperty>() {
        public GadgetProperty createFromParcel(Parcel in) {
            return new GadgetProperty(in);
        }

        public GadgetProperty[] newArray(int size) {
            return new GadgetProperty[size];
        }
    };

    /**
     * Sets only id and value; name, type, access and constraints stay null.
     */
    public GadgetProperty(Integer id, String value) {
        mId = id;
        mValue = value;
    }

    /**
     * Copies every field into a new property. The constraints map is copied into a new HashMap, so
     * adding or removing keys on the copy leaves the original alone, but the values themselves are
     * shared.
     */
    @Override
    public GadgetProperty clone() {
        final GadgetProperty property = new GadgetProperty(mId, mValue);
        property.mCapabilityId = mCapabilityId;
        property.mName = mName;
        property.mPropertyType = mPropertyType;
        property.mValue = mValue;
        property.mConstrainType = mConstrainType;
        property.mAccess = mAccess;
        property.mCallId = mCallId;
        property.mStatus = mStatus;
        if (mConstraintsHashMap != null) {
            property.mConstraintsHashMap = new HashMap<>(mConstraintsHashMap);
        }
        return property;
    }

    public String getAccess() {
        return mAccess;
    }

    /**
     * True only for the exact lowercase string "true"; "TRUE", "1" and null all give false.
     */
    public boolean getBooleanValue(){
        return mValue != null && mValue.equals("true");
    }

    public String getCallId() {
        return mCallId;
    }

    public Integer getCapabilityId() {
        return mCapabilityId;
    }

    @GadgetProperty.Constants.ConstrainType
    public String getConstrainType() {
        return mConstrainType;
    }

    public HashMap<String, Object> getConstraintsHashMap() {
        return mConstraintsHashMap;
    }

    public Integer getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @GadgetProperty.Constants.Type
    public String getPropertyType() {
        return mPropertyType;
    }

    @GadgetProperty.Constants.BatteryStatus
    public String getStatus() {
        return mStatus;
    }

    public String getValue() {
        return mValue;
    }

    public void setId(int id){
        // The null check must come first because mId != id unboxes mId; a null id is always
        // replaced and notifies, so null followed by setId(5) stores 5.
        if( mId == null || mId != id) {
            mId = id;
            setChanged();
            notifyObservers(this);
        }
    }

    public void setName(String name) {
        // Also fires when the current name is null or empty, even if the new name is the same:
        // with mName "" and name "", observers are still notified.
        if(TextUtils.isEmpty(mName) || !mName.equals(name)) {
            mName = name;
            setChanged();
            notifyObservers(this);
        }
    }

    public void setValue(String value) {
        setValue(value, false);
    }

    /**
     * When lookupAsKey is true and the argument is one of the constraint values, the first key
     * found with that value is stored instead; constraints {0: Off, 1: On} with setValue("On",
     * true) store "1". The change test runs before the lookup, so it compares mValue with the
     * argument, not with the resolved key.
     */
    public void setValue(String value, boolean lookupAsKey) {
        if (TextUtils.isEmpty(mValue) || !mValue.equals(value)) {
            // Store the constraint key that maps to the given value instead of the value itself
            if (lookupAsKey && mConstraintsHashMap != null && mConstraintsHashMap.containsValue(value)) {
                // HashMap iteration order is unspecified, so when several keys share the value,
                // which key gets stored is not fixed.
                for(String key : mConstraintsHashMap.keySet()) {
                    if (mConstraintsHashMap.get(key).equals(value)) {
                        value = key;
                        break;
                    }
                }
            }
            mValue = value;
            setChanged();
            notifyObservers(this);
        }
    }

    /**
     * Stores "true" or "false", the form getBooleanValue recognises.
     */
    public void setValue(boolean value) {
        Boolean booleanValue = value;
        setValue(booleanValue.toString(), false);
    }
}
