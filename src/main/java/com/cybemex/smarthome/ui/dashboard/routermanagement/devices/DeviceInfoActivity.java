/*
 * Shows one router-connected device, picked by the MAC address in the launching intent, and lets
 * the user rename it, fully block or unblock it, and set a daily time window and weekdays for a
 * scheduled block. onCreate requests the router settings with the activity as listener, and
 * onSettingsLoaded fills the name, IP and full-block checkbox from the device whose MAC matches.
 * Each write to the router goes through the settings event hub and, on success, requests the
 * settings again with true so the screen is rebuilt from the router's answer. The schedule fields
 * are set only from this screen's pickers, and every change resends the rule once all of them are
 * known.
 */
package com.cybemex.smarthome.ui.dashboard.routermanagement.devices;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.cybemex.smarthome.model.routermanagement.RouterSettings;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.commoncontrols.DoubleSeekBar;
import com.cybemex.smarthome.ui.dashboard.routermanagement.RouterSettingsCallbacks;
import com.cybemex.smarthome.helpers.DateFormatter;
import com.cybemex.smarthome.helpers.KeyboardUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DeviceInfoActivity extends BaseActivity implements RouterSettingsCallbacks.SettingsLoadedListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.router_device_info_image)
    ImageView mImage;
    @BindView(R.id.router_device_info_name)
    TextView mName;
    @BindView(R.id.router_device_info_ip)
    TextView mIp;
    @BindView(R.id.router_device_info_name_input)
    EditText mNameInput;
    @BindView(R.id.router_device_info_block_data_seekbar)
    DoubleSeekBar mBlockDataSeekBar;
    @BindView(R.id.router_device_info_block_data_max)
    TextView mBlockDataMax;
    @BindView(R.id.router_device_info_block_data_value)
    TextView mBlockDataValue;
    @BindView(R.id.router_device_info_block_data_min)
    TextView mBlockDataMin;

    @BindView(R.id.router_device_info_block)
    TextView mFullBlockText;
    @BindView(R.id.router_device_info_block_time)
    TextView mBlockTimeText;
    @BindView(R.id.router_device_info_block_data)
    TextView mBlockDataText;
    @BindView(R.id.router_device_info_block_cb)
    CheckBox mFullBlockCB;
    @BindView(R.id.router_device_info_block_time_cb)
    CheckBox mBlockTimeCB;
    @BindView(R.id.router_device_info_block_data_cb)
    CheckBox mBlockDataCB;

    @BindView(R.id.router_device_info_block_time_layout)
    View mBlockTimeView;
    @BindView(R.id.router_device_info_block_data_layout)
    View mBlockDataView;

    @BindView(R.id.router_device_info_block_time_from_image)
    View mBlockTimeFromImage;
    @BindView(R.id.router_device_info_block_time_until_image)
    View mBlockTimeUntilImage;
    @BindView(R.id.router_device_info_block_time_days_image)
    View mBlockTimeDaysImage;
    @BindView(R.id.router_device_info_block_time_from_text)
    TextView mBlockTimeFromText;
    @BindView(R.id.router_device_info_block_time_until_text)
    TextView mBlockTimeUntilText;
    @BindView(R.id.router_device_info_block_time_days_text)
    TextView mBlockTimeDaysText;

    /**
     * MAC from the "mac" intent extra; it is matched against each device and each blocked entry on
     * every load, and is the address sent when blocking or adding a schedule rule.
     */
    private String macAddress;
    /**
     * Name from the "name" intent extra, used only as the analytics label for block and unblock
     * events; the name on screen comes from the router's settings instead.
     */
    private String deviceName;
    /**
     * Device whose MAC matched on the latest load; it stays null until a load finds it, and
     * renaming is refused while it is null because its id is what setHostName receives.
     */
    private RouterSettings.Device selectedDevice;
    /**
     * Blocked-list entry for this MAC from the latest load, or null when the device is not fully
     * blocked; unblocking removes the paths it holds.
     */
    private RouterSettings.MacEntry blockedEntry;

    /**
     * Refilled on each load from the data-usage settings: the router's maximum usage, or 1000.0
     * when usage is unlimited; dataUnits holds the matching units string.
     */
    private double dataLimit;
    private String dataUnits;

    /**
     * Start and end of the scheduled block, each built from the picker as today's date with the
     * chosen hour and minute; only hour and minute are read afterwards.
     */
    private Calendar blockFromTime;
    private Calendar blockUntilTime;
    /**
     * Short day labels taken from the days_short array; the whole list is replaced when the days
     * dialog is confirmed with at least one day checked.
     */
    private ArrayList<String> blockDays;


    /**
     * onSettingsLoaded detaches this listener before setting the checked state and attaches a
     * fresh one after, so only user taps reach the router. Checking blocks the MAC; unchecking
     * removes the entries held in blockedEntry. Success and failure both reload settings with
     * true, so after a failed call the box shows the router's real state again.
     */
    private CompoundButton.OnCheckedChangeListener createBlockToggleListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    settings.getEventHub().blockDevice(macAddress, new ResultCallback() {
                        @Override
                        protected void onStart() {
                            // The progress message and analytics event are issued when the request
                            // starts, so the event is logged whether or not the block succeeds.
                            showProgressMessage(R.string.router_syncing);
                            PicassoApp.getInstance().sendEventWithLabel("connected-devices", "blocked-device", deviceName);
                        }

                        @Override
                        protected void onSuccess(Object response) {
                            settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback(DeviceInfoActivity.this, DeviceInfoActivity.this));
                        }

                        @Override
                        protected void onFailure(String message) {
                            settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback(DeviceInfoActivity.this, DeviceInfoActivity.this));
                            Toast.makeText(DeviceInfoActivity.this, R.string.router_device_info_block_add_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Uses the entry recorded by the last load; a load shows the box checked only
                    // when that entry was found.
                    settings.getEventHub().removeEntries(blockedEntry.paths, new ResultCallback() {
                        @Override
                        protected void onStart() {
                            showProgressMessage(R.string.router_syncing);
                            PicassoApp.getInstance().sendEventWithLabel("connected-devices", "unblocked-device", deviceName);
                        }

                        @Override
                        protected void onSuccess(Object response) {
                            settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback(DeviceInfoActivity.this, DeviceInfoActivity.this));
                        }

                        @Override
                        protected void onFailure(String message) {
                            settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback(DeviceInfoActivity.this, DeviceInfoActivity.this));
                            Toast.makeText(DeviceInfoActivity.this, R.string.router_device_info_block_delete_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void handleFailure() {
                            // Only the unblock branch handles a lost connection: it reloads the
                            // settings and shows the no-connection dialog.
                            settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback(DeviceInfoActivity.this, DeviceInfoActivity.this));
                            showNoConnectionDialog(DeviceInfoActivity.this);
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onSettingsLoaded(RouterSettings routerSettings) {
        // Unlimited usage gets the fixed ceiling of 1000.0; otherwise the router's maximum usage
        // as a float is stored.
        dataLimit = routerSettings.data.dataUsage.isUsageUnlimited() ? 1000.0 : routerSettings.data.dataUsage.getMaxUsageFloat();
        dataUnits = routerSettings.data.dataUsage.units.value;

        // Stops at the first device whose MAC is exactly equal (case-sensitive); when none
        // matches, selectedDevice and the views keep whatever they held before.
        for (RouterSettings.Device device : routerSettings.data.devices) {
            if (device.macAddress.value.equals(macAddress)) {
                selectedDevice = device;

                // An empty host name falls back to the MAC, so a device with host name "" shows
                // its address as its name.
                mName.setText(TextUtils.isEmpty(device.hostName.value) ? device.macAddress.value : device.hostName.value);
                // The IP line is hidden when the router reports no address, though its text is
                // still formatted.
                mIp.setVisibility(TextUtils.isEmpty(device.ipAddress.value) ? View.GONE : View.VISIBLE);
                mIp.setText(getString(R.string.router_device_info_ip, device.ipAddress.value));

                // Reset before the search so a device unblocked since the last load reads as not
                // blocked.
                blockedEntry = null;
                for (String mac : routerSettings.data.blockedWifiMacAddresses.keySet()) {
                    if (mac.equals(macAddress)) {
                        blockedEntry = routerSettings.data.blockedWifiMacAddresses.get(mac);
                        break;
                    }
                }

                // Without detaching first, the setChecked calls below would fire a block or
                // unblock request back to the router.
                mFullBlockCB.setOnCheckedChangeListener(null);
                if (blockedEntry != null) {
                    // A bold header style marks a blocked device; the plain body style marks one
                    // that is not.
                    mFullBlockText.setTextAppearance(DeviceInfoActivity.this, R.style.text_header_bold);
                    mFullBlockCB.setChecked(true);
                } else {
                    mFullBlockText.setTextAppearance(DeviceInfoActivity.this, R.style.text_body);
                    mFullBlockCB.setChecked(false);
                }
                mFullBlockCB.setOnCheckedChangeListener(createBlockToggleListener());
                break; //found device, no need to continue looping
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_device_info);
        ButterKnife.bind(this);
        setupToolbar(mToolbar, R.string.router_device_info_title, true);

        // Tints the device image's background with the sky colour through the support-library
        // compat helpers.
        android.support.v4.graphics.drawable.DrawableCompat.setTint(mImage.getBackground(), android.support.v4.app.ActivityCompat.getColor(this, R.color.sky));

        // Both extras are read before the first settings request, since onSettingsLoaded matches
        // on macAddress.
        macAddress = getIntent().getStringExtra("mac");
        deviceName = getIntent().getStringExtra("name");
        // Passes false here, while every reload after a write passes true.
        settings.getEventHub().getSettings(false, RouterSettingsCallbacks.createSettingsCallback(this, this));
    }

    /**
     * Both callers pass true, so the edit button and the Done key toggle between label and input.
     * With the label visible it opens the input holding the current name, cursor at the end. With
     * the input visible and its text different from the label, a name that is blank after trimming
     * is rejected and the input stays open; otherwise the trimmed name is sent with
     * selectedDevice's id. Unchanged text just closes the input.
     */
    private void setNameEditing(boolean isEditing) {
        if (mName.getVisibility() == View.VISIBLE) {
            //start editing
            mNameInput.setText(mName.getText());
            mNameInput.setSelection(mName.getText().length());

            mName.setVisibility(View.GONE);
            mNameInput.setVisibility(View.VISIBLE);

            KeyboardUtils.setInputFocus(mNameInput, isEditing);
            KeyboardUtils.setKeyboardVisible(isEditing, this, mNameInput);
        } else {
            // Example: label "Laptop" and input "Laptop " differ, so "Laptop" is sent; input "   "
            // trims to empty and is rejected with a toast.
            if (!mNameInput.getText().toString().equals(mName.getText().toString()) && isEditing) {
                if (mNameInput.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, R.string.router_device_info_name_empty, Toast.LENGTH_SHORT).show();
                } else if (selectedDevice == null) {
                    // No load has found this MAC, so there is no device to rename; the input stays
                    // open as for a blank name.
                    Toast.makeText(this, R.string.router_device_info_name_failed, Toast.LENGTH_SHORT).show();
                } else {
                    settings.getEventHub().setHostName(selectedDevice.id, mNameInput.getText().toString().trim(), new ResultCallback<Void>() {
                        // Label text before the request, kept so a failed rename can put it back.
                        private String previousName;

                        @Override
                        protected void onStart() {
                            previousName = mName.getText().toString().trim();
                            // The label shows the typed text and the input closes as soon as the
                            // request starts; on success the router's own value arrives through
                            // the reload.
                            mName.setText(mNameInput.getText());
                            mNameInput.setVisibility(View.GONE);
                            mName.setVisibility(View.VISIBLE);

                            KeyboardUtils.setInputFocus(mNameInput, false);
                            KeyboardUtils.setKeyboardVisible(false, DeviceInfoActivity.this, mNameInput);
                        }

                        @Override
                        protected void onFailure(String message) {
                            // A rejected rename restores the old label and leaves the settings
                            // untouched.
                            mName.setText(previousName);
                            Toast.makeText(DeviceInfoActivity.this, R.string.router_device_info_name_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onSuccess(Void response) {
                            settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback(DeviceInfoActivity.this, DeviceInfoActivity.this));
                        }

                        @Override
                        protected void handleFailure() {
                            // A lost connection restores the old name too, but shows the
                            // no-connection dialog instead of a toast.
                            mName.setText(previousName);
                            showNoConnectionDialog(DeviceInfoActivity.this);
                        }
                    });
                }
            } else {
                mNameInput.setVisibility(View.GONE);
                mName.setVisibility(View.VISIBLE);

                KeyboardUtils.setInputFocus(mNameInput, isEditing);
                KeyboardUtils.setKeyboardVisible(isEditing, this, mNameInput);
            }

        }
    }

    /**
     * With the time checkbox off, every row shows its icon and hint, whatever values are stored.
     * With it on, each stored value hides its row's icon and replaces the hint; a null value
     * leaves that row as it was.
     */
    private void refreshBlockTimeAndDays() {
        if (!mBlockTimeCB.isChecked()) {
            mBlockTimeFromImage.setVisibility(View.VISIBLE);
            mBlockTimeUntilImage.setVisibility(View.VISIBLE);
            mBlockTimeDaysImage.setVisibility(View.VISIBLE);

            mBlockTimeFromText.setText(R.string.router_device_info_block_time_from_hint);
            mBlockTimeUntilText.setText(R.string.router_device_info_block_time_until_hint);
            mBlockTimeDaysText.setText(R.string.router_device_info_block_time_days_hint);
        } else {
            if (blockFromTime != null) {
                mBlockTimeFromImage.setVisibility(View.GONE);
                // Shown on a 12-hour clock from Calendar.HOUR plus DateFormatter's am/pm marker,
                // whereas syncBlockSchedule sends HOUR_OF_DAY; 18:05 is shown from hour 6, minute
                // 5 and the pm marker.
                mBlockTimeFromText.setText(getString(R.string.router_device_info_block_time_value_ampm, blockFromTime.get(Calendar
                        .HOUR), blockFromTime.get(Calendar.MINUTE), DateFormatter.getAmPm(blockFromTime)));
            }
            if (blockUntilTime != null) {
                mBlockTimeUntilImage.setVisibility(View.GONE);
                mBlockTimeUntilText.setText(getString(R.string.router_device_info_block_time_value_ampm, blockUntilTime.get
                        (Calendar.HOUR), blockUntilTime.get(Calendar.MINUTE), DateFormatter.getAmPm(blockUntilTime)));
            }
            if (blockDays != null && !blockDays.isEmpty()) {
                // Removes from a copy of days_short every label not in blockDays, so the text
                // follows the array's order, not the order days were picked: if the array ran Mon
                // to Sun and blockDays were [Fri, Mon], the text would be "Mon - Fri".
                String[] shortArray = getResources().getStringArray(R.array.days_short);
                List<String> shortList = new ArrayList<>(Arrays.asList(shortArray));
                for (String day : shortArray) {
                    boolean selected = false;
                    for (String activeDay : blockDays) {
                        if (day.equals(activeDay)) {
                            selected = true;
                            break;
                        }
                    }

                    if (!selected) {
                        shortList.remove(day);
                    }
                }

                mBlockTimeDaysImage.setVisibility(View.GONE);
                // Separator goes between labels only, never before the first.
                StringBuilder stringBuilder = new StringBuilder("");
                for (int i = 0; i < shortList.size(); i++) {
                    if (i != 0) stringBuilder.append(" - ");
                    stringBuilder.append(shortList.get(i));
                }
                mBlockTimeDaysText.setText(stringBuilder.toString());
            }
        }
    }

    /**
     * Returns without a request until start, end and at least one day are all set. Both times are
     * formatted from HOUR_OF_DAY and MINUTE, so a 9:30 pm start is sent from hour 21, minute 30.
     * Success reloads the settings; failure shows a toast or the no-connection dialog without
     * reloading.
     */
    private void syncBlockSchedule() {
        if (blockFromTime == null || blockUntilTime == null || blockDays == null || blockDays.isEmpty()) {
            return;
        }

        String fromMs = getString(R.string.router_device_info_block_time_value, blockFromTime.get(Calendar
                .HOUR_OF_DAY), blockFromTime.get(Calendar.MINUTE));
        String untilMs = getString(R.string.router_device_info_block_time_value, blockUntilTime.get
                (Calendar.HOUR_OF_DAY), blockUntilTime.get(Calendar.MINUTE));

        settings.getEventHub().addTimeOfDayRule(macAddress, fromMs, untilMs, blockDays, new ResultCallback<Void>() {
            @Override
            protected void onStart() {
                showProgressMessage(R.string.router_syncing);
            }

            @Override
            protected void onFailure(String message) {
                Toast.makeText(DeviceInfoActivity.this, R.string.router_device_info_block_add_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(Void response) {
                settings.getEventHub().getSettings(true, RouterSettingsCallbacks.createSettingsCallback(DeviceInfoActivity.this, DeviceInfoActivity.this));
            }

            @Override
            protected void handleFailure() {
                showNoConnectionDialog(DeviceInfoActivity.this);
            }
        });
    }

    @OnEditorAction
    public boolean onEnterPressed(EditText v, int actionId) {
        // Done on the name input commits through setNameEditing(true), then hides the keyboard in
        // every case, even when the name was rejected and the input stays open. Returning true
        // consumes the action; any other action returns false so default handling goes on.
        if (v == mNameInput && actionId == EditorInfo.IME_ACTION_DONE) {
            setNameEditing(true);

            KeyboardUtils.setInputFocus(mNameInput, false);
            KeyboardUtils.setKeyboardVisible(false, this, mNameInput);
            return true;
        }
        return false;
    }

    @OnClick
    protected void onEditNameClick() {
        // First tap opens the name input; a second tap commits or closes it, as the Done key does.
        setNameEditing(true);
    }

    @OnClick
    protected void onSetDaysClicked() {
        // A row is pre-checked when a stored short label is contained in the full name at the same
        // index, so both arrays need at least seven entries in matching order.
        boolean[] selection = new boolean[7];
        String[] longDays = getResources().getStringArray(R.array.days_full);
        final String[] shortDays = getResources().getStringArray(R.array.days_short);
        if (blockDays != null && !blockDays.isEmpty()) {
            for (int i = 0; i < 7; i++) {
                for (String tag : blockDays) {
                    if (longDays[i].contains(tag)) {
                        selection[i] = true;
                        break;
                    }
                }
            }
        }

        // Starts with the pre-checked days; checking adds a day and unchecking removes it.
        final ArrayList<String> selectedDays = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (selection[i]) {
                selectedDays.add(shortDays[i]);
            }
        }

        // Not cancelable, so only Cancel, which discards the list, or OK closes it. OK with days
        // checked replaces blockDays with the short labels, pre-checked ones first and then in tap
        // order, then redraws and syncs.
        new AlertDialog.Builder(this)
                .setMultiChoiceItems(longDays, selection, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        String currDay = shortDays[which];
                        if (isChecked) {
                            selectedDays.add(currDay);
                        } else {
                            // remove(Object) drops the first equal label; a row can be unchecked
                            // only if it was checked, so its label is in the list.
                            selectedDays.remove(currDay);
                        }
                    }
                })
                .setNegativeButton(R.string.b_cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming with no day checked leaves blockDays unchanged.
                        if (!selectedDays.isEmpty()) {
                            blockDays = selectedDays;
                            refreshBlockTimeAndDays();
                            syncBlockSchedule();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    @OnClick
    protected void onSetTimeClicked(final View view) {
        // Opens a 12-hour picker starting at the current time; the clicked view's id decides
        // whether the result becomes blockFromTime or blockUntilTime.
        Calendar mCurrentTime = Calendar.getInstance();
        TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Any other id stores nothing but still redraws and syncs; syncing sends only when
                // both times and the days are set.
                if (view.getId() == R.id.router_device_info_block_time_from_set) {
                    blockFromTime = Calendar.getInstance();
                    blockFromTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    blockFromTime.set(Calendar.MINUTE, selectedMinute);
                } else if (view.getId() == R.id.router_device_info_block_time_until_set) {
                    blockUntilTime = Calendar.getInstance();
                    blockUntilTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    blockUntilTime.set(Calendar.MINUTE, selectedMinute);
                }

                refreshBlockTimeAndDays();
                syncBlockSchedule();
            }
        }, mCurrentTime.get(Calendar.HOUR_OF_DAY), mCurrentTime.get(Calendar.MINUTE), false);
        mTimePicker.show();
    }

}
