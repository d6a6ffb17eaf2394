/*
 * Opens the rename dialog for the named folder unless the handler is busy.
 */
package com.elmelia.activity.folderslist;

class FolderNameResultListener implements FolderNameCallback {
    final FolderNameHandler owner;

    FolderNameResultListener(FolderNameHandler aFolderNameHandler) {
        this.owner = aFolderNameHandler;
    }

    @Override
    public void onFolderNamed(String name) {
        if (owner.busy)
            return;

        owner.requestName(name);
    }
}
