/*
 * getItem hands out the four fragments created in the constructor. instantiateItem then puts
 * whichever fragment is actually attached back into pages, so getPage always returns a live page
 * on which the BaseHubFragment hooks can be called. The page count is fixed at four.
 */
package com.cybemex.smarthome.ui.hub;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cybemex.smarthome.ui.dashboard.DashboardFragment;
import com.cybemex.smarthome.ui.hub.routines.HubRoutinesFragment;
import com.cybemex.smarthome.ui.settings.FragmentSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's hub pages, one per tab: dashboard, routines, users and settings, titled from the
 * given array in that order.
 */
public class HubPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    /**
     * Index order here is the tab order and must match the order of titles.
     */
    private final List<BaseHubFragment> pages = new ArrayList<>();

    public HubPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        this.titles = titles;
        pages.add(new DashboardFragment());
        pages.add(new HubRoutinesFragment());
        pages.add(new HubUsersFragment());
        pages.add(new FragmentSettings());
    }

    public BaseHubFragment getPage(int position) {
        return pages.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseHubFragment page = (BaseHubFragment) super.instantiateItem(container, position);
        // FragmentPagerAdapter reuses a fragment the FragmentManager already holds, such as one
        // restored after recreation, instead of calling getItem. Storing it here keeps getPage
        // pointing at the shown fragment rather than the unused one made in the constructor.
        pages.set(position, page);
        return page;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least four entries, matched to the pages by index.
        return titles[position];
    }
}
