/*
 * Supplies the folder list pager with one FoldersListFragment2 per tab in the given order, plus
 * upper-cased tab titles. Titles are built once in the constructor, so later changes to the tab
 * list do not change the count. Each created fragment is also stored in the activity's pageCache
 * by position.
 */
package com.elmelia.activity.folderslist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Strings;

import java.util.List;

public class FoldersPagerAdapter extends FragmentPagerAdapter {
    private List<FolderTab> tabTypes;
    private FoldersListArguments folderState;
    private FoldersListActivity activity;
    private List<String> tabTitles;

    public FoldersPagerAdapter(FragmentManager fm, FoldersListActivity activity, List<FolderTab> tabTypes, FoldersListArguments folderArgs) {
        super(fm);
        this.activity = activity;
        this.tabTypes = tabTypes;
        this.tabTitles = buildTitles(tabTypes);
        this.folderState = folderArgs;
    }

    private List<String> buildTitles(List<FolderTab> tabTypes) {
        List<String> r = CollectionUtils.newList();
        for (FolderTab t : tabTypes) {
            r.add(titleFor(t));
        }
        return r;
    }

    private String titleFor(FolderTab tabType) {
        switch (tabType) {
            case RecentMoveTargets:
                return Strings.recentTitle();
            case Bookmarks:
                return Strings.bookmarksTitle();
            case Folders:
                return Strings.foldersTitle();
        }
        throw new RuntimeException();
    }

    @Override
    public int getCount() {
        // The count comes from the titles, which had one entry per tab at construction.
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position).toUpperCase();
    }

    @Override
    public Fragment getItem(int position) {
        FoldersListFragment2 foldersListFragment = createFragment(position, tabTypes.get(position));
        // Records the fragment so that the activity can reach it by page position.
        activity.pageCache.put(position, foldersListFragment);
        return foldersListFragment;
    }

    private FoldersListFragment2 createFragment(int position, FolderTab tab) {
        FoldersListArguments args = CollectionUtils.copyOf(folderState);
        // The tab is set on the result of copyOf, which leaves folderState itself for the next
        // tab.
        args.tab = tab;
        return FoldersListFragment2.newInstance(
                args.toBundle());
    }

}
