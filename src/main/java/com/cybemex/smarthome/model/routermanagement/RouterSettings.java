/*
 * Turns a router reply, whose "response" object is keyed by flat configuration paths, into one
 * Settings object. Gson reads Settings through SettingsAdapter, which walks the keys in order and
 * matches each one, by exact name or by substring, to a branch. That branch decodes the value into
 * one of the small nested classes and either stores it in a field or appends it to a list or map.
 * For list entries the key itself is kept as a path, and host and smart device entries get an id
 * cut from the key's tail.
 */
package com.cybemex.smarthome.model.routermanagement;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.cybemex.smarthome.helpers.VersionUtils;
import com.cybemex.smarthome.model.routermanagement.responses.Response;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

public class RouterSettings extends Response {

  @Retention(RetentionPolicy.SOURCE)
  public @interface InterfaceType {

  }

  public static final String WIRELESS = "wireless";
  public static final String ETHERNET = "ethernet";
  public static final String LAN = "LAN";

  @SerializedName("response") public Settings data;

  // Maps the flat router key paths of the response onto the fields of Settings.
  static class SettingsAdapter extends TypeAdapter<Settings> {

    /**
     * The first branch whose test matches wins, so the order of the checks decides where a key
     * goes.
     */
    @Override public Settings read(final JsonReader in) throws IOException {
      // Every value below is decoded with this plain Gson instance into the matching nested class.
      final Gson gson = new Gson();
      final Settings settings = new Settings();
      // Offset where the host suffix starts: key "sys.hosts.host.7." gives "7.", and removing the
      // dots gives id "7".
      final int hostPosition = "sys.hosts.host.".length();
      // Same cut for smart devices: "rpc.smarthome.zwave.devices.12." gives id "12".
      final int smartDeviceStartPosition = "rpc.smarthome.zwave.devices.".length();
      in.beginObject();
      while (in.hasNext()) {
        if (in.peek() == JsonToken.NAME) {
          final String name = in.nextName();
          // Null values are consumed and skipped, so the fields for that key keep their defaults:
          // null objects and empty lists.
          if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            continue;
          }
          if (name.equals("uci.wireless.wifi-iface.@wl0.")) {
            settings.primarySSID = gson.fromJson(in, SSID.class);
          } else if (name.equals("uci.wireless.wifi-iface.@wl0_1.")) {
            settings.guestSSID = gson.fromJson(in, SSID.class);
          } else if (name.equals("uci.parental.general.")) {
            settings.parentalControlEnabled = gson.fromJson(in, Enable.class);
          } else if (name.equals("sys.hosts.")) {
            settings.connectedEntries = gson.fromJson(in, ConnectedEntries.class);
          } else if (name.contains("uci.parental.skip_site.") && name.contains(".mac.@")) {
            final BlockedValue value = gson.fromJson(in, BlockedValue.class);
            value.path = name;
            settings.blockedDevices.add(value);
            // Only the first matching key sets skipSite: it is the index between the prefix and the
            // next dot, e.g. "uci.parental.skip_site.3.mac.@0." gives "3".
            if (TextUtils.isEmpty(settings.skipSite)) {
              final int position = "uci.parental.skip_site.".length();
              settings.skipSite = name.substring(position, name.indexOf('.', position));
            }
          } else if (name.contains("uci.wireless.wifi-ap.@ap") && name.contains("acl_deny_list")) {
            final MacEntry value = gson.fromJson(in, MacEntry.class);
            if (!settings.blockedWifiMacAddresses.containsKey(value.macAddress.value)) {
              settings.blockedWifiMacAddresses.put(value.macAddress.value, value);
              value.paths = new ArrayList<>();
            }
            settings.blockedWifiMacAddresses.get(value.macAddress.value).paths.add(name);
          } else if (name.contains("sys.hosts.host.")) {
            settings.devices.add(gson.fromJson(in, Device.class));
            // The id is set on the element just appended.
            settings.devices.get(settings.devices.size() - 1).id =
                name.substring(hostPosition, name.length()).replace(".", "");
          } else if (name.contains("rpc.smarthome.zwave.devices.")) {
            settings.smartDevices.add(gson.fromJson(in, SmartDevice.class));
            settings.smartDevices.get(settings.smartDevices.size() - 1).id =
                name.substring(smartDeviceStartPosition, name.length()).replace(".", "");
          } else if (name.equals("uci.wireless.wifi-ap.@ap0.")) {
            settings.primaryWifiInfo = gson.fromJson(in, WifiInfo.class);
          } else if (name.equals("uci.wireless.wifi-ap.@ap1.")) {
            settings.guestWifiInfo = gson.fromJson(in, WifiInfo.class);
          } else if (name.contains("uci.parental.filterkeyword.")) {
            final BlockedValue value = gson.fromJson(in, BlockedValue.class);
            value.path = name;
            settings.blockedKeywords.add(value);
          } else if (name.contains("uci.parental.URLfilter.")) {
            final BlockedValue value = gson.fromJson(in, BlockedValue.class);
            value.path = name;
            settings.blockedWebsites.add(value);
          } else if (name.contains("uci.tod.host.")) {
            // Keys holding ".weekdays." carry a day value; other keys under the same host carry a
            // MAC with start and stop times.
            if (name.contains(".weekdays.")) {
              final BlockedValue value = gson.fromJson(in, BlockedValue.class);
              value.path = name;
              settings.blockedDays.add(value);
            } else {
              final BlockedByTimeValue value = gson.fromJson(in, BlockedByTimeValue.class);
              value.path = name;
              settings.blockedByTimeDevices.add(value);
            }
          } else if (name.contains("uci.clientdatausage.blocking.")) {
            final BlockedByDataValue value = gson.fromJson(in, BlockedByDataValue.class);
            value.path = name;
            settings.blockedByDataDevices.add(value);
          } else if (name.contains("rpc.network.datausage.@datausage.")) {
            settings.dataUsage = gson.fromJson(in, DataUsage.class);
          }
        } else {
          // A key that matches no branch leaves its value unread. The next pass then sees a value
          // token rather than a name, and skipValue discards it.
          in.skipValue();
        }
      }
      in.endObject();
      return settings;
    }

