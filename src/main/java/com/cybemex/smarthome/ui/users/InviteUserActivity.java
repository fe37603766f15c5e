/*
 * Works in two modes chosen by the account_id extra. With no id (0), it loads the home's gadgets
 * as unselected rows. Saving then sends an invitation, and the invite callback goes on to save
 * permissions for the new account. With an id, enterEditMode fetches the account details and its
 * permissions in parallel. The permission reply sets the expiration and admin state and then loads
 * the gadgets with the allowed ones preselected; saving only updates permissions. The device rows,
 * the add-all button and the admin checkbox stay in step through allSelected, and each pending
 * request is kept in a field so onStop can cancel it.
 */
package com.cybemex.smarthome.ui.users;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindArray;
import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import retrofit2.Call;

import com.cybemex.smarthome.model.devices.Devices;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.model.invitation.InvitationRequest;
import com.cybemex.smarthome.model.permission.DevicePermission;
import com.cybemex.smarthome.model.permission.Permission;
import com.cybemex.smarthome.model.permission.PermissionUpdate;
import com.cybemex.smarthome.model.usermanagement.UserAccount;
import com.cybemex.smarthome.model.usermanagement.UserAccounts;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.commoncontrols.SquareToggleButton;
import com.cybemex.smarthome.helpers.DrawableTinter;
import com.cybemex.smarthome.helpers.KeyboardUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An activity to let a user add another user and set up permission of the new user at the same time.
 */
public class InviteUserActivity extends BaseActivity implements AllowDeviceAdapter.AllowDeviceListener {
    @BindView(R.id.invite_user_first_name_et)
    EditText mFirstNameEditText;
    @BindView(R.id.invite_user_email_et)
    EditText mEmailEditText;
    @BindView(R.id.invite_resend_layout)
    LinearLayout mResendInvitationLayout;
    @BindView(R.id.invite_user_gadget_list)
    RecyclerView mGadgetList;
    @BindView(R.id.invite_user_round_iv)
    SquareToggleButton mRoundImage;
    @BindView(R.id.invite_add_all_device_checkbox)
    ImageView mAddAllCheckbox;
    @BindView(R.id.invite_make_admin)
    CheckBox mMakeAdminCheckbox;
    @BindArray(R.array.add_user_limited_access)
    String[] mLimitedAccesses;
    @BindView(R.id.invite_time_limit_tv)
    TextView mTimeLimit;
    /**
     * Background the add-all button uses while not everything is selected; onSelectionChanged
     * mutates it before use.
     */
    @BindDrawable(R.drawable.round_background)
    Drawable mRoundBackground;
    @BindView(R.id.invite_save_changes_button)
    Button mInviteButton;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Read from the intent extras and 0 when absent. A non-zero accountId selects edit mode
     * throughout the class.
     */
    private long accountId, userId;
    /**
     * The account that an invite made, kept so that saving again after a failed permission save
     * retries that save instead of inviting again.
     */
    private UserAccount invitedAccount;
    /**
     * True only when the loaded permission reports EXPIRED; it affects nothing but the analytics
     * event in resendInvite.
     */
    private boolean invitationExpired;
    /**
     * Resource id from the extras, used as the background of the initial badge in edit mode.
     */
    private int userColor;
    /**
     * Null until a permission reply with a permission block arrives, so invite mode never sends
     * the admin-change event.
     */
    private Boolean wasAdmin;
    /**
     * Null means no end date. The date picker, the loaded validTo value and
     * removePermissionExpiration set it, and savePermissions sends it.
     */
    private Date expirationDate;

