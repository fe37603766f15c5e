package com.cybemex.smarthome.ui.gadgets;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.Lock.Lock;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.application.PicassoApp;
import com.cybemex.smarthome.ui.gadgets.controlfragments.FragmentHeader;
import com.cybemex.smarthome.ui.gadgets.controlfragments.SwitchLockFragment;

/**
 * Lock UI fragment
 *
 */
public class LockFragment extends BaseGadgetFragment {
  /**
   * Hidden when the view is created. bindGadget passes it to setBatteryStatus with the lock's
   * battery level.
   */
  @BindView(R.id.lock_control_battery_level)
  View mBatteryValueLayout;

  private Lock lock;
  /**
   * Sends lock/unlock taps to analytics. Boolean.valueOf treats anything except "true" (any case)
   * as unlock.
   */
  private ActionCallback controlListener = new ActionCallback() {
    @Override
    public void onAction(String data) {
      // Only this one model string gets a label; every other model sends an empty label.
      String label = gadget.getModel().equals("Secure Keypad Door Lock") ? "kwikset-lock" : "";      // update this if more locks added
      boolean lockValue = Boolean.valueOf(data);
      PicassoApp.getInstance().sendEventWithLabel("device-control", label, lockValue ? "lock" : "unlock");
    }
  };

  private void addHeader(FragmentTransaction fragmentManager) {
    fragmentManager.add(R.id.lock_control_header, FragmentHeader.newInstance(gadget
        .getId(), gadget.getName(), lock.getIconResource(), lock
        .getIconColor(), null));
  }

  private void addSwitchControl(FragmentTransaction fragmentManager) {
    GadgetProperty lockProperty = lock.getLockProperty();
    // The switch is attached only when the lock exposes a lock property. Otherwise its container
    // stays empty.
    if (lockProperty != null) {
      fragmentManager.add(R.id.lock_control_switch_drawable, SwitchLockFragment.newInstance(gadget.getName(), 
          gadget.getId(), lockProperty.getId(), syncStarted, controlListener));
    }
  }

  /**
   * Default creator
   *
   * @return instance
   * @param deviceId the ID of the gadget (lock)
   */
  public static LockFragment newInstance(int deviceId) {
    LockFragment fragment = new LockFragment();
    Bundle arguments = new Bundle();
    // Same key string as ARG_DEVICE_ID in FragmentColorChooser.
    arguments.putInt("gadget_id", deviceId);
    fragment.setArguments(arguments);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_lock, container, false);
    this.unbinder = ButterKnife.bind(this, view);

    mBatteryValueLayout.setVisibility(View.GONE);

    // Lock showing is done on processing received data, otherwise, the fetch is started as soon
    // as the fragment is being created
    fetchGadget();

    return view;
  }

  /**
   * Builds the lock from the gadget and attaches its controls.
   */
  @Override
  protected void bindGadget() {
    // The lock is rebuilt on every bind. The header and switch are added in one transaction and
    // committed together.
    lock = Lock.buildLockGadget(gadget);

    // Start transaction for subsequent control manipulations
    FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();

    // Attach controls according to the gadget features
    addHeader(fragmentManager);
    addSwitchControl(fragmentManager);

    // Terminate any changes to controls
    fragmentManager.commit();

    setBatteryStatus(mBatteryValueLayout, lock.getBatteryLevel());
  }
}
