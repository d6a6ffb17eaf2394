/*
 * Opens a path in the fragment's router when the event targets this fragment's tab. The selected
 * folder id is saved as the position of the entry being left.
 */
package com.elmelia.activity.folderslist;

class TabPathListener implements OpenPathListener {
    final FoldersListTabFragment fragment;


    TabPathListener(FoldersListTabFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onOpenPath(FolderListTab target, String path, String name, int selectedFolderId) {
        if(target != fragment.args.tab) {
			return;
		}

		fragment.router.openPath(path, name, selectedFolderId);
    }
}