    /**
     * One row per loaded gadget, added in the same order as the adapter items; savePermissions
     * reads the selection from these rows, not from the adapter.
     */
    private final ArrayList<AllowDeviceAdapter.AllowedDevice> deviceRows = new ArrayList<>();
    private boolean allSelected = false;
    private AllowDeviceAdapter deviceAdapter;
    /**
     * Only the latest call of each kind is kept, and onStop cancels these.
     */
    private Call<PermissionUpdate> permissionLoadRequest, permissionSaveRequest;
    private Call<Devices> devicesRequest;
    private Call<UserAccounts> accountsRequest;
    private Call<UserAccount> inviteRequest;
    /**
     * While the admin box is checked, the add-all button does nothing, because admin mode keeps
     * every device selected.
     */
    private final View.OnClickListener addAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mMakeAdminCheckbox.isChecked()) {
                toggleSelectAll();
            }
        }
    };

    /**
     * onFailure is empty, so a failed gadget load leaves the list empty with no message.
     */
    private ResultCallback<List<Gadget>> createDevicesCallback(final List<DevicePermission> devicePermissions) {
        return new ResultCallback<List<Gadget>>() {
            @Override
            protected void onFailure(String errorMessage) {
            }

            @Override
            protected void onSuccess(List<Gadget> result) {
                // With no gadgets, the no-device text replaces the whole device section, including
                // the add-all row.
                if (result.size() == 0) {
                    ButterKnife.findById(InviteUserActivity.this, R.id.invite_no_device_tv).setVisibility(View.VISIBLE);
                    ButterKnife.findById(InviteUserActivity.this, R.id.invite_device_all_device_layout).setVisibility(View.GONE);
                } else {
                    if (devicePermissions != null) {
                        ArrayList<Long> allowedIDs = new ArrayList<>();

                        for (int i = 0; i < devicePermissions.size(); i++) {
                            allowedIDs.add(devicePermissions.get(i).getDeviceId());
                        }

                        // Counts are compared, not ids: 3 permitted devices and 3 gadgets mark
                        // add-all as selected. This call only changes allSelected and the button's
                        // look; it does not call the adapter's select-all.
                        if (allowedIDs.size() == result.size())
                            onSelectionChanged(true);

                        for (int i = 0; i < result.size(); i++) {
                            // A row starts selected when its gadget's long id appears among the
                            // permitted device ids.
                            AllowDeviceAdapter.AllowedDevice row = new AllowDeviceAdapter.AllowedDevice(result.get(i),
                                    allowedIDs.contains(result.get(i).getLongId()));
                            deviceRows.add(row);
                            deviceAdapter.addItem(row);
                        }
                    } else {
                        for (Gadget gadget : result) {
                            AllowDeviceAdapter.AllowedDevice row = new AllowDeviceAdapter.AllowedDevice(gadget, false);
                            deviceRows.add(row);
                            deviceAdapter.addItem(row);
                        }
                    }

                    mAddAllCheckbox.setVisibility(result.size() > 0 ? View.VISIBLE : View.GONE);
                    mGadgetList.setVisibility(result.size() > 0 ? View.VISIBLE : View.GONE);
                }
            }
        };
    }

    /**
     * Builds the permission from the current screen state and starts the save; the save callback
     * decides what happens next.
     */
    private void savePermissions(long accountId, long id) {
        final ArrayList<DevicePermission> devicePermissions = new ArrayList<>();
        final Permission devicePermissionList;
        if (mMakeAdminCheckbox.isChecked()) {
            // Admin sends the fixed levels 14, 9, 14 with an empty device list, so individual rows
            // are ignored.
            devicePermissionList = new Permission(14, 9, 14, devicePermissions);
        } else {
            // A non-admin save sends zeros plus one DevicePermission at level 14 for each selected
            // row; with no rows selected the list is empty.
            for (int i = 0; i < deviceRows.size(); i++) {
                if (deviceRows.get(i).isSelected()) {
                    devicePermissions.add(new DevicePermission(deviceRows.get(i).getGadget().getId(), 14));
                }
            }
            devicePermissionList = new Permission(0, 0, 0, devicePermissions);
        }

        // The event fires only in edit mode and only when the admin state changed from what was
        // loaded.
        if (wasAdmin != null && wasAdmin != mMakeAdminCheckbox.isChecked()) {
            PicassoApp.getInstance().sendEventWithLabel("users", "permissions-update",
                    mMakeAdminCheckbox.isChecked() ? "admin" : "non-admin");
        }

        // The first argument is always null here; expirationDate goes as it stands, so null sends
        // no end date.
        permissionSaveRequest = settings.updatePermission(null, expirationDate, accountId, id, devicePermissionList, createPermissionSaveCallback());
    }

    private ResultCallback<Void> createResendCallback() {
        return new ResultCallback<Void>() {
            @Override
            protected void onFailure(String errorMessage) {
                new AlertDialog.Builder(InviteUserActivity.this).setCancelable(true).setTitle(R.string.error_something_went_wrong)
                        .setMessage(R.string.invite_error_resending).setPositiveButton(R.string.ok, null).show();
            }

            @Override
            protected void onSuccess(Void result) {
                Toast.makeText(InviteUserActivity.this, R.string.invite_success_resending, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void handleFailure() {
                if (!destroyed) {
                    showNoConnectionDialog(InviteUserActivity.this);
                }
            }
        };
    }

    /**
     * ALL buttons change GUI by this function to bond select-all button and all
     * device checkboxes.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        deviceAdapter.setAllSelected(allSelected);
        // onSelectionChanged stores the same value again and updates the button's look.
        onSelectionChanged(allSelected);
    }


    /**
     * No delete request is sent here. Confirming returns result code 2 with the account id and
     * finishes.
     */
    private void showDeleteDialog() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.user_delete_dialog_content,
                mFirstNameEditText.getText().toString())).setTitle(getString(R.string.user_delete_dialog_title,
                mFirstNameEditText.getText().toString())).setPositiveButton(R.string.b_remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent result_intent = new Intent();
                result_intent.putExtra("account_id", accountId);
                setResult(2, result_intent);
                finish();
            }
        }).setNegativeButton(R.string.b_cancel, null).create().show();
    }

    /**
     * Name and email are shown but not editable. The account and permission requests run in
     * parallel, and only the permission reply goes on to load gadgets.
     */
    private void enterEditMode() {
        mFirstNameEditText.setEnabled(false);
        mEmailEditText.setEnabled(false);
        mRoundImage.setVisibility(View.VISIBLE);
        mInviteButton.setText(R.string.invitation_save_changes);

        accountsRequest = settings.findUserAccount(accountId, false, createAccountCallback());

        permissionLoadRequest = settings.loadHomeAccount(accountId, createPermissionCallback());

    }

    /**
     * The {@link ResultCallback} used after a request to view a user's account settings.
     *
     * @return An instance of the {@link ResultCallback} for this request.
     */
    private ResultCallback<UserAccount> createAccountCallback() {
        return new ResultCallback<UserAccount>() {

            @Override
            protected void onSuccess(UserAccount result) {
                mFirstNameEditText.setText(result.getFirstName());
                mEmailEditText.setText(result.getEmail());
                // The badge shows the upper-cased first character of the first name: a name
                // starting with "m" shows "M".
                mRoundImage.setText(result.getFirstName().substring(0, 1).toUpperCase());
                mRoundImage.setBackgroundResource(userColor);
                // Any status other than ACTIVE, including null, shows the resend option.
                if (result.getInvitationStatus() != UserAccount.InvitationStatus.ACTIVE) {
                    mResendInvitationLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onFailure(String errorMessage) {
                Toast.makeText(InviteUserActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private ResultCallback<PermissionUpdate> createPermissionCallback() {
        return new ResultCallback<PermissionUpdate>() {

            @Override
            protected void onSuccess(PermissionUpdate result) {
                // For the label, the UTC wall-clock fields of validTo are re-read in the device's
                // zone. This keeps the same clock reading as a local time. For example, 23:59:59
                // UTC read in a UTC-5 zone becomes 23:59:59 local, which is 04:59:59 UTC the next
                // day. The label then shows the server's UTC calendar day, and validTo itself is
                // kept as the date that a save sends back.
                if (result.getValidTo() != null) {
                    Calendar expirationCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    expirationCalendar.setTime(result.getValidTo());
                    String formattedDate = String.format(Locale.US,
                            "%1$d-%2$d-%3$d %4$d:%5$d:%6$d",
                            expirationCalendar.get(Calendar.YEAR),
                            expirationCalendar.get(Calendar.MONTH) + 1,
                            expirationCalendar.get(Calendar.DAY_OF_MONTH),
                            expirationCalendar.get(Calendar.HOUR_OF_DAY),
                            expirationCalendar.get(Calendar.MINUTE),
                            expirationCalendar.get(Calendar.SECOND));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getDefault());
                    try {
                        expirationDate = simpleDateFormat.parse(formattedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar calendarKeep = Calendar.getInstance();
                    calendarKeep.setTime(expirationDate);
                    // The label reads month-day-year without zero padding, taken from the shifted
                    // local date.
                    mTimeLimit.setText(((calendarKeep.get(Calendar.MONTH) + 1) + "-" + calendarKeep.get(Calendar.DATE) + "-" + calendarKeep.get(Calendar.YEAR)));
                    expirationDate = result.getValidTo();
                }
                // A null status counts as not expired.
                invitationExpired = result.getInvitationStatus() != null
                        && result.getInvitationStatus() == UserAccount.InvitationStatus.EXPIRED;
                if (result.getPermission() != null) {
                    // Any device level of 8 or more counts as admin, so a stored 14 checks the box
                    // and 0 leaves it clear.
                    wasAdmin = result.getPermission().getDevicePermission() >= 8;
                    // If this changes the box's state, onAdminCheckedChanged runs now, before any
                    // gadget rows exist.
                    mMakeAdminCheckbox.setChecked(wasAdmin);

                    devicesRequest = settings.loadGadgets(createDevicesCallback(result.getPermission().getDevicePermissionList()));
                } else {
                    // Without a permission block, every loaded gadget starts unselected.
                    devicesRequest = settings.loadGadgets(createDevicesCallback(null));
                }
            }

            @Override
            protected void onFailure(String errorMessage) {
                Toast.makeText(InviteUserActivity.this, R.string.invite_error_retrieving_permission, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void handleFailure() {
                // Unlike the other callbacks, a connection failure here closes the screen as well.
                showNoConnectionDialogAndFinish(InviteUserActivity.this, true);
            }
        };
    }

    /**
     * The {@link ResultCallback} used after a request to invite a new user.
     *
     * @return An instance of the {@link ResultCallback} for this request.
     */
    private ResultCallback<UserAccount> createInviteCallback() {

        return new ResultCallback<UserAccount>() {

            @Override
            protected void onSuccess(UserAccount result) {
                // Stored before the permission save starts, so that a failed save leads the next
                // saveChanges call down the retry path.
                invitedAccount = result;
                savePermissions(result.getId(), result.getUserID());

                // Result 1 is set as soon as the invite succeeds, so it stands even if the
                // permission save fails and the user leaves.
                setResult(1);
            }

            @Override
            protected void onFailure(String errorMessage) {
                // invitedAccount stays null, so the next save sends a new invitation.
                Toast.makeText(InviteUserActivity.this, R.string.invitation_error_sending, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void handleFailure() {
                if (!destroyed) {
                    showNoConnectionDialog(InviteUserActivity.this);
                }
            }
        };
    }

    private ResultCallback<PermissionUpdate> createPermissionSaveCallback() {
        return new ResultCallback<PermissionUpdate>() {
            @Override
            protected void onSuccess(PermissionUpdate result) {
                // The toast follows the mode: permissions updated in edit mode, invitation sent in
                // invite mode.
                if (accountId != 0) {
                    Toast.makeText(InviteUserActivity.this, R.string.invitation_permission_updated, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(InviteUserActivity.this, R.string.invitation_sent, Toast.LENGTH_SHORT).show();
                }
                finish();
            }

            @Override
            protected void onFailure(String errorMessage) {
                // The screen stays open, so pressing save again retries.
                Toast.makeText(InviteUserActivity.this, R.string.invitation_error_sending, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void handleFailure() {
                if (!destroyed) {
                    showNoConnectionDialog(InviteUserActivity.this);
                }
            }
        };
    }

    @Override
    public void onSelectionChanged(boolean allSelected) {
        this.allSelected = allSelected;
        mAddAllCheckbox.setImageResource(R.drawable.ic_check_devices);
        Drawable background = DrawableTinter.getTintedBackground(this.allSelected, this.allSelected ? R.color.sky : R.color.white, this);
        // Both drawables are mutated so tinting them does not change other drawables loaded from
        // the same resources.
        background.mutate();
        mRoundBackground.mutate();

        mAddAllCheckbox.setBackgroundDrawable(!allSelected ? mRoundBackground : background);

        // Black icon on the plain background when not all are selected, white icon on the sky tint
        // when all are.
        mAddAllCheckbox.setColorFilter(getResources().getColor(!allSelected ? R.color.black : R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_user);
        ButterKnife.bind(this);

        mAddAllCheckbox.setOnClickListener(addAllClickListener);

        setupToolbar(mToolbar, R.string.title_activity_add_user, true);

        deviceAdapter = new AllowDeviceAdapter(this, this);
        mGadgetList.setAdapter(deviceAdapter);
        mGadgetList.setLayoutManager(new LinearLayoutManager(this));

        if (getIntent().getExtras() != null) {
            // Missing extras leave accountId at 0, which selects invite mode.
            accountId = getIntent().getExtras().getLong("account_id");
            userId = getIntent().getExtras().getLong("user_id");
            userColor = getIntent().getExtras().getInt("user_color");
        }

        if (accountId != 0) {
            enterEditMode();

            mToolbar.setTitle(R.string.user_edit_title);

            // Unfocusable as well as disabled, so the keyboard cannot open on these fields.
            mFirstNameEditText.setFocusable(false);
            mEmailEditText.setFocusable(false);

        } else {
            this.devicesRequest = settings.loadGadgets(createDevicesCallback(null));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete menu is only inflated in edit mode; invite mode shows no menu items.
        if (accountId != 0) {
            getMenuInflater().inflate(R.menu.menu_edit_user, menu);
            menu.getItem(0).setIcon(VectorDrawableCompat.create(getResources(), R.drawable.ic_trash, null));
        }
        return true;
    }

    @OnCheckedChanged
    protected void onAdminCheckedChanged(boolean isChecked) {
        // Toggles only when the select-all state differs from the box. Checking admin with
        // allSelected false selects everything, and unchecking it with allSelected true clears
        // everything.
        if((isChecked && !allSelected) || (!isChecked && allSelected)){
            toggleSelectAll();
        }
        // Passes the admin state to the adapter's select-all mode after the selection has been
        // brought in line.
        deviceAdapter.setSelectAllMode(isChecked);
    }

    @OnClick
    public void onDateClicked() {
        // The picker opens on today's date in the device's zone.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                expirationDate = null;

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // monthOfYear is zero-based, so a picked month 0 is written as month 1. The chosen
                // day ends at 23:59:59 UTC.
                String formattedDate = String.format(Locale.US, "%1$d-%2$d-%3$d 23:59:59", year, monthOfYear + 1, dayOfMonth);
                try {
                    expirationDate = simpleDateFormat.parse(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                mTimeLimit.setText(getString(R.string.invitation_date, monthOfYear + 1, dayOfMonth, year));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The minimum is one second before now, so no past day can be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    @OnEditorAction
    public boolean onEnterPressed(EditText v, int actionId) {
        // The NEXT action only hides the keyboard and is consumed. Any other action returns false
        // and keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            KeyboardUtils.setKeyboardVisible(false, this, v);
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_delete_user:
                showDeleteDialog();
                break;
        }

        // Every item is reported as handled, including ids not listed above.
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each call is null until its request first runs, hence the separate checks.
        if (devicesRequest != null) {
            devicesRequest.cancel();
        }
        if (permissionLoadRequest != null) {
            permissionLoadRequest.cancel();
        }
        if (accountsRequest != null) {
            accountsRequest.cancel();
        }
        if (inviteRequest != null) {
            inviteRequest.cancel();
        }
        if (permissionSaveRequest != null) {
            permissionSaveRequest.cancel();
        }
    }

    @OnClick
    public void removePermissionExpiration() {
        // Clearing to null makes the next save send no end date.
        expirationDate = null;
        mTimeLimit.setText(R.string.invitation_no_end_date);
    }

    @OnClick
    public void resendInvite() {
        if (invitationExpired) {
            PicassoApp.getInstance().sendEvent("users", "resend-expired-invite");
        }
        // Uses accountId, which is set in edit mode, where the resend option is shown.
        settings.resendInvitation(accountId, createResendCallback());
    }

    @OnClick
    public void saveChanges() {
        // Edit mode updates permissions directly. In invite mode a stored invitedAccount means the
        // invite already succeeded, so only its permissions are saved again.
        if (accountId != 0) { // save user permission when edit the user's permission
            savePermissions(accountId, userId);
        } else if (invitedAccount != null) {
            savePermissions(invitedAccount.getId(), invitedAccount.getUserID());
        } else {
            InvitationRequest invitationRequest = new InvitationRequest(settings.getSelectedHome(),
                    null,
                    mEmailEditText.getText().toString().trim(),
                    mFirstNameEditText.getText().toString().trim(),
                    null);
            inviteRequest = settings.inviteUser(invitationRequest, createInviteCallback());

            // The event is sent when the request starts, before its result is known.
            PicassoApp.getInstance().sendEvent("users", "added");
        }

    }

    @OnClick
    public void toggleLayout(LinearLayout layout) {
        LinearLayout listLayout;
        ImageView imageView;
        // The clicked layout's id picks the target: the option layout toggles the device list, and
        // any other caller toggles the option list.
        if (layout.getId() == R.id.invite_option_layout) {
            listLayout = (LinearLayout) ButterKnife.findById(this, R.id.invite_device_list);
            imageView = ((ImageView) ButterKnife.findById(this, R.id.invite_option_iv));
        } else {
            listLayout = (LinearLayout) ButterKnife.findById(this, R.id.invite_option_list);
            imageView = ((ImageView) ButterKnife.findById(this, R.id.invitation_advanced_option_iv));
        }
        listLayout.setVisibility(listLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        // The arrow points down while the list is hidden and up while it is shown.
        imageView.setImageDrawable(VectorDrawableCompat.create(getResources(),
                listLayout.getVisibility() == View.GONE ? R.drawable.ic_arrow_drop_down_black_28dp :
                        R.drawable.ic_arrow_drop_up_black_28dp, null));
    }
}
