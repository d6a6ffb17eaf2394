/*
 * Supplies the two tabs of the blacklist screen. Page 0 maps to the content list type and page 1
 * to the actual list type, for both the tab title and a new tab fragment.
 */
package com.elmelia.spam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elmelia.Strings;

public class SpamBlacklistPagerAdapter extends FragmentPagerAdapter {
    public SpamBlacklistPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        // This must stay in line with pageToListType, which throws for any page other than 0 or 1.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        int listType = SpamBlacklistUtils.pageToListType(position);
        if (listType == SpamBlacklistEntry.TYPE_CONTENT) {
            title = Strings.contentTabTitle();
        } else if (listType == SpamBlacklistEntry.TYPE_ACTUAL) {
            title = Strings.actualTabTitle();
        } else {
            throw new RuntimeException("Unexpected: " + listType);
        }
        return title;
    }

    @Override
    public Fragment getItem(int i) {
        return createTabFragment(i);
    }

    private SpamBlacklistTabFragment createTabFragment(int page) {
        SpamBlacklistTabFragment fragment = new SpamBlacklistTabFragment();
        Bundle args = new Bundle();
        // The fragment receives its list type under the key ListType, not the page number.
        args.putInt("ListType", SpamBlacklistUtils.pageToListType(page));
        fragment.setArguments(args);
        return fragment;
    }
}
