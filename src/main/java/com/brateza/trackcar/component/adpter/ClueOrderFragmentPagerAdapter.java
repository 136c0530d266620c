/*
 * Backs a ViewPager with a caller-given list of fragments, page i being the fragment at index i.
 * The list is kept by reference, not copied, so the page count is the list's current size.
 */
package com.brateza.trackcar.component.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per clue-order list fragment, in list order.
 */
public class ClueOrderFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public ClueOrderFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // An index outside the list throws IndexOutOfBoundsException. The pager asks only for
        // positions below getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
