/*
 * Creates the control screen for a light bulb gadget by placing child control fragments into this
 * fragment's layout. newInstance stores the gadget id in the arguments, and onCreate builds the
 * shared action listener. onCreateView inflates the layout, binds views and then calls
 * fetchGadget. bindGadget adds a header, a status switch, colour buttons and, when vendor data
 * exists, an app link in one transaction, handing the listener to the switch and colour fragments.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.LightBulb.LightBulb;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.gadgets.controlfragments.FragmentHeader;
import com.cybemex.smarthome.ui.gadgets.controlfragments.LightBulbStatusFragment;
import com.cybemex.smarthome.ui.gadgets.controlfragments.LightBulb_ColorButtonFragment;
import com.cybemex.smarthome.ui.gadgets.controlfragments.LinkToAppFragment;

public class LightBulbFragment extends BaseGadgetFragment {
    private ActionCallback controlListener;

    /**
     * The id is kept in the arguments bundle under "gadget_id", so it survives the framework
     * recreating the fragment.
     */
    public static LightBulbFragment newInstance(int gadgetId) {
        LightBulbFragment fragment = new LightBulbFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("gadget_id", gadgetId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_light, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Runs after ButterKnife has bound the views, so they are ready for whatever the fetch
        // triggers.
        fetchGadget();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, which runs before onCreateView calls fetchGadget, so the listener
        // exists before it is passed to the child fragments.
        controlListener = new ActionCallback() {
            @Override
            public void onAction(String message) {
                // Only a gadget whose model is "Light Dimmer Switch", in any letter case, sends an
                // analytics event, under the label "aeon-lamp". Actions on other models send
                // nothing.
                if (gadget.getModel().equalsIgnoreCase("Light Dimmer Switch")) {
                    PicassoApp.getInstance().sendEventWithLabel("device-control", "aeon-lamp", message);
                }
            }
        };
    }

    @Override
    protected void bindGadget() {
        LightBulb lightGadget = LightBulb.buildLightBulbGadget(gadget);

        // Uses the host's fragment manager, so the added control fragments are not children of
        // this fragment.
        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();

        fragmentManager.add(R.id.control_header, FragmentHeader.newInstance(gadget.getId(), gadget.getName(), lightGadget.getIconResource(), lightGadget.getIconColor(), null));
        fragmentManager.add(R.id.light_control_switch, LightBulbStatusFragment.newInstance(gadget.getId(), controlListener));
        fragmentManager.add(R.id.light_control_color_parameters, LightBulb_ColorButtonFragment.newInstance(gadget.getId(), controlListener));
        // The app link needs both a vendor name and a package. It is created without a listener,
        // so taps on it are not reported through controlListener.
        if (lightGadget.getVendorName() != null && lightGadget.getVendorPackage() != null){
            fragmentManager.add(R.id.light_control_app_link, LinkToAppFragment.newInstanceWithoutInterface(lightGadget.getVendorName(), lightGadget.getVendorPackage()));
        }

        fragmentManager.commit();
    }
}
