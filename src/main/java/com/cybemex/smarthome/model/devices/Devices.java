/*
 * Holds the household's devices, which Gson reads from "items" or "devices" along with a "total"
 * count, and answers category queries over them. A category string is matched exactly against
 * fixed names and DeviceHelper texts, and then each Gadget's own kind check decides whether it
 * belongs. The vendor variant also requires a case-insensitive vendor match. The sort methods
 * reorder the stored list, and each gadget's properties, in place.
 */
package com.cybemex.smarthome.model.devices;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Holds info about all the Devices which the user has in his/her household.
 */
public class Devices {
	/**
	 * Gson fills this from "items", or from "devices" when the JSON uses that key instead.
	 */
	@SerializedName(value = "items", alternate = "devices")
	private ArrayList<Gadget> mGadgetList = new ArrayList<>();
	@SerializedName("total")
	private int mTotal;

	/**
	 * Replaces a null list, as left by setDeviceList(null) or a JSON null, with an empty one, so
	 * callers of this getter can iterate without a null check.
	 */
	public ArrayList<Gadget> getDeviceList() {
		if(mGadgetList == null){
			mGadgetList = new ArrayList<>();
		}
		return mGadgetList;
	}

	/**
	 * Each category string passes at most one test, because "Lamp", "Bulb" and the dimmer text
	 * share one branch, so no gadget is added twice; an unrecognised category yields an empty
	 * list.
	 */
	public ArrayList<Gadget> getDevicesByCat(String category) {
		ArrayList<Gadget> gadgets = new ArrayList<>();
		for (Gadget gd : getDeviceList()) {
			if (category.equals("Camera") && gd.isKindOfCamera()){
				gadgets.add(gd);
			}
			if (category.equals("Thermostat") && gd.isKindOfThermostat()){
				gadgets.add(gd);
			}
			if (category.equals("Smoke CO Alarm") && gd.isKindOfSmokeSensor()){
				gadgets.add(gd);
			}
			if ((category.equals("Lamp") || category.equals(DeviceHelper.LIGHT_DIMMER_SWITCH.toString())
					|| category.equals("Bulb")) && gd.isKindOfLight()){
				gadgets.add(gd);
			}
			if (category.equals(DeviceHelper.SECURE_KEYPAD_DOOR_LOCK.toString()) && gd.isKindOfDoorLock()){
				gadgets.add(gd);
			}
			if (category.equals(DeviceHelper.ROUTING_BINARY_SENSOR.toString()) && gd.isKindOfDoorSensor()){
				gadgets.add(gd);
			}
			if (category.equals(DeviceHelper.ROUTING_ALARM_SENSOR.toString()) && gd.isKindOfWaterSensor()){
				gadgets.add(gd);
			}
			if (category.equals(DeviceHelper.HOME_SECURITY_SENSOR.toString()) && gd.isKindOfMotionSensor()){
				gadgets.add(gd);
			}
		}
		return gadgets;
	}

	/**
	 * Uses the same tests as getDevicesByCat but returns the first match in list order, or null
	 * when none matches.
	 */
	public Gadget getFirstDeviceByCat(String category) {
		for (Gadget gd : getDeviceList()) {
			if (category.equals("Camera") && gd.isKindOfCamera()){
				return gd;
			}
			if (category.equals("Thermostat") && gd.isKindOfThermostat()){
				return gd;
			}
			if (category.equals("Smoke CO Alarm") && gd.isKindOfSmokeSensor()){
				return gd;
			}
			if ((category.equals("Lamp") || category.equals(DeviceHelper.LIGHT_DIMMER_SWITCH.toString())
					|| category.equals("Bulb")) && gd.isKindOfLight()){
				return gd;
			}
			if (category.equals(DeviceHelper.SECURE_KEYPAD_DOOR_LOCK.toString()) && gd.isKindOfDoorLock()){
				return gd;
			}
			if (category.equals(DeviceHelper.ROUTING_BINARY_SENSOR.toString()) && gd.isKindOfDoorSensor()){
				return gd;
			}
			if (category.equals(DeviceHelper.ROUTING_ALARM_SENSOR.toString()) && gd.isKindOfWaterSensor()){
				return gd;
			}
			if (category.equals(DeviceHelper.HOME_SECURITY_SENSOR.toString()) && gd.isKindOfMotionSensor()){
				return gd;
			}
		}
		return null;
	}

