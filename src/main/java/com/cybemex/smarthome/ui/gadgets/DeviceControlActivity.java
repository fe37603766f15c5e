/*
 * Shows the control screen for one gadget whose id arrives in the intent extra "gadget_id".
 * onCreate fetches the gadget through settings, and the load callback stores it and calls
 * populateControls, which picks a type-specific fragment and, if the gadget is not reported
 * online, shows an offline banner and blocks touches. Pull-to-refresh refetches through the same
 * load callback. The trash menu item opens a removal dialog: Z-Wave gadgets go through a
 * ResetHelper exclusion that reports back through onExclusionResult, and other gadgets are removed
 * directly through settings. onStart and onStop bracket a time-spent analytics event.
 */
package com.cybemex.smarthome.ui.gadgets;

import timber.log.Timber;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cybemex.smarthome.helpers.ViewAnimationUtils;
import com.cybemex.smarthome.model.devices.Common.CommonGadget;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.devices.RadioProtocol;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;

public class DeviceControlActivity extends BaseActivity implements BaseGadgetFragment.StatusListener,
        ResetHelper.ExclusionListener {
    /**
     * Id read from the intent, where 0 means none was supplied and onCreate finishes the activity.
     * The refresh listener reuses it for every refetch.
     */
    private int gadgetId;
    /**
     * Latest gadget delivered by the load callback. It is null until the first fetch succeeds,
     * which is why onStop checks it before logging.
     */
    private Gadget gadget;

    /**
     * Used only as the parent for inflating the remove dialog's layout, with attach set to false,
     * so its layout params resolve without adding the view here.
     */
    @BindView(R.id.control_root_layout)
    ViewGroup mRootLayout;
    @BindView(R.id.gadget_control_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Runs after each successful load, including refreshes. If the wrapped gadget's online status
     * is null or false, it reveals the offline banner and overlay, disables pull-to-refresh and
     * installs a touch listener that consumes every event, so the controls beneath cannot be used.
     * It then replaces the content container with the fragment chosen by the first matching kind
     * check. If no check matches, the empty transaction is still committed and the previous
     * fragment stays.
     */
    private void populateControls() {
        final CommonGadget commonGadget = CommonGadget.buildGadget(gadget);

        // Null and false both count as offline. A null wrapper skips the offline handling
        // entirely.
        if(commonGadget!=null&& (commonGadget.getIsOnlineStatus() == null || !commonGadget.getIsOnlineStatus())) {
            //do not enable control and do not refresh
            findViewById(R.id.control_offline_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.control_offline_overlay).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.control_offline_title)).setText(getString(R.string.notification_offline_title, gadget.getName()));
            ((ImageView) ButterKnife.findById(this, R.id.control_offline_chevron)).setColorFilter(ContextCompat.getColor(this, R.color.black));
            mSwipeRefresh.setEnabled(false);

            ButterKnife.findById(this, R.id.control_click_blocking_view).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning true consumes the touch, so it does not reach the views below the
                    // blocking view.
                    return true;
                }
            });
        }

        // The order of the checks matters: a gadget that matches more than one kind gets the
        // fragment of the first match.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // populate your fragment based on device type, whether it is camera or thermostat
        if (gadget.isKindOfCamera()) {
            transaction.replace(R.id.gadget_control_layout, CameraFragment.newInstance(gadget.getId()));
        }
        else if(gadget.isKindOfThermostat()) {
            transaction.replace(R.id.gadget_control_layout, ThermostatFragment.newInstance(gadget.getId()));
        }
        else if(gadget.isKindOfSmokeSensor()) {
            transaction.replace(R.id.gadget_control_layout, SmokeAlarmFragment.newInstance(gadget.getId()));
        }
        else if(gadget.isKindOfMotionSensor()) {
            transaction.replace(R.id.gadget_control_layout, MotionSensorFragment.newInstance(gadget.getId()));
        }
        else if(gadget.isKindOfDoorSensor()) {
            transaction.replace(R.id.gadget_control_layout, DoorSensorFragment.newInstance(gadget.getId()));
        }
        else if(gadget.isKindOfWaterSensor()) {
            transaction.replace(R.id.gadget_control_layout, FloodDetectorFragment.newInstance(gadget.getId()));
        }
        else if(gadget.isKindOfLight()) {
            transaction.replace(R.id.gadget_control_layout, LightBulbFragment.newInstance(gadget.getId()));
        }
        else if(gadget.isKindOfDoorLock()) {
            transaction.replace(R.id.gadget_control_layout, LockFragment.newInstance(gadget.getId()));
        }

        // State-loss tolerant commit, because this runs from an asynchronous fetch callback that
        // may arrive after the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Builds and shows the delete confirmation. Nothing is shown if the gadget cannot be wrapped
     * as a CommonGadget.
     */
    private void showRemoveDialog() {

        final CommonGadget commonGadget = CommonGadget.buildGadget(gadget);

        if(commonGadget!=null) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Z-Wave devices are excluded first. The helper reports back through
                    // onExclusionResult, which finishes the activity on success. Gadgets on other
                    // protocols are removed directly.
                    if (commonGadget.getRadioProtocol() == RadioProtocol.ZWAVE) {
                        // launch Exclusion
                        ResetHelper helper = new ResetHelper(DeviceControlActivity.this,
                                settings, DeviceControlActivity.this, gadget.getModel());
                        showProgressMessage(R.string.control_waiting_for_reset);

                        // wait for call back.
                        helper.start();
                    } else {
                        removeGadget();
                    }
                }
            };

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_remove_device, mRootLayout, false);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton(R.string.b_remove, listener)
                    .setNegativeButton(R.string.b_cancel, null).create();

            // The dialog is shown before its views are looked up, so that its content, including
            // the inflated custom view, is already installed.
            dialog.show();

            // The title uses the trimmed name, while the message below uses the untrimmed one.
            String name = getString(R.string.gadget_dialog_delete_title, gadget.getName().trim());
            TextView view1 = ButterKnife.findById(dialog, R.id.dialog_remove_device_title);
            view1.setText(name);

            String message = getString(R.string.gadget_dialog_delete_message, gadget.getName());
            TextView textView = ButterKnife.findById(dialog, R.id.dialog_delete_device_message);
            textView.setText(message);

            //show instructions for unpairing, if available
            if (commonGadget.getUnPairingInstructions() != 0) {
                // Reached only when the wrapper returns a non-zero string resource id. Both the
                // instruction title and the instruction text are made visible here.
                TextView instructionsText = ButterKnife.findById(dialog, R.id.delete_dialog_delete_instruction_title);
                instructionsText.setText(getString(R.string.gadget_dialog_delete_message_instructions));
                instructionsText.setVisibility(View.VISIBLE);

                instructionsText = ButterKnife.findById(dialog, R.id.delete_dialog_delete_instruction);
                // The int overload of setText treats the value as a string resource id.
                instructionsText.setText(commonGadget.getUnPairingInstructions());
                instructionsText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deletes through settings behind a progress message. The remove callback dismisses that
     * message and then either finishes the activity or reports the error.
     */
    private void removeGadget() {
        showProgressMessage(R.string.gadget_control_delete_dialog);
        settings.removeDevice(gadget, createRemoveCallback());
    }

    /**
     * Shared by the first load and every pull-to-refresh. Each handler returns early once the
     * activity is destroyed, so no views are touched after teardown. A successful but null result
     * closes the screen. Otherwise the analytics event is sent and the controls are rebuilt. A
     * failure stops the spinner and shows the message as a long toast.
     */
    private ResultCallback<Gadget> createLoadCallback() {
        return new ResultCallback<Gadget>() {
            @Override protected void onSuccess(Gadget result) {
                if (destroyed) return;

                mSwipeRefresh.setRefreshing(false);

                gadget = result;

                if (gadget == null) {
                    finish();
                } else {
                    PicassoApp.getInstance().sendEventWithLabel("dashboard", "open-control-page", gadget.getModel());
                    populateControls();
                }
            }

            @Override protected void onFailure(String message) {
                if(destroyed) return;

                mSwipeRefresh.setRefreshing(false);

                Toast.makeText(DeviceControlActivity.this, message, Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Handles three outcomes: success closes the screen, onFailure shows an error dialog naming
     * the gadget, and handleFailure shows the no-connection dialog. Each one first dismisses the
     * progress message started in removeGadget.
     */
    private ResultCallback<Void> createRemoveCallback() {
        return new ResultCallback<Void>() {
            @Override protected void onFailure(String message) {
                if (destroyed) return;

                dismissProgress();

                new AlertDialog.Builder(DeviceControlActivity.this)
                        .setCancelable(true)
                        .setMessage(getString(R.string.device_control_delete_error, gadget.getName()))
                        .show();
            }

            @Override protected void onSuccess(Void result) {
                if (destroyed) return;

                dismissProgress();
                finish();
            }

            @Override protected void handleFailure() {
                if(destroyed) return;

                dismissProgress();
                showNoConnectionDialog(DeviceControlActivity.this);
            }
        };
    }


    //--------------------------------------------------------------------------------------------//
    // BaseGadgetFragment.StatusListener
    //--------------------------------------------------------------------------------------------//
    @Override
    public void onStatusChanged(boolean refreshing) {
        // Fragments report through this listener, and the flag directly enables or disables the
        // pull-to-refresh gesture.
        mSwipeRefresh.setEnabled(refreshing);
    }

    @Override
    public void onScanComplete() {
        // unused
    }

    @Override
    public void onExclusionResult(boolean success) {
        // Both outcomes dismiss the progress message shown before the exclusion started. Only
        // success closes the screen, so after a failure the user stays here and can retry from the
        // menu.
        if(success) {
            // deletion succeeded
            dismissProgress();
            finish();
        }
        else {
            dismissProgress();
            Timber.i("Exclusion failed");
            Toast.makeText(this, "Exclusion took too long ...", Toast.LENGTH_SHORT).show();
        }
    }


    public SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Refetches with the first flag set to true, whereas the initial load in onCreate
                // passes false. Results go through a fresh load callback.
                settings.fetchGadget(gadgetId, true, false, createLoadCallback());
            }
        };
    }


    //--------------------------------------------------------------------------------------------//
    // Lifecycle
    //--------------------------------------------------------------------------------------------//
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gadget_control);
        ButterKnife.bind(this);
        setupToolbar((Toolbar) findViewById(R.id.toolbar), R.string.gadget_control_title, true);

        // 0 is the default when the extra is absent and is treated as having no gadget.
        gadgetId = getIntent().getIntExtra("gadget_id", 0);
        if (gadgetId != 0) {
            // Both arrow icons are created once here; collapseOfflineOverlay later swaps them into
            // the offline chevron.
            downArrowIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_down_black_28dp, getTheme());
            upArrowIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_drop_up_black_28dp, getTheme());

            // The initial fetch and later refreshes both deliver through createLoadCallback.
            settings.fetchGadget(gadgetId, false, false, createLoadCallback());
            mSwipeRefresh.setOnRefreshListener(createRefreshListener());
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gadgets, menu);
        Drawable trashIcon = VectorDrawableCompat.create(getResources(), R.drawable.ic_trash, null);
        // Replaces the icon of the first item in menu_gadgets with the vector trash drawable.
        menu.getItem(0).setIcon(trashIcon);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.gadgets_delete:
                // After showing the dialog, control still passes to super, so this method does not
                // itself report the item as consumed.
                showRemoveDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //------------Analytics------------------>
    private long openedAtMillis;
    @Override
    protected void onStart() {
        super.onStart();
        // Marks the start of the visible period that onStop measures for the time-spent event.
        openedAtMillis = System.currentTimeMillis();

    }
    @Override
    protected void onStop() {
        long closedAtMillis = System.currentTimeMillis();

        // Skipped until a gadget has loaded, because the event is labelled with its model. The
        // value is in milliseconds: opened at 10000 and stopped at 25500 sends 15500.
        if(PicassoApp.getInstance()!=null&&gadget!=null) {
            PicassoApp.getInstance().sendEventWithValue("device-control", "time-spent", gadget.getModel(), (closedAtMillis - openedAtMillis));
        }
        super.onStop();
    }



    //------------ Communicate Status Offline Layout---------------------->
    private Drawable downArrowIcon;
    private Drawable upArrowIcon;

    /**
     * Toggles the offline details. Visible content collapses and the chevron shows the down arrow;
     * hidden content expands and the chevron shows the up arrow. The black tint is set again after
     * either swap.
     */
    @OnClick(R.id.control_offline_header)
    public void collapseOfflineOverlay() {
        View offlineContent = findViewById(R.id.control_offline_content);
        if(offlineContent.getVisibility() == View.VISIBLE) { //collapse
            ViewAnimationUtils.collapse(offlineContent, true);
            ((ImageView) findViewById(R.id.control_offline_chevron)).setImageDrawable(downArrowIcon);
        }
        else { //expand
            ViewAnimationUtils.expand(offlineContent, true);
            ((ImageView) findViewById(R.id.control_offline_chevron)).setImageDrawable(upArrowIcon);
        }
        ((ImageView) findViewById(R.id.control_offline_chevron)).setColorFilter(ContextCompat.getColor(this, R.color.black));
    }



}
