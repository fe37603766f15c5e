/*
 * Shows a smoke and CO alarm's status once its gadget is fetched. onCreateView binds the views and
 * starts the fetch. bindGadget builds the SmokeAlarm model, queues header, home/away and app-link
 * child fragments on the child fragment manager, fills the CO, smoke and battery rows, and
 * commits. As the toggle listener, onStateChanged hides those three rows when on and shows them
 * when off.
 */
package com.cybemex.smarthome.ui.gadgets;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybemex.smarthome.model.devices.GadgetProperty;
import com.cybemex.smarthome.model.devices.SmokeAlarm.SmokeAlarm;
import com.cybemex.smarthome.prod.release.R;
import com.cybemex.smarthome.ui.gadgets.controlfragments.FragmentHeader;
import com.cybemex.smarthome.ui.gadgets.controlfragments.HomeAwayStatusFragment;
import com.cybemex.smarthome.ui.gadgets.controlfragments.LinkToAppFragment;
import com.cybemex.smarthome.ui.gadgets.controlfragments.OnToggleListener;

public class SmokeAlarmFragment extends BaseGadgetFragment implements OnToggleListener {

    @BindView(R.id.smoke_control_co_status)
    View mCOStatusLayout;

    @BindView(R.id.smoke_control_smoke_status)
    View mSmokeStatusLayout;

    @BindView(R.id.smoke_control_battery_status)
    View mBatteryStatusLayout;

    private SmokeAlarm alarm;

    private void addHeader(FragmentTransaction ft) {
        ft.add(R.id.smoke_control_header, FragmentHeader.newInstance(gadget.getId(), gadget.getName(), alarm.getIconResource(), alarm.getIconColor(), null));
    }

    private void addHomeAwayStatus(FragmentTransaction ft) {
        GadgetProperty property = alarm.getHomeAwayProperty();

        // The home/away fragment is added only for a non-empty property value.
        if (property != null && !TextUtils.isEmpty(property.getValue())) {
            // Passes a callback whose onAction ignores its argument.
            HomeAwayStatusFragment statusFragment = HomeAwayStatusFragment.newInstance(gadget.getId(), property.getId(), new ActionCallback() {
                @Override
                public void onAction(String url) {
                }
            });
            ft.add(R.id.smoke_control_nest_home_status, statusFragment);
        }
    }

    private void addAppLink(FragmentTransaction ft) {
        // The link fragment is added only when both the vendor name and the package are known.
        if (alarm.getVendorPackage() != null && alarm.getVendorName() != null) {
            LinkToAppFragment linkToAppFragment = LinkToAppFragment.newInstanceWithoutInterface(alarm.getVendorName(), alarm.getVendorPackage());
            ft.add(R.id.smoke_control_app_link, linkToAppFragment);
        }
    }

    /**
     * Stores the id under "gadget_id", which BaseGadgetFragment.onCreate reads back.
     */
    public static SmokeAlarmFragment newInstance(int deviceId) {
        SmokeAlarmFragment fragment = new SmokeAlarmFragment();
        Bundle args = new Bundle();
        args.putInt("gadget_id", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_control_smoke, container, false);
        unbinder = ButterKnife.bind(this, view);
        fetchGadget();
        return view;
    }

    @Override
    public void onStateChanged(boolean on) {
        mCOStatusLayout.setVisibility(on ? View.GONE : View.VISIBLE);
        mSmokeStatusLayout.setVisibility(on ? View.GONE : View.VISIBLE);
        mBatteryStatusLayout.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindGadget() {
        alarm = SmokeAlarm.buildSmokeAlarmGadget(gadget);
        // Uses the child fragment manager, so the added fragments belong to this fragment.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        addHeader(ft);
        addHomeAwayStatus(ft);
        addAppLink(ft);
        // These rows are plain views filled directly; only the fragments wait for the commit
        // below.
        setSafetyStatus(mCOStatusLayout, alarm.getCOStatus(), R.string.gadget_control_status_co_alarm);
        setSafetyStatus(mSmokeStatusLayout, alarm.getSmokeStatus(), R.string.gadget_control_status_smoke_alarm);
        setBatteryLevelStatus(mBatteryStatusLayout, alarm.getBatteryStatus());
        ft.commit();
    }

}
