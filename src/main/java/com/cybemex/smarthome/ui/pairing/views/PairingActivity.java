/*
 * Hosts the multi-step add-device flow. A NonSwipeableViewPager shows the steps supplied by
 * PairingPagerAdapter, and each step reports back through the PairingHost callbacks. Those
 * callbacks store the chosen type, cloud account, gadgets and renamed list in fields and then move
 * the pager. onPageChanged packs these fields into a Bundle for the page being shown, so every
 * callback must set its data before calling setCurrentItem. onBackPressed decides which page to
 * return to, and onFinish hands the new device's name and the remaining count to the caller.
 */
package com.cybemex.smarthome.ui.pairing.views;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnPageChange;

import com.cybemex.smarthome.model.cloudaccmanagement.CloudAccount;
import com.cybemex.smarthome.model.devices.Gadget;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.BaseActivity;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.hub.NonSwipeableViewPager;
import com.cybemex.smarthome.ui.pairing.adapter.PairingPagerAdapter;
import com.cybemex.smarthome.ui.pairing.base.PairingHost;
import com.cybemex.smarthome.ui.pairing.model.DeviceType;

import java.util.ArrayList;

import org.parceler.Parcels;

public class PairingActivity extends BaseActivity implements PairingHost {


    @BindView(R.id.pairing_view_pager)
    NonSwipeableViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private PairingPagerAdapter pagerAdapter;
    private DeviceType deviceType;
    private String cloudName;
    private ArrayList<Gadget> gadgets;
    private ArrayList<Gadget> deviceList;
    private long cloudAccountId;
    /**
     * Set by onDeviceCount; onFinish reports one less, taking off the device just added.
     */
    private int remainingDevices;
    /**
     * Raised by onBack, reset when a different model is picked, and sent as the value of the
     * retry-success or retry-failure event.
     */
    private int retryCount;

