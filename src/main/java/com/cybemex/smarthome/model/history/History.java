/*
 * Holds one page of device property history: the total count and its items list.
 */
package com.cybemex.smarthome.model.history;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class History {

    @SerializedName("total")
    public int total;

    @SerializedName("items")
    public ArrayList<DevicePropertyHistory> devicePropertyHistories;

}
