/*
 * Lets the user pick which kind of routine to create (event, on-demand or time) and starts the
 * matching screen for a result. On create it binds views, sets up the toolbar and loads the device
 * list in the background. It sorts the gadgets into those with trigger properties and those with
 * action properties, and keeps only the canCreateEvent flag, which gates the event option. All
 * three launches share request code 10, and a RESULT_OK on that code also closes this chooser.
 */
package com.cybemex.smarthome.ui.routines;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.routines.eventroutine.EventRoutineActivity;
import com.cybemex.smarthome.ui.routines.ondemandroutine.OnDemandRoutineActivity;
import com.cybemex.smarthome.ui.routines.timeroutine.TimeRoutineActivity;

import java.util.LinkedList;

public class CreateRoutineActivity extends BaseActivity {

    /**
     * False until a device load succeeds with at least one trigger gadget and one action gadget;
     * only onCreateEventRoutine reads it.
     */
    private boolean canCreateEvent;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Asks the inherited settings object for devices; the callback sets canCreateEvent, not this
     * method, so the flag stays false until a successful reply arrives.
     */
    private void loadDevices() {
        mToolbar.setTitle(R.string.routines_title);
        settings.loadDevices(false, new ResultCallback<Devices>() {
            @Override
            protected void onSuccess(Devices data) {
                LinkedList<CommonGadget> triggers = new LinkedList<>();
                LinkedList<CommonGadget> actions = new LinkedList<>();
                if (data != null) {
                    for (Gadget gadget : data.getDeviceList()) {
                        // A gadget that cannot be wrapped comes back null and goes into neither
                        // list; one wrapped gadget can go into both.
                        CommonGadget gad = CommonGadget.buildGadget(gadget);
                        if (gad != null && gad.getTriggerProperties() != null && !gad.getTriggerProperties().isEmpty()) {
                            triggers.add(gad);
                        }
                        if (gad != null && gad.getActionProperties() != null && !gad.getActionProperties().isEmpty()) {
                            actions.add(gad);
                        }
                    }
                }

                // a lone action device cannot also serve as its own trigger
                if (actions.size() == 1) {
                    // For example, actions [lamp] and triggers [lamp, sensor] leave triggers
                    // [sensor] and event creation is allowed; with triggers [lamp] only, the list
                    // empties and it is refused.
                    triggers.remove(actions.get(0));
                }
                canCreateEvent = !triggers.isEmpty() && !actions.isEmpty();
            }

            @Override
            protected void onFailure(String error) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child screen is started with code 10, so success from any of them ends this
        // chooser too; all other results go to the base class.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            // this is the final result return so we need to quit.
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routine_create_chooser);
        ButterKnife.bind(this);
        setupToolbar(mToolbar, R.string.routines_title, true);
        loadDevices();
    }

    @OnClick
    protected void onCreateEventRoutine() {
        if (canCreateEvent) {
            startActivityForResult(new Intent(this, EventRoutineActivity.class), 10);
        } else {
            Toast.makeText(this, R.string.routines_event_cant_create, Toast.LENGTH_LONG).show();
        }
    }

    @OnClick
    protected void onCreateOnDemandRoutine() {
        startActivityForResult(new Intent(this, OnDemandRoutineActivity.class), 10);
    }

    @OnClick
    protected void onCreateTimeRoutine() {
        startActivityForResult(new Intent(this, TimeRoutineActivity.class), 10);
    }
}
