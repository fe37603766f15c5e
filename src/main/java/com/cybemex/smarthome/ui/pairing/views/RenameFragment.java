/*
 * Lets the user rename the gadgets found during pairing, as one pairing step. setupContent takes
 * the gadget list and device type from the host and fills a RecyclerView through
 * DeviceRenameAdapter, which reports each edit back through onRename. next hands the list to the
 * host's onGadgetsChosen, logs an event if any name changed, and hides the keyboard. setupContent
 * must run after onCreateView, because it uses the bound RecyclerView.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.pairing.adapter.DeviceRenameAdapter;
import com.cybemex.smarthome.ui.pairing.base.BasePairingFragment;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;

import java.util.ArrayList;

import org.parceler.Parcels;

public class RenameFragment extends BasePairingFragment implements DeviceRenameAdapter.OnRenameListener {

    @BindView(R.id.pairing_device_list)
    RecyclerView mDeviceListRv;

    private boolean nameEdited;
    /**
     * Replaced on each setupContent; onRename edits its elements in place.
     */
    private ArrayList<Gadget> gadgets;

    /**
     * Kept for its window token, which next needs to hide the keyboard.
     */
    private View rootView;

    public static RenameFragment newInstance() {
        return new RenameFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.cybemex.smarthome.prod.release.R.layout.fragment_pairing_rename, container, false);
        // Stored in the inherited unbinder field.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick
    public void next() {
        if (nameEdited) {
            // Logged only if at least one rename happened since the last setupContent, labelled
            // with the first gadget's model.
            PicassoApp.getInstance().sendEventWithLabel("add-device", "edit-name", gadgets.get(0).getModel());
        }
        host.onGadgetsChosen(gadgets);
        // The keyboard is hidden after the hand-off, using the root view's window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    @Override
    public void onRename(Gadget gadget, String newName) {
        for (Gadget g : gadgets) {
            // Compares by reference, so only the exact instance the adapter passed is renamed, and
            // nameEdited is set only on a match.
            if (g == gadget) {
                g.setName(newName);
                nameEdited = true;
            }
        }
    }

    @Override
    public void setupContent(Bundle data) {
        // Reset so the edit-name event reflects only edits made in this round.
        nameEdited = false;
        gadgets = data.getParcelableArrayList("gadget_list");
        DeviceType deviceType = (DeviceType) Parcels.unwrap(data.getParcelable("device_type"));
        // A new adapter on each call replaces whatever list was shown before.
        DeviceRenameAdapter adapter = new DeviceRenameAdapter(gadgets, deviceType, this);
        mDeviceListRv.setAdapter(adapter);
        mDeviceListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Nothing to release; the host's back handling may still call this on the step.
     */
    @Override
    public void releaseResources() {

    }
}
