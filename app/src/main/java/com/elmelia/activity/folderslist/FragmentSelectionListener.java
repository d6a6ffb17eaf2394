/*
 * When the activity reports this fragment's tab as selected, steps its navigator back one folder.
 */
package com.elmelia.activity.folderslist;

class FragmentSelectionListener implements TabSelectCallback {
    final FoldersListFragment2 fragment;

    FragmentSelectionListener(FoldersListFragment2 aFoldersListFragment) {
        fragment = aFoldersListFragment;
    }

    @Override
    public void onTabSelected(FolderTab aTab) {
        if (aTab == fragment.args.tab) {
            fragment.navigator.goBack();
        }
    }
}
