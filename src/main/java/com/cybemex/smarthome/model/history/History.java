package com.cybemex.smarthome.model.history;

import com.google.b.a.c_2;

import java.util.ArrayList;

/**
 * total is kept apart from the list and is never checked against its size.
 */
public class History {

    @c_2(a = "total")
    public int total;

    @c_2(a = "items")
    public ArrayList<DevicePropertyHistory> devicePropertyHistories;

}
