/*
 * Models a home with its address, picture, gateway list and devices, read from JSON or built in
 * code. Gson fills the fields by their serialized names, while the adapter in HomeAccounts fills
 * them through the setters. The two static factories make a partial copy or a placeholder home.
 * The gateway and device holders are created lazily on first use, so callers can add gateways
 * without setting them up.
 */
package com.cybemex.smarthome.model.homemanagement;

import com.google.gson.annotations.SerializedName;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.gatewaymanagement.Gateway;
import com.cybemex.smarthome.model.gatewaymanagement.GatewayAccounts;

public class Home{

    @SerializedName("id")
    private int mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("numOfRooms")
    private int mNumberOfRooms;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("city")
    private String mCity;

    @SerializedName("zip")
    private String mZip;

    @SerializedName("state")
    private String mState;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("homePictureUrl")
    private String mHomePictureUrl;

    @SerializedName("gatewaysAccount")
    private GatewayAccounts mGatewayAccounts;

    @SerializedName("devices")
    private Devices mDevices;

    /**
     * Copies only address, city, country, name, room count, state and zip. The id, picture URL,
     * gateways and devices stay unset, so the copy has id 0.
     */
    public static Home fromHome(Home home) {
        Home newHome = new Home();
        newHome.setAddress(home.getAddress());
        newHome.setCity(home.getCity());
        newHome.setCountry(home.getCountry());
        newHome.setName(home.getName());
        newHome.setNumberOfRooms(home.getNumberOfRooms());
        newHome.setState(home.getState());
        newHome.setZip(home.getZip());
        return newHome;
    }

    /**
     * Every text field is the literal "Default" except the given name and the zip "11111", and the
     * room count is 1.
     */
    public static Home getDefaultHome(String name) {
        Home defaultHome = new Home();
        defaultHome.setAddress("Default");
        defaultHome.setCity("Default");
        defaultHome.setCountry("Default");
        defaultHome.setName(name);
        defaultHome.setNumberOfRooms(1);
        defaultHome.setState("Default");
        defaultHome.setZip("11111");

        return defaultHome;
    }

    /**
     * Creates an empty GatewayAccounts on the first call, so addGateway works on a home that never
     * received one.
     */
    private GatewayAccounts getGateways() {
        if (mGatewayAccounts == null) {
            mGatewayAccounts = new GatewayAccounts();
        }
        return mGatewayAccounts;
    }

    public void addGateway(Gateway gateway) {
        getGateways().getGetways().add(gateway);
    }

    public String getAddress() {
        return mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    /**
     * Unlike getGatewayAccounts, this never returns null: it stores and returns a new empty
     * Devices when none is set.
     */
    public Devices getDevices() {
        if (mDevices == null) {
            mDevices = new Devices();
        }
        return mDevices;
    }

    /**
     * May return null, because it does not create the holder the way getGateways does.
     */
    public GatewayAccounts getGatewayAccounts() {
        return mGatewayAccounts;
    }

    public String getHomePictureUrl() {
        return mHomePictureUrl;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getNumberOfRooms() {
        return mNumberOfRooms;
    }

    public String getState() {
        return mState;
    }

    public String getZip() {
        return mZip;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setHomePictureUrl(String homePictureUrl) {
        mHomePictureUrl = homePictureUrl;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNumberOfRooms(int numberOfRooms) {
        mNumberOfRooms = numberOfRooms;
    }

    public void setState(String state) {
        mState = state;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    /**
     * Replaces the whole holder, possibly with null; a later getDevices call then creates a new
     * empty one.
     */
    public void updateDevices(final Devices devices) {
        mDevices = devices;
    }

    public void updateGatewaysAccount(final GatewayAccounts gatewaysAccount) {
        mGatewayAccounts = gatewaysAccount;
    }

}
