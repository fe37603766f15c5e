/*
 * Gson model of a routine: its id, home, name and description, a list of triggers under "when", a
 * list of Actions under "do", and an enabled flag. mTriggerJunction is a plain string, and the
 * AND/OR constants give the two values defined here.
 */
package com.cybemex.smarthome.model.schedules;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Routine {

    public static final String AND = "AND";
    public static final String OR = "OR";

    /**
     * Source-only marker annotation named Trigger; because it hides the Trigger class here, the
     * trigger list below has to spell out the full class name.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface Trigger {}

    @SerializedName(value = "id")
    public int mId;

    @SerializedName(value = "homeId")
    public int mHomeId;

    @SerializedName(value = "triggerJunction")
    public String mTriggerJunction;

    @SerializedName(value = "description")
    public String mDescription;

    @SerializedName(value = "name")
    public String mName;

    @SerializedName(value = "when")
    public List<com.cybemex.smarthome.model.schedules.Trigger> mTriggers =
            new ArrayList<com.cybemex.smarthome.model.schedules.Trigger>();

    @SerializedName(value = "do")
    public List<Action> mActions = new ArrayList<Action>();

    /**
     * Gson builds Routine through its no-argument constructor, so the initializers run and a reply
     * without "enabled" leaves this true. For the same reason, the lists stay empty rather than
     * null when their keys are absent.
     */
    @SerializedName(value = "enabled")
    public boolean mIsEnabled = true;
}
