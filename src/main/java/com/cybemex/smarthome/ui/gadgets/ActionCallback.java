/*
 * Parcelable callback: onAction receives a string; getLabel returns null and writeToParcel writes
 * nothing, so no state is parcelled.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ActionCallback implements Parcelable {

    public String getLabel() {
        return null;
    }

    public abstract void onAction(String data);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
