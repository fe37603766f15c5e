/*
 * Gson model of a device notification: user and device ids, device and capability names, and a
 * property id with its value as a string.
 */
package com.cybemex.smarthome.model.devices;

import com.google.gson.annotations.SerializedName;

/**
 * POJO to model the notifying device
 */
public class DeviceNotif {
	@SerializedName("userId")
	public int userId;

	@SerializedName("deviceId")
	public int deviceId;

	@SerializedName("deviceName")
	public String  deviceName;

	@SerializedName("capabilityName")
	public String capabilityName;

	@SerializedName("propertyId")
	public int propertyId;

	@SerializedName("propertyValue")
	public String propertyValue;
}