    @Override public void write(final JsonWriter out, final Settings value) throws IOException {
    }
  }

  /**
   * The lists and the map start empty, so callers can iterate them even when the reply has no
   * matching keys.
   */
  @JsonAdapter(SettingsAdapter.class) public static class Settings {

    public ConnectedEntries connectedEntries;
    public DataUsage dataUsage;

    public SSID primarySSID;
    public SSID guestSSID;

    public WifiInfo primaryWifiInfo;
    public WifiInfo guestWifiInfo;

    public Enable parentalControlEnabled;

    public ArrayList<BlockedValue> blockedDevices = new ArrayList<>();
    /**
     * Keyed by the MAC address text; each value collects every key that listed that MAC.
     */
    public HashMap<String, MacEntry> blockedWifiMacAddresses = new HashMap<>();
    public ArrayList<Device> devices = new ArrayList<>();
    public ArrayList<SmartDevice> smartDevices = new ArrayList<>();
    public ArrayList<BlockedValue> blockedKeywords = new ArrayList<>();
    public ArrayList<BlockedValue> blockedWebsites = new ArrayList<>();
    public ArrayList<BlockedValue> blockedDays = new ArrayList<>();

    public ArrayList<BlockedByTimeValue> blockedByTimeDevices = new ArrayList<>();
    public ArrayList<BlockedByDataValue> blockedByDataDevices = new ArrayList<>();

    /**
     * Index taken from the first skip-site key; it stays null until such a key is read.
     */
    public String skipSite;

    public Settings() {
    }
  }

  public class ConnectedEntries {
    @SerializedName("ActiveEthernetNumberOfEntries") public Entry activeEthernetEntries;
    @SerializedName("ActiveWirelessNumberOfEntries") public Entry activeWifiEntries;
    @SerializedName("HostNumberOfEntries") public Entry totalEntries;
  }

  public class Enable {
    @SerializedName("enable") public Entry enabled;
  }

  public class BlockedValue {
    /**
     * One class serves sites, keywords and day values: Gson fills it from whichever of "site",
     * "keyword" or "value" is present.
     */
    @SerializedName(value = "site", alternate = { "keyword", "value" }) public Entry value;
    /**
     * Full key the value was read from.
     */
    public String path;

    public BlockedValue() {
    }
  }

  public class MacEntry {
    @SerializedName("value") public Entry macAddress;
    /**
     * All acl_deny_list keys that listed this MAC.
     */
    public ArrayList<String> paths = new ArrayList<>();

    public MacEntry() {
    }
  }

  public class Device {
    @SerializedName("IPAddress") public Entry ipAddress;
    @SerializedName("HostName") public Entry hostName;
    @SerializedName("MACAddress") public Entry macAddress;
    @SerializedName("InterfaceType") public Entry interfaceType;
    @SerializedName("ConnectedTime") public Entry connectedTime;
    @SerializedName("FirewallZone") public Entry firewallZone;
    @SerializedName("State") public Entry state;
    /**
     * Taken from the key's suffix with its dots removed.
     */
    public String id;

    public Device() {
    }

    /**
     * True only when State is "1", the firewall zone is "LAN" in any letter case, and the
     * connected time is not "0". All three Entry fields must be present.
     */
    public boolean isConnected() {
      return state.value.equals("1") &&
          firewallZone.value.equalsIgnoreCase("LAN") &&
          !connectedTime.value.equalsIgnoreCase("0");
    }
  }

  public class SmartDevice {
    @SerializedName("name") public Entry name;
    @SerializedName("uuid") public Entry uuid;
    @SerializedName("onlineState") public Entry onlineState;
    public String id;

    public SmartDevice() {
    }
  }

  public class SSID {
    @SerializedName("ssid") public Entry SSID;
  }

  public class WifiInfo {
    @SerializedName("state") public Entry state;
    @SerializedName("wpa_psk_key") public Entry password;
  }

  public class BlockedByTimeValue {
    /**
     * Here the "id" field carries the MAC address.
     */
    @SerializedName("id") public Entry macAddress;
    @SerializedName("start_time") public Entry startTime;
    @SerializedName("stop_time") public Entry endTime;

    public String path;
  }

  public class BlockedByDataValue {
    @SerializedName("enabled") public Entry enabled;
    @SerializedName("mac") public Entry macAddress;
    @SerializedName("usage_limit") public Entry usageLimit;
    @SerializedName("device_type") public Entry deviceType;
    @SerializedName("total_usage") public Entry totalUsage;
    @SerializedName("usage_unit") public Entry unit;

    public String path;
  }

  public class DataUsage {
    @SerializedName("usage_units") public Entry units;
    @SerializedName("billing_cycle_enddate") public Entry endDate;
    @SerializedName("max_allowed") Entry maxUsageAllowed;
    @SerializedName("total_usage") Entry totalUsage;
    @SerializedName("router_usage") Entry routerUsage;
    @SerializedName("other_usage") Entry otherUsage;

    public DataUsage() {
    }

    public String getMaxUsage() {
      return VersionUtils.trimVersion(maxUsageAllowed.value);
    }

    /**
     * Returns 0 for an empty value or for "unknown" in any letter case; otherwise it parses the
     * trimmed text as a float.
     */
    public float getMaxUsageFloat() {
      return !TextUtils.isEmpty(maxUsageAllowed.value) &&
          !maxUsageAllowed.value.equalsIgnoreCase("unknown") ?
          Float.parseFloat(VersionUtils.trimVersion(maxUsageAllowed.value)) : 0;
    }


    public boolean isMaxUsageUnknown() {
      // False when the field is absent; when it is present, its value text must not be null.
      return maxUsageAllowed != null && maxUsageAllowed.value.equalsIgnoreCase("unknown");
    }

    public boolean isUsageUnlimited() {
      return maxUsageAllowed != null && maxUsageAllowed.value.equalsIgnoreCase("unlimited");
    }

    public String getOtherUsage() {
      return VersionUtils.trimVersion(otherUsage.value);
    }

    public float getOtherUsageFloat() {
      // There is no empty or "unknown" check here, so the trimmed text must be a number.
      return Float.parseFloat(VersionUtils.trimVersion(otherUsage.value));
    }

    public String getRouterUsage() {
      return VersionUtils.trimVersion(routerUsage.value);
    }

    public float getRouterUsageFloat() {
      return Float.parseFloat(VersionUtils.trimVersion(routerUsage.value));
    }

    public String getTotalUsage() {
      return VersionUtils.trimVersion(totalUsage.value);
    }
  }
}
