/*
 * Creates one InstructionFragment per Instruction at construction, in list order, and serves them
 * as the pages of a FragmentStatePagerAdapter. The page count equals the number of instructions,
 * and getFragment returns the same instance the pager shows at that position.
 */
package com.cybemex.smarthome.ui.pairing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.cybemex.smarthome.ui.pairing.model.Instruction;
import com.cybemex.smarthome.ui.pairing.views.InstructionFragment;

import java.util.ArrayList;

public class InstructionPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<InstructionFragment> fragments = new ArrayList<>();

    public InstructionPagerAdapter(FragmentManager fm, ArrayList<Instruction> instructions) {
        super(fm);

        for (Instruction i : instructions) {
            fragments.add(InstructionFragment.newInstance(i));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public InstructionFragment getFragment(int position) {
        return fragments.get(position);
    }
}
