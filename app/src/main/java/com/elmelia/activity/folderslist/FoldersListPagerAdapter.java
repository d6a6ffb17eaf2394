/*
 * Supplies one fragment and one title per FolderListTab to a FragmentPagerAdapter. Each fragment
 * gets its own clone of the shared arguments with its tab set, and is recorded by position in the
 * activity's tabFragments as the pager creates it.
 */
package com.elmelia.activity.folderslist;

import static com.jalnetor.commons.utils.CommonHelpers.cloneValue;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elmelia.Strings;

import java.util.List;

/**
 * One page per FolderListTab. Titles are built once in the constructor, and getCount reads their size.
 */
public class FoldersListPagerAdapter extends FragmentPagerAdapter {
	private FoldersListArgs arguments;
	private List<FolderListTab> tabs;
	private List<String> titles;
	private FoldersListActivity activity;

	public FoldersListPagerAdapter(
			FragmentManager fm,
			FoldersListActivity activity,
			List<FolderListTab> tabs,
			FoldersListArgs arguments) {
		super(fm);
		this.activity = activity;
		this.tabs = tabs;
		this.titles = buildTitles(tabs);
		this.arguments = arguments;
	}

	/**
	 * Cloning leaves the shared arguments unchanged, so setting tab here does not carry over to
	 * other tabs' fragments.
	 */
	private FoldersListTabFragment createTabFragment(int index, FolderListTab tab) {
		FoldersListArgs args = cloneValue(arguments);
		args.tab = tab;
		return FoldersListTabFragment.newInstance(args.toBundle());
	}

	/**
	 * Any tab outside the four handled ones throws a RuntimeException, which surfaces from the
	 * constructor through buildTitles.
	 */
	private String getTabTitle(FolderListTab tab) {
		String tabTitle = "";
		switch (tab) {
		//@formatter:off
		case Folders: tabTitle = Strings.tabFolders(); break;
		case Bookmarks: tabTitle = Strings.tabBookmarks(); break;
		case RecentMoveTargets: tabTitle = Strings.tabRecentMoveTargets(); break;
		case Local: tabTitle = Strings.tabLocal(); break;
		default: throw new RuntimeException();			
		//@formatter:on
		}
		return tabTitle;
	}

	private List<String> buildTitles(List<FolderListTab> tabs) {
		List<String> titles = newArrayList();
		for (FolderListTab tab : tabs) {
			titles.add(getTabTitle(tab));
		}
		return titles;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	/**
	 * The activity's tabFragments receives each fragment under its position as soon as it is
	 * created.
	 */
	@Override
	public Fragment getItem(int position) {
		FoldersListTabFragment fragment = createTabFragment(position, tabs.get(position));
		activity.tabFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Uppercases with the default locale on each call, while the stored titles keep their
		// original case.
		return titles.get(position).toUpperCase();
	}
}
