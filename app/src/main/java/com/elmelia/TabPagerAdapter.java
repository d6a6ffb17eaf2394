/*
 * Pager adapter over a list of item and title pairs. Subclasses turn each pair into a fragment
 * through createFragment, and titles are shown upper-cased.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.sizeOf;
import static com.jalnetor.commons.utils.CommonHelpers.toUpperCase;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private static class PageEntry {
        public Object item;
        public String title;
    }

    private List<PageEntry> pages;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        pages = newArrayList();
    }

    /**
     * Must be overridden: the base version throws whenever the pager asks for a page.
     */
    protected Fragment createFragment(Object item, String title) {
        throw new RuntimeException("To be overriden");
    }

    /**
     * Does not notify observers; once the adapter is attached, callers must call
     * notifyDataSetChanged for the pager to see new pages.
     */
    public void addPage(Object item, String title) {
        PageEntry e = new PageEntry();
        e.item = item;
        e.title = title;
        pages.add(e);
    }

    @Override
    public int getCount() {
        return sizeOf(pages);
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
     * createFragment should return a new fragment each time.
     */
    @Override
    public Fragment getItem(int index) {
        PageEntry e = pages.get(index);
        return createFragment(e.item, e.title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return toUpperCase(pages.get(position).title);
    }
}
