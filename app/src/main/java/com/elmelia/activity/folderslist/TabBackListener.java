/*
 * Steps the fragment's router back on a result, but only when the result names this fragment's own
 * tab.
 */
package com.elmelia.activity.folderslist;

class TabBackListener implements ResultCallback {
    final FoldersListTabFragment fragment;


    TabBackListener(FoldersListTabFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onResult(FolderListTab tab) {
        if(tab == fragment.args.tab) {
			fragment.router.navigateBack();
		}
    }
}