	public Gadget getFirstDeviceByCat(String category, String cloud) {
		// A null or empty cloud falls back to the vendor-blind search; otherwise the gadget's
		// vendor must also equal cloud ignoring case, so "nest" matches a vendor of "NEST".
		if (!TextUtils.isEmpty(cloud)) {
			for (Gadget gd : getDeviceList()) {
				if (category.equals("Camera") && gd.isKindOfCamera() && gd.getVendor().equalsIgnoreCase(cloud)) {
					return gd;
				}
				if (category.equals("Thermostat") && gd.isKindOfThermostat() && gd.getVendor().equalsIgnoreCase(cloud)) {
					return gd;
				}
				if (category.equals("Smoke CO Alarm") && gd.isKindOfSmokeSensor() && gd.getVendor().equalsIgnoreCase(cloud)) {
					return gd;
				}
				if ((category.equals("Lamp") || category.equals(DeviceHelper.LIGHT_DIMMER_SWITCH.toString()) || category.equals("Bulb"))
						&& gd.isKindOfLight() && gd.getVendor().equalsIgnoreCase(cloud)) {
					return gd;
				}
				if (category.equals(DeviceHelper.SECURE_KEYPAD_DOOR_LOCK.toString()) && gd.isKindOfDoorLock() && gd.getVendor().equalsIgnoreCase(cloud)) {
					return gd;
				}
				if (category.equals(DeviceHelper.ROUTING_BINARY_SENSOR.toString()) && gd.isKindOfDoorSensor() && gd.getVendor().equalsIgnoreCase(cloud)) {
					return gd;
				}
				if (category.equals(DeviceHelper.ROUTING_ALARM_SENSOR.toString()) && gd.isKindOfWaterSensor() && gd.getVendor().equalsIgnoreCase(cloud)) {
					return gd;
				}
				if (category.equals(DeviceHelper.HOME_SECURITY_SENSOR.toString()) && gd.isKindOfMotionSensor() && gd.getVendor().equalsIgnoreCase(cloud)) {
					return gd;
				}
			}
			return null;
		} else {
			return getFirstDeviceByCat(category);
		}
	}

	/**
	 * Sorts the stored list in place by name, ignoring case. This also changes the order the
	 * category lookups scan, and so which gadget getFirstDeviceByCat returns.
	 */
	public void orderByName() {
		Collections.sort(getDeviceList(), new Comparator<Gadget>() {
			@Override
			public int compare(Gadget d1, Gadget d2) {
				return d1.getName().compareToIgnoreCase(d2.getName());
			}
		});
	}

	public void orderEachDevicePropertiesByName() {
		for (Gadget gadget : getDeviceList()) {
			if (gadget != null && gadget.mProperties != null) {
				// Reads the package-visible mProperties field directly and sorts it in place; null
				// entries and properties with a null name compare as equal to any other property.
				Collections.sort(gadget.mProperties, new Comparator<GadgetProperty>() {
					@Override
					public int compare(GadgetProperty o1, GadgetProperty o2) {
						if (o1 != null && o1.getName() != null && o2 != null && o2.getName() != null) {
							return o1.getName().compareToIgnoreCase(o2.getName());
						}
						return 0;
					}
				});
			}
		}
	}

	/**
	 * Stores the given list itself, not a copy; null is allowed, and getDeviceList later replaces
	 * it with an empty list.
	 */
	public void setDeviceList(final ArrayList<Gadget> newDeviceList) {
		this.mGadgetList = newDeviceList;
	}
}
