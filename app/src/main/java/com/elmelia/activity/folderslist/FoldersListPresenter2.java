/*
 * Keeps a back stack of folder paths and asks a FoldersListNavigator to show the top one. start
 * must come first, because it sets the view and arguments and pushes the root "/". addTab pushes a
 * path, addTabWithState also saves the position of the entry being left, and selectNextTab pops
 * the top and reopens the previous entry or shows the empty state.
 */
package com.elmelia.activity.folderslist;

import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.lastOrNull;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.removeLast;

import java.util.List;

public class FoldersListPresenter2 {

	private FoldersListNavigator view;
	private FoldersListArguments arguments;

	private static class TabEntry {
		String path;
		int position;
	}

	private List<TabEntry> tabs = newArrayList();

	/**
	 * Maps the screen's tab to the foldersToShow value, for example Bookmarks to 4. Any other
	 * value throws.
	 */
	private int flagFor(TabType tabType) {
		int flag = 0;
		switch (tabType) {
		case Folders:
			flag = 2;
			break;
		case Bookmarks:
			flag = 4;
			break;
		case RecentMoveTargets:
			flag = 8;
			break;
		case Local:
			flag = 1;
			break;
		default:
			throw new RuntimeException();
		}
		return flag;
	}

	/**
	 * Example: after start and addTabWithState("/a", 5), the stack holds "/" at position 5, then
	 * "/a". This call pops "/a" and reopens "/" at position 5.
	 */
	public void selectNextTab() {
		removeLast(tabs);
		if (isNullOrEmptyList(tabs)) {
			view.showEmpty();
		} else {
			TabEntry tab = lastOrNull(tabs);
			openTab(tab);
		}
	}

	public void start(FoldersListNavigator host, FoldersListArguments args) {
		view = host;
		arguments = args;
		addTab("/");
	}

	protected void openTab(TabEntry tab) {
		FoldersListArguments args = (FoldersListArguments) arguments.clone();
		args.path = tab.path;
		args.position = tab.position;
		args.foldersToShow = flagFor(arguments.tab);
		view.navigate(args);
	}

	public void addTab(String path) {
		TabEntry tab = new TabEntry();
		tab.path = path;
		tab.position = 0;
		tabs.add(tab);
		openTab(tab);
	}

	public void addTabWithState(String path, int position) {
		TabEntry tab = lastOrNull(tabs);
		if (tab != null) {
			tab.position = position;
		}
		addTab(path);
	}

	public interface FoldersListNavigator {
		void navigate(FoldersListArguments args);

		void showEmpty();
	}
}
