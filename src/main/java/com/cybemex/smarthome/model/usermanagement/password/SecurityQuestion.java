/*
 * Key and value pair that Gson fills from JSON, and that Android can pass between components as a
 * Parcelable through CREATOR and writeToParcel.
 */
package com.cybemex.smarthome.model.usermanagement.password;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SecurityQuestion implements Parcelable {

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;

    public SecurityQuestion() {}

    /**
     * Reads the fields in the order writeToParcel writes them, key then value; changing one order
     * without the other swaps the fields.
     */
    protected SecurityQuestion(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public static final Creator<SecurityQuestion> CREATOR = new Creator<SecurityQuestion>() {
        @Override
        public SecurityQuestion createFromParcel(Parcel in) {
            return new SecurityQuestion(in);
        }

        @Override
        public SecurityQuestion[] newArray(int size) {
            return new SecurityQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing in this object holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }
}
