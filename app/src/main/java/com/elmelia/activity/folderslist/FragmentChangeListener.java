/*
 * Navigates this fragment's tab to a changed folder and position, and ignores changes reported for
 * other tabs.
 */
package com.elmelia.activity.folderslist;

class FragmentChangeListener implements FolderChangeCallback {
    final FoldersListFragment2 owner;

    FragmentChangeListener(FoldersListFragment2 aFoldersListFragment) {
        owner = aFoldersListFragment;
    }

    @Override
    public void onFolderChanged(TabType tab, String path, int position) {
        if (tab == owner.args.tab) {
            owner.navigator.navigateTo(path, position);
        }
    }
}
