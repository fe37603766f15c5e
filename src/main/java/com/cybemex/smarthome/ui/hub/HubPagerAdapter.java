package com.cybemex.smarthome.ui.hub;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's hub pages, one per tab, titled from the given array in tab order.
 */
public class HubPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private final List<BaseHubFragment> pages = new ArrayList<>();

    public HubPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        this.titles = titles;
    }

    public BaseHubFragment getPage(int position) {
        return pages.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
