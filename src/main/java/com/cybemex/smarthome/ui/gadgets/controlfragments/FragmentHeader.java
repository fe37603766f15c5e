/*
 * Shows a gadget's header: a tinted icon, an editable name and, when an image URI is given, a
 * camera snapshot. Arguments are read in onCreate, and onCreateView uses them to bind the icon,
 * start the snapshot load and show the name as a label. Tapping the label swaps it for an edit
 * box. Each edit cancels any pending save and schedules a rename 3 s after the last change, while
 * the Done key renames at once. The rename callback updates the saved name that later edits are
 * compared with and switches back to the label. A broadcast receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.cybemex.smarthome.ui.gadgets.controlfragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.cybemex.smarthome.helpers.DrawableTinter;
import com.cybemex.smarthome.helpers.KeyboardUtils;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.network.ResultCallback;
import com.cybemex.smarthome.prod.release.R;

public class FragmentHeader extends GadgetControlFragment {
    private String imageUri;
    /**
     * The last saved name. It starts from the arguments, is replaced by each successful server
     * reply, and is the baseline that isUnchanged compares against.
     */
    private String gadgetName2;
    private int placeholderId;
    private int iconColor;
    private TextWatcher nameWatcher;
    /**
     * Created on the first real edit, on the main looper. It holds at most one pending save
     * runnable.
     */
    private Handler saveHandler;
    private BroadcastReceiver receiver;

    @BindView(R.id.control_device_name_iv)
    ImageView mIconIv;

    @BindView(R.id.control_device_name_et)
    EditText mNameEt;

    @BindView(R.id.gadget_control_name_tv)
    TextView mNameTv;

    @BindView(R.id.control_snapshot_iv)
    ImageView mSnapshotIv;

    @BindView(R.id.control_snapshot_status)
    TextView mSnapshotError;

    @BindView(R.id.control_snapshot_layout)
    RelativeLayout mSnapshotLayout;

    /**
     * Picasso can finish after the fragment has left its activity, so both paths check isAdded
     * before touching views.
     */
    private Callback snapshotCallback = new Callback() {
        @Override
        public void onSuccess() {
            if (isAdded()) {
                mSnapshotError.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError() {
            if (isAdded()) {
                mSnapshotError.setText(R.string.control_camera_no_snapshot);
            }
        }
    };

    /**
     * A null imageUri means no snapshot is shown. placeholderId is the drawable used as the icon.
     */
    public static FragmentHeader newInstance(int gadgetId, String gadgetName, int placeholderId, int iconColor, String imageUri) {
        FragmentHeader fragment = new FragmentHeader();
        Bundle bundle = new Bundle();
        bundle.putString("image_uri", imageUri);
        bundle.putInt("gadget_id", gadgetId);
        bundle.putString("gadget_name", gadgetName);
        bundle.putInt("image_placeholder_id", placeholderId);
        bundle.putInt("icon_color", iconColor);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindIcon() {
        // The icon is drawn white over a background tinted with iconColor.
        mIconIv.setImageResource(placeholderId);
        mIconIv.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        // View.setBackground exists only from API 16, so older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= 16) {
            mIconIv.setBackground(DrawableTinter.getTintedBackground(false, iconColor, context));
        } else {
            //noinspection deprecation
            mIconIv.setBackgroundDrawable(DrawableTinter.getTintedBackground(false, iconColor, context));
        }
    }

    private BroadcastReceiver getReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                }
            };
        }
        return receiver;
    }

    private IntentFilter buildIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("image_uri");
        return intentFilter;
    }

    private void cancelPendingSave() {
        if (saveHandler != null) {
            // A null token removes every pending runnable on this handler, including any queued
            // save.
            saveHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showGadgetName(String gadgetName) {
        // The watcher is removed while the text is set from code, so this update does not schedule
        // a save. It is added back at the end.
        mNameEt.removeTextChangedListener(getNameWatcher());
        mNameEt.setText(gadgetName);
        mNameEt.setSelection(mNameEt.length());
        mNameEt.setVisibility(View.INVISIBLE);
        mNameTv.setText(gadgetName);
        mNameTv.setVisibility(View.VISIBLE);
        mNameEt.addTextChangedListener(getNameWatcher());
    }

    private boolean isUnchanged(String name) {
        // An empty name counts as unchanged, so clearing the field never saves an empty name.
        return TextUtils.isEmpty(name) || name.equals(gadgetName2);
    }

    private void scheduleSave(String gadgetName) {
        // Example: with the saved name "Lamp", typing "Lamp " is trimmed to "Lamp", matches, and
        // schedules nothing.
        if (!isUnchanged(gadgetName)) {
            if (saveHandler == null) {
                saveHandler = new Handler(context.getMainLooper());
            } else {
                // Cancels the earlier save, so only the newest text is sent.
                cancelPendingSave();
            }

            final String text = gadgetName;
            Runnable save = new Runnable() {
                @Override
                public void run() {
                    // gadgetName2 is read when the save runs, so a failure restores the name that
                    // was saved at that moment.
                    settings.renameGadget(gadgetId, text, createSaveCallback(gadgetName2));
                }
            };
            // Example: typing "Den" posts and then cancels a save after each letter, and only
            // "Den" is saved, 3000 ms after the last key.
            saveHandler.postDelayed(save, 3000);
        }
    }

    private TextWatcher getNameWatcher() {
        if (nameWatcher == null) {
            nameWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Cancels before the text changes, so a save cannot run in the middle of an
                    // edit.
                    cancelPendingSave();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    scheduleSave(s.toString().trim());
                }
            };
        }
        return nameWatcher;
    }

    /**
     * name is the name to show again if the rename fails.
     */
    private ResultCallback<Gadget> createSaveCallback(final String name) {
        return new ResultCallback<Gadget>() {
            @Override
            protected void onSuccess(Gadget result) {
                if (isAdded() && !isDetached()) {
                    Toast.makeText(context, FragmentHeader.this.getString(R.string.gadget_control_setting_updated, result.getName()), Toast.LENGTH_SHORT).show();
                    // Displays the name the server returned, which may differ from what was typed,
                    // and keeps it as the saved name that later edits are compared with.
                    gadgetName2 = result.getName();
                    showGadgetName(result.getName());
                }
            }

            @Override
            protected void onFailure(String message) {
                if (isAdded() && !isDetached()) {
                    // Shows the error, then restores the previous name in label mode.
                    showError(name);
                    showGadgetName(name);
                }
            }

            @Override
            protected void handleFailure() {
                if (isAdded()) {
                    showNoConnectionDialog(context);
                    // Reuses the failure path so the old name is shown again. onFailure makes its
                    // own isAdded check.
                    onFailure("");
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        // The pending save is cancelled so none runs after teardown.
        cancelPendingSave();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            // Paired with the registration in onCreate, which a view recreated from the back
            // stack does not repeat.
            context.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_control_header, container, false);
        unbinder = ButterKnife.bind(this, view);

        bindIcon();

        // Without a URI the snapshot layout keeps the visibility set in the layout file.
        if (imageUri != null) {
            mSnapshotLayout.setVisibility(View.VISIBLE);
            Picasso.with(context).load(imageUri).into(mSnapshotIv, snapshotCallback);
        }

        // Starts in label mode with the name from the arguments, or the last saved name when the
        // view is recreated.
        showGadgetName(gadgetName2);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onCreateView, which uses these values, runs after onCreate.
        imageUri = getArguments().getString("image_uri");
        placeholderId = getArguments().getInt("image_placeholder_id");
        iconColor = getArguments().getInt("icon_color");
        gadgetName2 = getArguments().getString("gadget_name");
        context.registerReceiver(getReceiver(), buildIntentFilter());
    }

    @OnClick(R.id.gadget_control_name_tv)
    protected void onGadgetNameClick() {
        // Acts only while the label is showing, so taps during editing do nothing.
        if (mNameTv.getVisibility() == View.VISIBLE) {
            mNameEt.setVisibility(View.VISIBLE);
            mNameTv.setVisibility(View.INVISIBLE);
            mNameEt.requestFocus();
            KeyboardUtils.setKeyboardVisible(true, context, mNameEt);
        }
    }

    @OnEditorAction(R.id.control_device_name_et)
    protected boolean onNameInputEditorAction(int actionId) {
        // 6 is EditorInfo.IME_ACTION_DONE
        boolean handled = actionId == 6;
        if (handled) {
            KeyboardUtils.setKeyboardVisible(false, context, mNameTv);
            String name = mNameEt.getText().toString().trim();
            // On Done, an empty or unchanged entry just restores the label. Any other name is sent
            // at once instead of waiting for the delayed save.
            if (isUnchanged(name)) {
                showGadgetName(mNameTv.getText().toString());
            } else {
                settings.renameGadget(gadgetId, name, createSaveCallback(gadgetName2));
            }
        }
        return handled;
    }

    @Override
    protected void onPropertyReady() {
    }
}
