package com.cybemex.smarthome.ui.pairing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cybemex.smarthome.model.devices.RadioProtocol;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper around DeviceType. One IdentityCollection per write or read lets an instance
 * that occurs more than once be sent once and then referred to by its key.
 */
public class DeviceType$$Parcelable
    implements Parcelable, ParcelWrapper<DeviceType> {
  private DeviceType deviceType;
  public static final Parcelable.Creator<DeviceType$$Parcelable> CREATOR = new Parcelable.Creator<DeviceType$$Parcelable>() {
    @Override
    public DeviceType$$Parcelable createFromParcel(Parcel parcel) {
      return new DeviceType$$Parcelable(DeviceType$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public DeviceType$$Parcelable[] newArray(int size) {
      return new DeviceType$$Parcelable[size];
    }
  };

  public DeviceType$$Parcelable(DeviceType deviceType) {
    this.deviceType = deviceType;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    DeviceType$$Parcelable.write(this.deviceType, parcel, flags, new IdentityCollection());
  }

  /**
   * An instance already in identityMap writes its existing key. A new one is registered first, and
   * its new key is written, followed by its name, model, protocol and category.
   */
  public static void write(DeviceType deviceType, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(deviceType);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(deviceType));
      parcel.writeString(deviceType.getName());
      parcel.writeString(deviceType.getModel());
      parcel.writeSerializable(deviceType.getRadioProtocol());
      parcel.writeSerializable(deviceType.getCategory());
    }
  }

  /**
   * A key seen before returns the same instance. A reserved key means that instance is still being
   * built, so the loop is reported instead of recursing. A new key gets a DeviceType built from the
   * fields that follow it, stored under both the reserved key and the key that was read.
   */
  public static DeviceType read(Parcel parcel, IdentityCollection identityMap) {
    int configuration = parcel.readInt();
    int uuid = configuration;
    DeviceType deviceType;
    if (identityMap.containsKey(uuid)) {
      if (identityMap.isReserved(uuid)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      deviceType = (DeviceType) identityMap.get(uuid);
    } else {
      int currentUuid = identityMap.reserve();
      deviceType = new DeviceType(parcel.readString(), parcel.readString(),
          (RadioProtocol) parcel.readSerializable(), (DeviceType.Category) parcel.readSerializable());
      identityMap.put(currentUuid, deviceType);
      identityMap.put(uuid, deviceType);
    }
    return deviceType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public DeviceType getParcel() {
    return this.deviceType;
  }
}
