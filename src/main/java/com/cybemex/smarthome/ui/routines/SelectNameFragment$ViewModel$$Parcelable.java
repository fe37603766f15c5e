/*
 * Carries SelectNameFragment.ViewModel through an Android Parcel for Parceler's wrap and unwrap.
 * write sends an identity number, then the trigger, days and time strings, then the action list as
 * a count followed by its strings, with -1 standing for a null list. read consumes the same
 * sequence in the same order, so the two must change together. An IdentityCollection maps identity
 * numbers to instances, so a model met twice in one parcel is written once and read back as the
 * same object.
 */
package com.cybemex.smarthome.ui.routines;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SelectNameFragment$ViewModel$$Parcelable implements Parcelable, ParcelWrapper<SelectNameFragment.ViewModel> {

    public static final Parcelable.Creator<SelectNameFragment$ViewModel$$Parcelable> CREATOR = new Parcelable.Creator<SelectNameFragment$ViewModel$$Parcelable>() {
        public SelectNameFragment$ViewModel$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel gets a fresh identity map, so identities are shared only within one
            // read.
            return new SelectNameFragment$ViewModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public SelectNameFragment$ViewModel$$Parcelable[] newArray(int size) {
            return new SelectNameFragment$ViewModel$$Parcelable[size];
        }
    };
    private SelectNameFragment.ViewModel viewModel;

    public SelectNameFragment$ViewModel$$Parcelable(SelectNameFragment.ViewModel model) {
        viewModel = model;
    }

    public static SelectNameFragment.ViewModel read(Parcel parcel, IdentityCollection identityMap) {
        ArrayList list;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved but still unfilled slot means the model is asked for again while it is
            // still being built, which cannot be satisfied, so reading stops.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SelectNameFragment.ViewModel) identityMap.get(identity);
        }
        int reservation = identityMap.reserve();
        SelectNameFragment.ViewModel model = new SelectNameFragment.ViewModel();
        identityMap.put(reservation, model);
        model.mDeviceTrigger = parcel.readString();
        model.mDays = parcel.readString();
        model.mTime = parcel.readString();
        int size = parcel.readInt();
        // A negative count is the null marker from write: a written -1 leaves mActionList null,
        // not empty.
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList(size);
            for (int index = 0; index < size; index++) {
                list.add(parcel.readString());
            }
        }
        model.mActionList = list;
        identityMap.put(identity, model);
        return model;
    }

    public static void write(SelectNameFragment.ViewModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the model is not yet in this map; otherwise only its identity is written, and
        // read returns the earlier instance.
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(model));
        parcel.writeString(model.mDeviceTrigger);
        parcel.writeString(model.mDays);
        parcel.writeString(model.mTime);
        if (model.mActionList == null) {
            parcel.writeInt(-1);
            return;
        }
        // For example, ["on", "off"] is written as 2, "on", "off".
        parcel.writeInt(model.mActionList.size());
        for (String action : model.mActionList) {
            parcel.writeString(action);
        }
    }

    public int describeContents() {
        return 0;
    }

    public SelectNameFragment.ViewModel getParcel() {
        return viewModel;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(viewModel, parcel, flags, new IdentityCollection());
    }
}
