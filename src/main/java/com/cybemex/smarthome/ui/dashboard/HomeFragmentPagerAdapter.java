/*
 * Keeps the dashboard's page fragments and their ids in two lists in matching order, and serves
 * the fragments to a view pager. setFragmentIds rebuilds both lists together. indexOfId and
 * getIdAt translate between ids and page positions.
 */
package com.cybemex.smarthome.ui.dashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<HomeFragment> fragments = new ArrayList<>();
    private ArrayList<Integer> fragmentIds = new ArrayList<>();

    HomeFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * Returning POSITION_NONE makes the pager treat every existing page as gone on each
     * notifyDataSetChanged, so all pages are rebuilt from the current lists.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Method for updating fragments
     *
     * @param newFragments ids of the new fragments
     */
    void setFragmentIds(Integer[] newFragments) {
        fragmentIds.clear();
        fragments.clear();

        // Notifying while the lists are empty lets the pager drop the old pages before the new
        // ones are added.
        notifyDataSetChanged();

        for (Integer id : newFragments) {
            fragments.add(HomeFragment.newInstance(id));
            fragmentIds.add(id);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public HomeFragment getFragment(int index) {
        return fragments.get(index);

    }

    /**
     * An id that is not in the list yields 0, the first page, rather than -1.
     */
    int indexOfId(int id) {
        if (fragmentIds.contains(id))
            return fragmentIds.indexOf(id);
        else
            return 0;
    }

    public int getIdAt(int position) {
        return fragmentIds.get(position);
    }
}
