/*
 * Pager with two blacklist tabs. Each position is mapped through SpamActions.toMode to a blacklist
 * type, which picks the tab title and is passed to a new SpamListFragment as its ListType
 * argument.
 */
package com.elmelia.spam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elmelia.Strings;

public class SpamPagerAdapter extends FragmentPagerAdapter {
    public SpamPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return createFragment(i);
    }

    @Override
    public int getCount() {
        // Fixed at two, one tab for each type that SpamBlacklistItem defines.
        return 2;
    }

    /**
     * Any type other than the two defined ones throws. So toMode must return TYPE_ADDRESS or
     * TYPE_EMAIL for positions 0 and 1.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        int type = SpamActions.toMode(position);

        String s;

        switch (type) {
            case SpamBlacklistItem.TYPE_ADDRESS: {
                s = Strings.addressTab();
                break;
            }
            case SpamBlacklistItem.TYPE_EMAIL: {
                s = Strings.emailTab();
                break;
            }
            default: {
                throw new RuntimeException("Unexpected: " + type);
            }
        }
        return s;
    }

    /**
     * Builds a new fragment on each call. The key must match the one SpamListFragment reads.
     */
    private SpamListFragment createFragment(int position) {
        SpamListFragment f = new SpamListFragment();

        Bundle b = new Bundle();
        int mode = SpamActions.toMode(position);
        b.putInt(BUNDLE_LIST_TYPE, mode);
        f.setArguments(b);
        return f;
    }

    private static final String BUNDLE_LIST_TYPE = "ListType";
}
