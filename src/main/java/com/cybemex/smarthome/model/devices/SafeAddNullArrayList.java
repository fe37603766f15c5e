package com.cybemex.smarthome.model.devices;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ArrayList whose addAll ignores a null collection.
 */
abstract class SafeAddNullArrayList<E> extends ArrayList<E> {
    @Override
    public boolean addAll(Collection<? extends E> collection) {
        // Returns false for null, the same result as adding an empty collection.
        return collection != null && super.addAll(collection);
    }
}
