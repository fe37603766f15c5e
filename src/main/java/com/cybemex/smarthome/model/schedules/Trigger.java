/*
 * Models a routine trigger that maps to backend JSON: a sensor condition on a device capability,
 * or a schedule by time, weekday, month day, one-off moment or period. Factory methods build the
 * two kinds created here. A scheduled trigger is always valid. A sensor trigger is valid only when
 * built from exactly one GadgetProperty. Transient fields carry local data (validity, string
 * resource ids, property type, constraints) that Gson never sends. removeInvalidTriggers filters a
 * list by that flag, and clone copies every field.
 */
package com.cybemex.smarthome.model.schedules;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.cybemex.smarthome.model.devices.Common.MinMaxConstraints;
import com.cybemex.smarthome.model.devices.GadgetProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Trigger {

    /**
     * Values stored in mType; the factories use SENSOR and SCHEDULED.
     */
    public static final String SENSOR = "SA";
    public static final String SCHEDULED = "SC";
    public static final String NONE = "";
    /**
     * Unit and kind codes, defined here for period and one-off scheduling strings.
     */
    public static final String MINUTE = "m";
    public static final String HOUR = "h";
    public static final String SECOND = "s";
    public static final String PERIODIC = "P";
    public static final String SCHEDULED_ONE_TIME = "O";
    public static final String INTERVAL = "INT";

    /**
     * Comparison codes for mCompareBy, passed in through newSensorTriggerInstance.
     */
    public static final String LOWER = "lt";
    public static final String NOT_EQUAL = "ne";
    public static final String EQUAL = "eq";
    public static final String GREATER_OR_EQUAL = "ge";
    public static final String GREATER = "gt";
    public static final String LESS_OR_EQUAL = "le";

    /**
     * Source-retention markers that document which constant group a String parameter expects; they
     * are not checked at runtime.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @Retention(value = RetentionPolicy.SOURCE)
    public @interface CompareByValue {
    }

    @Retention(value = RetentionPolicy.SOURCE)
    public @interface PeriodicUnit {
    }

    public enum DaysOfWeek {
        Monday,
        Tuesday,
        Wednesday,
        Thursday,
        Friday,
        Saturday,
        Sunday
    }

    @SerializedName("type")
    public String mType;

    @SerializedName("capabilityId")
    public Integer mCapabilityId;

    @SerializedName("deviceId")
    public Integer mDeviceId;

    @SerializedName("expectedValue")
    public String mValue;

    @SerializedName("compareBy")
    public String mCompareBy;

    @SerializedName("scheduledAt")
    public String mScheduledAt;

    @SerializedName("daysOfWeek")
    public String[] mDaysOfWeek;

    @SerializedName("dayOfMonth")
    public Long mDayOfMonth;

    @SerializedName("onceAt")
    public String mDateTime;

    /**
     * A primitive int, so it defaults to 0 and is serialized as 0 when unset.
     */
    @SerializedName("every")
    public int mPeriod;

    @SerializedName("periodicUnits")
    public String mPeriodUnit;

    @SerializedName("after")
    public String mScheduledAfter;

    @SerializedName("before")
    public String mScheduledBefore;

    public transient String mPropertyType;

    public transient boolean mIsValid;

    public transient int mDescriptionStringId;

    public transient int mChoiceStringId;

    public transient MinMaxConstraints mMinMaxConstraints;

    /**
     * Used by Gson and by clone; leaves mIsValid false and every other field at its default.
     */
    public Trigger() {
    }
    /**
     * Always valid; the capability, device and comparison fields stay null.
     */
    private Trigger(@Type String type, String scheduledAt, String[] daysOfWeek) {
        mIsValid = true;
        mType = type;
        mScheduledAt = scheduledAt;
        mDaysOfWeek = daysOfWeek;
    }

    private Trigger(List<GadgetProperty> gadgetProperties, @Type String type,
                   @CompareByValue String compareBy, int deviceId, int choiceStringId,
                   int descriptionStringId) {


        // Requires exactly one property; zero, null or two or more leave the trigger invalid with
        // mType and all other fields null.
        if (gadgetProperties == null || gadgetProperties.isEmpty() || gadgetProperties.size() > 1) {
            mIsValid = false;
        } else {
            GadgetProperty gadgetProperty = gadgetProperties.get(0);
            mCapabilityId = gadgetProperty.getCapabilityId();
            mValue = gadgetProperty.getValue();
            mMinMaxConstraints = MinMaxConstraints.getMinMaxConstraints(gadgetProperty);
            mChoiceStringId = choiceStringId;
            mDescriptionStringId = descriptionStringId;
            mIsValid = true;
            mPropertyType = gadgetProperty.getPropertyType();
            mCompareBy = compareBy;
            mDeviceId = deviceId;
            mType = type;
        }
    }

    /**
     * For FLOAT and INT properties the string resource is formatted with mValue, so a value of
     * "21.5" fills the resource's placeholder. Any other type uses the resource unformatted.
     */
    public String getDescription(Context context) {
        if (mPropertyType.equals("FLOAT")
                || mPropertyType.equals("INT")) {
            return context.getString(mDescriptionStringId, mValue);
        }
        return context.getString(mDescriptionStringId);
    }

    /**
     * Produces hours, minutes and seconds, for example "07:30:00", in the device's default zone
     * and locale, dropping the date part. A fresh formatter is built on each call, so no
     * SimpleDateFormat instance is shared.
     */
    private static String formatHourAndMinute(long timeInMillis) {
        String source = "HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(source, Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(timeInMillis);
    }

    /**
     * Keeps only the time of day from timeInMillis. The daysOfWeek array is stored as given, not
     * copied.
     */
    public static Trigger newScheduledTriggerInstance(long timeInMillis, String[] daysOfWeek) {

        return new Trigger(SCHEDULED, formatHourAndMinute(timeInMillis), daysOfWeek);
    }

    /**
     * Type SENSOR; validity depends on the list holding exactly one property, as checked in the
     * private constructor.
     */
    public static Trigger newSensorTriggerInstance(List<GadgetProperty> gadgetProperties, String compareBy,
                                                   int deviceId, int choiceStringId, int descriptionStringId) {

        return new Trigger(gadgetProperties, SENSOR, compareBy, deviceId, choiceStringId,
                descriptionStringId);
    }

    /**
     * Remove invalid trigger from the list.
     *
     * @param triggers triggers to be cleaned
     */
    public static void removeInvalidTriggers(ArrayList<Trigger> triggers) {
        // Walks a copy so that removing from the original does not break iteration; the original
        // list is changed in place.
        for (Trigger trigger : new ArrayList<Trigger>(triggers)) {
            if (!trigger.mIsValid) {
                triggers.remove(trigger);
            }
        }
    }

    @Override
    public Trigger clone() {
        // Builds the copy field by field instead of calling super.clone, so no
        // CloneNotSupportedException can arise. The mDaysOfWeek array and mMinMaxConstraints
        // object are shared with the original, not duplicated.
        Trigger trigger = new Trigger();
        trigger.mType = mType;
        trigger.mCapabilityId = mCapabilityId;
        trigger.mDeviceId = mDeviceId;
        trigger.mDescriptionStringId = mDescriptionStringId;
        trigger.mChoiceStringId = mChoiceStringId;
        trigger.mIsValid = mIsValid;
        trigger.mMinMaxConstraints = mMinMaxConstraints;
        trigger.mPropertyType = mPropertyType;
        trigger.mValue = mValue;
        trigger.mCompareBy = mCompareBy;
        trigger.mScheduledAt = mScheduledAt;
        trigger.mDaysOfWeek = mDaysOfWeek;
        trigger.mDayOfMonth = mDayOfMonth;
        trigger.mDateTime = mDateTime;
        trigger.mPeriod = mPeriod;
        trigger.mPeriodUnit = mPeriodUnit;
        trigger.mScheduledAfter = mScheduledAfter;
        trigger.mScheduledBefore = mScheduledBefore;

        return trigger;
    }

}
