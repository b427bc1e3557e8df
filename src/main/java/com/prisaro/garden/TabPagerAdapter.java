/*
 * Maps pager positions to new tab fragments and reports the tab count that the caller passes in.
 */
package com.prisaro.garden;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

// The pages of the main screen, in the order of the tab titles
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Number of pages the pager asks for; any position past 2 would also get a tasks tab.
     */
    private final int tabCount;

    public TabPagerAdapter(FragmentManager fm, int tabCount) {
        // TabFragmentStat refreshes in setUserVisibleHint
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.tabCount = tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0, and any position other than 1 or 2, falls to the default and yields the
        // tasks tab.
        switch (position) {
            case 1:
                return new TabFragmentNotice();
            case 2:
                return new TabFragmentStat();
            default:
                return new TabFragmentTasks();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
