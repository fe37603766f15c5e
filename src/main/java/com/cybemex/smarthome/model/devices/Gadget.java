/*
 * Models one hub-connected device, filled by Gson from JSON keys such as id, name, category and
 * properties, or rebuilt from an Android Parcel. The isKindOf and isCloudDevice checks classify
 * the device by comparing its category and vendor strings case-insensitively with the constants
 * below. Its GadgetProperty list holds the device's state and is searched by property name. The
 * name, category and properties setters mark the object changed and notify observers with the
 * gadget itself; setId does not.
 */
package com.cybemex.smarthome.model.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cybemex.smarthome.model.observable.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Gadget is the model for any device that is connected to the hub and can
 * be controlled or can present information about the environment around it.
 */
public class Gadget extends Observable implements Parcelable {

    /**
     * Source-only marker that groups the vendor name constants below; it is not kept in class
     * files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VendorName {}
    public static final String HONEYWELL = "Honeywell";
    public static final String KWIKSET = "Kwikset";
    public static final String NEST = "NEST";
    public static final String PHILIPS = "Philips Hue";
    public static final String LIFX = "Lifx";

    /**
     * Source-only marker for the category strings below, which the isKindOf checks compare with
     * mCategory.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {}
    public static final String ZWAVE = "ZWave";
    public static final String DOOR_LOCK = "Secure Keypad Door Lock";
    public static final String DOOR_SENSOR = "Routing Binary Sensor";
    public static final String MOTION_SENSOR = "Home Security Sensor";
    public static final String GATEWAY = "Gateway";
    public static final String CAMERA = "Camera";
    public static final String THERMOSTAT = "Thermostat";
    public static final String LIGHT_BULB = "Bulb";
    public static final String LIGHT_DIMMER = "Light Dimmer Switch";
    public static final String LIGHT_LAMP = "Lamp";
    public static final String SMOKE_ALARM = "Smoke CO Alarm";
    public static final String FLOOD_SENSOR = "Routing Alarm Sensor";

    @SerializedName("id") protected int mId;
    @SerializedName("name") protected String mName;
    @SerializedName("type") protected String mType;
    @SerializedName("category") protected String mCategory;
    @SerializedName("vendor") protected String mVendor;
    @SerializedName("description") protected String mDescription;
    @SerializedName("serial") protected String mSerial;
    @SerializedName("cloudAccountId") protected long mCloudAccountId;
    /**
     * Null after the three-argument constructor or when the JSON omits the key; getProperty checks
     * for this before iterating.
     */
    @SerializedName("properties") protected List<GadgetProperty> mProperties;

    /**
     * Has no SerializedName and its Expose annotation turns off both directions, yet it is still
     * carried through parcels.
     */
    @Expose(serialize = false, deserialize = false) protected int mDrawableRes;


    /**
     * Reads fields in exactly the order writeToParcel writes them, so both methods must change
     * together or later reads pick up the wrong values.
     */
    public Gadget(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mType = in.readString();
        mCategory = in.readString();
        mVendor = in.readString();
        mDescription = in.readString();
        mSerial = in.readString();

        mProperties = new ArrayList<>();
        in.readList(mProperties, GadgetProperty.class.getClassLoader());
        // The cloud account id and drawable come after the properties list in the parcel, not in
        // field declaration order.
        mCloudAccountId = in.readLong();
        mDrawableRes = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeString(mName);
        parcel.writeString(mType);
        parcel.writeString(mCategory);
        parcel.writeString(mVendor);
        parcel.writeString(mDescription);
        parcel.writeString(mSerial);
        parcel.writeList(mProperties);
        parcel.writeLong(mCloudAccountId);
        parcel.writeInt(mDrawableRes);
    }

    public static final Parcelable.Creator<Gadget> CREATOR
            = new Parcelable.Creator<Gadget>() {
        public Gadget createFromParcel(Parcel in) {
            return new Gadget(in);
        }

        public Gadget[] newArray(int size) {
            return new Gadget[size];
        }
    };

