/*
 * Holds the five pairing steps in fixed order: filter, instructions, discovery, rename, connect.
 * Each step fragment is created on first request and cached by position. As a result, getStep
 * gives callers the same instance that the pager displays.
 */
package com.cybemex.smarthome.ui.pairing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.cybemex.smarthome.ui.pairing.base.BasePairingFragment;
import com.cybemex.smarthome.ui.pairing.views.ConnectFragment;
import com.cybemex.smarthome.ui.pairing.views.DiscoverFragment;
import com.cybemex.smarthome.ui.pairing.views.FilterFragment;
import com.cybemex.smarthome.ui.pairing.views.FragmentInstructions;
import com.cybemex.smarthome.ui.pairing.views.RenameFragment;

public class PairingPagerAdapter extends FragmentPagerAdapter {
    private final SparseArray<BasePairingFragment> steps = new SparseArray<>();

    public PairingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Positions outside 0 to 4 give null; getCount keeps the pager within that range.
     */
    private BasePairingFragment createStep(int position) {
        switch (position) {
            case 0:
                return FilterFragment.newInstance();
            case 1:
                return FragmentInstructions.newInstance();
            case 2:
                return DiscoverFragment.newInstance();
            case 3:
                return RenameFragment.newInstance();
            case 4:
                return ConnectFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return getStep(position);
    }

    @Override
    public int getCount() {
        return 5;
    }

    public BasePairingFragment getStep(int position) {
        BasePairingFragment step = steps.get(position);
        if (step == null) {
            // Stored before returning so that later calls for this position reuse the same
            // fragment.
            steps.put(position, createStep(position));
            return steps.get(position);
        }
        return step;
    }
}
