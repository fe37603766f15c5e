/*
 * Creates the control screen for a thermostat by adding child control fragments into this
 * fragment's layout. The id travels through the arguments, and onCreateView binds views and then
 * calls fetchGadget. bindGadget builds a Thermostat from the gadget and adds, in one transaction,
 * a header, an HVAC selector and, depending on the gadget's state, lock, home/away and app-link
 * fragments. The field listener turns control actions into analytics events labelled by the
 * thermostat's model.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.Thermostat.Thermostat;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.gadgets.controlfragments.FragmentHeader;
import com.cybemex.smarthome.ui.gadgets.controlfragments.HomeAwayStatusFragment;
import com.cybemex.smarthome.ui.gadgets.controlfragments.LinkToAppFragment;
import com.cybemex.smarthome.ui.gadgets.controlfragments.OnToggleListener;
import com.cybemex.smarthome.ui.gadgets.controlfragments.ThermostatHvacFragment;
import com.cybemex.smarthome.ui.gadgets.controlfragments.Thermostat_lockFragment;

public class ThermostatFragment extends BaseGadgetFragment implements OnToggleListener {
    /**
     * Created as a field initializer, so it exists before any view or child fragment is made. It
     * reads gadget only when an action arrives.
     */
    private ActionCallback controlListener = new ActionCallback() {
        @Override
        public void onAction(String message) {
            // "Nest Thermostat" gives "nest-thermostat" and "Honeywell Thermostat" gives
            // "honeywell-thermostat". Any other model still sends the event, with an empty label.
            String label = "";
            if(gadget.getModel().equals("Nest Thermostat")) {
                label = "nest-thermostat";
            } else if (gadget.getModel().equals("Honeywell Thermostat")) {
                label = "honeywell-thermostat";
            }

            PicassoApp.getInstance().sendEventWithLabel("device-control", label, message);
        }

        @Override
        public String getLabel() {
            // Returns the raw model string, not the mapped analytics label.
            return gadget.getModel();
        }
    };

    public static ThermostatFragment newInstance(int gadgetId) {
        ThermostatFragment fragment = new ThermostatFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("gadget_id", gadgetId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thermostat, container, false);
        unbinder = ButterKnife.bind(this, view);
        fetchGadget();

        return view;
    }

    @Override
    public void onStateChanged(boolean hasControl) {
    }

    @Override
    protected void bindGadget() {
        Thermostat thermostat = Thermostat.buildThermostatGadget(gadget);

        // The child fragment manager ties the added fragments to this fragment's lifecycle.
        FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();

        fragmentManager.add(R.id.control_header, FragmentHeader.newInstance(gadget.getId(), gadget.getName(), thermostat.getIconResource(), thermostat.getIconColor(), null));
        // The lock fragment appears only while the thermostat is locked. It receives the id of the
        // gadget's "is_locked" property.
        if (thermostat.isLocked()) {
            int lockPropertyId = thermostat.getGadget().getProperty("is_locked").getId();
            fragmentManager.add(R.id.control_lock_status, Thermostat_lockFragment.newInstance(gadget.getId(), lockPropertyId));
        }
        // Home/away controls are shown only when the thermostat reports a home/away state.
        if (thermostat.getHomeAwayState() != null) {
            int homeAwayPropertyId = thermostat.getHomeAwayProperty().getId();
            fragmentManager.add(R.id.control_away_status, HomeAwayStatusFragment.newInstance(gadget.getId(), homeAwayPropertyId, controlListener));
        }
        // The HVAC selector is always added.
        fragmentManager.add(R.id.thermostat_hvac_selector, ThermostatHvacFragment.newInstance(gadget.getId(), controlListener));

        // The app link needs both a vendor name and a package. It gets the listener, so its use is
        // reported to analytics.
        if (thermostat.getVendorName() != null && thermostat.getVendorPackage() != null){
            fragmentManager.add(R.id.thermo_control_app_link, LinkToAppFragment.newInstance(thermostat.getVendorName(), thermostat.getVendorPackage(), controlListener));
        }

        fragmentManager.commit();
    }
}