    /**
     * Set by onGadgetRemoved and never cleared here; once true, pages 2 to 4 get only the first
     * gadget.
     */
    private boolean connectedLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing);
        ButterKnife.bind(this);

        pagerAdapter = new PairingPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);
        // A limit of 5 keeps up to five pages on each side of the current one alive, so step
        // fragments keep their views when the user moves between them.
        mViewPager.setOffscreenPageLimit(5);
        setupToolbar(mToolbar, R.string.pairing_title, true);
        // The up arrow goes through onBackPressed, so it is subject to the same step checks as the
        // system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }



    @Override
    public void onFinish() {
        // retry-success is logged only if the user went back at least once; the model label is
        // null when no type was ever chosen.
        if (retryCount > 0) {
            PicassoApp.getInstance().sendEventWithValue("add-device", "retry-success", deviceType != null
                    ? deviceType.getModel() : null, Long.valueOf(retryCount));
        }
        Intent intent = new Intent();
        // For example, if onDeviceCount reported 3, the caller receives 2.
        intent.putExtra("remaining_device", remainingDevices - 1);
        intent.putExtra("new_device_name", gadgets.get(0).getName());
        // The caller sees result code 101, with the extras set above.
        setResult(101, intent);
        finish();
    }

    /**
     * Called on each page selection through the binding's listener. Page 0 and any other unlisted
     * page get an empty Bundle.
     */
    @OnPageChange
    public void onPageChanged(int pageNo) {
        Bundle args = new Bundle();
        switch (pageNo) {
            case 1:
                args.putString("vendorName", cloudName);
                args.putParcelable("gadget_name", Parcels.wrap(deviceType));
                break;
            case 2:
                args.putParcelable("device_type", Parcels.wrap(deviceType));

                // Page 2 gets exactly one data source, checked in this order: the locally
                // connected gadget, then the renamed device list, then the cloud account id, which
                // is 0 if none was chosen.
                if (connectedLocal) {
                    args.putParcelable("connected_local_device", gadgets.get(0));
                } else if (deviceList != null) {
                    args.putParcelableArrayList("device_list", deviceList);
                } else {
                    args.putLong("cloudAccountId", cloudAccountId);
                }
                break;
            case 3:
                // When connected locally, the list holds only the first gadget even if more are
                // held.
                if (connectedLocal) {
                    ArrayList<Gadget> list = new ArrayList<>();
                    list.add(gadgets.get(0));
                    args.putParcelableArrayList("gadget_list", list);
                } else {
                    args.putParcelableArrayList("gadget_list", gadgets);
                }
                args.putParcelable("device_type", Parcels.wrap(deviceType));
                break;
            case 4:
                if (connectedLocal) {
                    args.putBoolean("already_connected", true);
                }
                // Page 4 gets the first gadget alone, stored under "gadget_list" although it is
                // not a list.
                args.putParcelable("gadget_list", gadgets.get(0));
                break;
            default:
                break;
        }
        pagerAdapter.getStep(pageNo).setupContent(args);
    }

    @Override
    public void onDeviceCount(int count) {
        remainingDevices = count;
    }

    @Override
    public void onAccountSelected(CloudAccount account) {
        // A null account keeps the earlier id; onTypeSelected resets the id to 0 each time a type
        // is picked.
        if (account != null) {
            cloudAccountId = account.getId();
        }
        mViewPager.setCurrentItem(2);
    }

    @Override
    public void onGadgetSelected(Gadget gadget) {
        // Replaces any earlier list rather than adding to it.
        gadgets = new ArrayList<>();
        gadgets.add(gadget);
        mViewPager.setCurrentItem(3);
    }

    @Override
    @SuppressLint("InflateParams")
    public void onTypeSelected(DeviceType type) {

        // Switching to another model starts the retry count over
        if (deviceType != null && !deviceType.getModel().equals(type.getModel())) {
            retryCount = 0;
        }

        deviceType = type;
        // Clearing the old account and renamed list stops onPageChanged from sending stale data to
        // page 2.
        cloudAccountId = 0;
        deviceList = null;
        cloudName = CloudAccount.checkForCloudDevice(deviceType.getName());
        // Any cloud name other than "BOTH" shows a vendor dialog first, and the pager moves to
        // page 1 only when OK is pressed; for "BOTH" it moves at once.
        if (!cloudName.equals("BOTH")) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(getString(R.string.pairing_vendor_message, CloudAccount.getFriendlyNameForCloud(cloudName)))
                    .setTitle(R.string.pairing_vendor_title)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mViewPager.setCurrentItem(1);
                        }
                    }).show();
        } else {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onGadgetsFound(ArrayList<Gadget> newGadgets) {
        // A fresh list is built, so later changes to newGadgets' list structure don't change which
        // gadgets are held here.
        gadgets = new ArrayList<>();
        gadgets.addAll(newGadgets);
        mViewPager.setCurrentItem(3);
    }

    @Override
    public void onBack() {
        // Each step back adds one; this counter rises only here.
        retryCount++;
    }

    @Override
    public void onGadgetRemoved(Gadget gadget) {
        gadgets = new ArrayList<>();
        gadgets.add(gadget);
        // The removed gadget becomes the only held gadget, and local mode changes what pages 2 to
        // 4 receive.
        connectedLocal = true;
        mViewPager.setCurrentItem(2);
    }

    @Override
    public void onGadgetsRenamed(ArrayList<Gadget> devices) {
        // Kept by reference, and page 2 receives it only while connectedLocal is false.
        deviceList = devices;
        mViewPager.setCurrentItem(2);
    }

    @Override
    public void onGadgetsChosen(ArrayList<Gadget> gadgets) {
        // Copies names by index onto the held gadgets. The parameter shadows the field, so
        // this.gadgets is the target. The argument must not be longer than the held list, or get
        // throws IndexOutOfBoundsException.
        for (int i = 0; i < gadgets.size(); i++) {
            this.gadgets.get(i).setName(gadgets.get(i).getName());
        }
        mViewPager.setCurrentItem(4);
    }

    @Override
    public void onBackPressed() {
        int currentItem = mViewPager.getCurrentItem();
        // While the current step shows progress, back does nothing at all.
        if (!pagerAdapter.getStep(currentItem).isProgressVisible()) {
            // Leaving from page 0 logs retry-failure when there were retries, then closes the
            // activity.
            if (currentItem == 0) {
                if (retryCount > 0) {
                    PicassoApp.getInstance().sendEventWithValue("add-device", "retry-failure", deviceType != null
                            ? deviceType.getModel() : null, Long.valueOf(retryCount));
                }
                finish();
            } else {
                // Stays 0 unless a branch below sets it, so page 1 always returns to page 0.
                int newItem = 0;
                if (currentItem == 2) {
                    PicassoApp.getInstance().sendEventWithLabel("add-device", "back-pressed", deviceType != null
                            ? deviceType.getModel() : null);
                    // A step that refuses to go back shows a toast, and the return skips
                    // setCurrentItem, so the pager stays put.
                    if (pagerAdapter.getStep(currentItem).canGoBack()) {
                        // Without a cloud account go back to page 1, otherwise to the start
                        newItem = cloudAccountId == 0 ? 1 : 0;
                        pagerAdapter.getStep(currentItem).releaseResources();
                    } else {
                        Toast.makeText(this, R.string.pairing_return_alert, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (currentItem == 1) {
                    if (pagerAdapter.getStep(currentItem).canGoBack()) {
                        pagerAdapter.getStep(currentItem).releaseResources();
                    } else {
                        Toast.makeText(this, R.string.pairing_return_alert, Toast.LENGTH_LONG).show();
                        return;
                    }
                } else if (currentItem > 0) {
                    // Pages 3 and 4 step back one page, for example from 4 to 3, after the page
                    // being left releases its resources.
                    newItem = currentItem - 1;
                    pagerAdapter.getStep(currentItem).releaseResources();
                }
                mViewPager.setCurrentItem(newItem);
            }
        }
    }
}
