/*
 * List type that holds only gadget properties.
 */
package com.cybemex.smarthome.model.devices;

import java.util.List;

/**
 * An ArrayList to restrict Gadget Properties
 */
public class GadgetPropertyList extends SafeAddNullArrayList<GadgetProperty> {

    public GadgetPropertyList() {}

    /**
     * A null argument leaves the list empty, because addAll ignores null.
     */
    public GadgetPropertyList(List<GadgetProperty> properties){
        super.addAll(properties);
    }
}