    /**
     * Leaves id, type, vendor, serial and properties at their defaults, so mProperties stays null
     * until setProperties runs.
     */
    public Gadget(String name, String description, String category) {
        mName = name;
        mDescription = description;
        mCategory = category;
    }


    public String getCategory() {
        return mCategory;
    }

    public long getCloudAccountId(){
        return mCloudAccountId;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getId() {
        return mId;
    }

    public long getLongId() {
        return (long) mId;
    }

    public String getModel() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public List<GadgetProperty> getProperties() {
        return mProperties;
    }

    /**
     * Returns a new list of the properties whose names appear in names, ordered as in mProperties
     * rather than as in names. The break adds each property at most once, so properties [power,
     * level] with names [level, level] give [level]. Iterates mProperties directly, so it expects
     * a non-null list.
     */
    public List<GadgetProperty> getProperties(List<String> names) {
        List<GadgetProperty> properties = new ArrayList<>();
        for (GadgetProperty property : mProperties) {
            for (String name : names) {
                if (property.getName().equals(name)) {
                    properties.add(property);
                    break;
                }
            }
        }
        return properties;
    }

    /**
     * Linear search for the first property whose name equals name exactly; returns null when none
     * matches or the list is null or empty.
     */
    public GadgetProperty getProperty(String name) {
        if (mProperties != null && !mProperties.isEmpty()) {
            for (GadgetProperty property : mProperties) {
                if (property.getName().equals(name)) {
                    return property;
                }
            }
        }
        return null;
    }

    public String getSerial() {
        return mSerial;
    }

    public String getVendor() {
        return mVendor;
    }

    /**
     * True only for the NEST, Philips Hue and Honeywell vendors, case-insensitively; a null vendor
     * gives false because the constant is the receiver.
     */
    public boolean isCloudDevice() {
        return NEST.equalsIgnoreCase(mVendor) || PHILIPS.equalsIgnoreCase(mVendor) || HONEYWELL.equalsIgnoreCase(mVendor);
    }

    public boolean isKindOfCamera() {
        return CAMERA.equalsIgnoreCase(mCategory);
    }

    public boolean isKindOfDoorLock() {
        return DOOR_LOCK.equalsIgnoreCase(mCategory);
    }

    public boolean isKindOfDoorSensor() {
        return DOOR_SENSOR.equalsIgnoreCase(mCategory);
    }

    /**
     * Unlike the other checks, mCategory is the receiver here, so this needs a non-null category.
     */
    public boolean isKindOfLight() {
        return mCategory.equalsIgnoreCase(LIGHT_BULB) ||
                mCategory.equalsIgnoreCase(LIGHT_DIMMER) ||
                mCategory.equalsIgnoreCase(LIGHT_LAMP);
    }

    public boolean isKindOfMotionSensor() {
        return MOTION_SENSOR.equalsIgnoreCase(mCategory);
    }

    public boolean isKindOfSmokeSensor() {
        return SMOKE_ALARM.equalsIgnoreCase(mCategory);
    }

    public boolean isKindOfThermostat() {
        return THERMOSTAT.equalsIgnoreCase(mCategory);
    }

    public boolean isKindOfWaterSensor() {
        return FLOOD_SENSOR.equalsIgnoreCase(mCategory);
    }

    /**
     * Notifies only when the category differs; mCategory must be non-null because it is the
     * receiver of equals.
     */
    public void setCategory(String category) {
        if(!mCategory.equals(category)) {
            mCategory = category;
            setChanged();
            notifyObservers(this);
        }
    }

    /**
     * Changes the id without marking the gadget changed, so observers are not told.
     */
    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        // As in setCategory, a null mName cannot be compared, and an equal name causes no
        // notification.
        if (!mName.equals(name)) {
            mName = name;
            setChanged();
            notifyObservers(this);
        }
    }

    /**
     * Replaces the list reference and always notifies, even when the same list is passed in.
     */
    public void setProperties(List<GadgetProperty> properties) {
        mProperties = properties;
        setChanged();
        notifyObservers(this);
    }
}
