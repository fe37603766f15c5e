/*
 * Models a gateway record that is read from JSON and watched by observers. Its fields come either
 * from Gson through the serialized names or from the Builder, which collects values and passes
 * them to the single constructor. The name, home and owner setters change state only when the new
 * value differs. They then call setChanged and notifyObservers(this), so observers receive the
 * gateway itself.
 */
package com.cybemex.smarthome.model.gatewaymanagement;

import com.google.gson.annotations.SerializedName;
import com.cybemex.smarthome.model.observable.Observable;

public class Gateway extends Observable {

    @SerializedName("id")
    private Integer mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("serial")
    private String mSerial;
    @SerializedName("home")
    private Integer mHomeId;
    @SerializedName("owner")
    private Integer mOwnerId;
    @SerializedName("version")
    private String mVersion;

    /**
     * The parameter order is id, serial, name, whereas the Builder constructor takes name before
     * serial.
     */
    public Gateway(Integer id, String serial, String name, Integer homeId, Integer ownerId, String version) {
        mId = id;
        mSerial = serial;
        mName = name;
        mHomeId = homeId;
        mOwnerId = ownerId;
        mVersion = version;
    }

    public int getHomeId() {
        return mHomeId;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getOwnerId() {
        return mOwnerId;
    }

    public String getSerial() {
        return mSerial;
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * Because equal values are skipped, setting the home id to its current value sends no
     * notification.
     */
    public void setHomeId(int homeId) {
        if (mHomeId != homeId) {
            mHomeId = homeId;
            setChanged();
            notifyObservers(this);
        }
    }

    public void setName(String name) {
        if(!mName.equals(name)) {
            mName = name;
            setChanged();
            notifyObservers(this);
        }
    }

    public void setOwnerId(int ownerId) {
        if (mOwnerId != ownerId) {
            mOwnerId = ownerId;
            setChanged();
            notifyObservers(this);
        }
    }

    /**
     * Only name and serial are required. The id, homeId, ownerId and version fields stay null
     * unless their setters run before build.
     */
    public static class Builder {
        private Integer mId;
        private String mName;
        private String mSerial;
        private Integer mHomeId;
        private Integer mOwnerId;
        private String mVersion;

        public Builder(String name, String serial) {
            mName = name;
            mSerial = serial;
        }

        /**
         * Each call makes a new Gateway from the current values, so one builder can produce
         * several gateways.
         */
        public Gateway build() {
            return new Gateway(mId, mSerial, mName, mHomeId, mOwnerId, mVersion);
        }

        public Builder setHomeId(int homeId) {
            mHomeId = homeId;
            return this;
        }

        public Builder setId(int id) {
            mId = id;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setOwnerId(int ownerId) {
            mOwnerId = ownerId;
            return this;
        }

        public Builder setSerial(String serial) {
            mSerial = serial;
            return this;
        }

        public Builder setVersion(String version) {
            mVersion = version;
            return this;
        }
    }
}
