/*
 * Gson model of a routine page: the "total" count and the "items" list.
 */
package com.cybemex.smarthome.model.schedules;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Schedules {

    @SerializedName("total")
    private int mTotal;
    @SerializedName("items")
    ArrayList<Routine> mRoutineList;

    /**
     * Creates the list lazily when "items" was missing or null, so callers always get a list they
     * can iterate.
     */
    public ArrayList<Routine> getRoutineList() {
        if (mRoutineList == null) {
            mRoutineList = new ArrayList<>();
        }
        return mRoutineList;
    }
}
