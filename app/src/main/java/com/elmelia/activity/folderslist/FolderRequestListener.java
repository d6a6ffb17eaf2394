/*
 * Forwards a folder request from the bus to the handler's confirmation step unless the handler is
 * busy.
 */
package com.elmelia.activity.folderslist;

class FolderRequestListener implements FolderDeleteRequest {
    final FolderRequestHandler owner;

    FolderRequestListener(FolderRequestHandler aFolderRequestHandler) {
        this.owner = aFolderRequestHandler;
    }

    @Override
    public void onFolderRequest(String aFolder) {
        if (owner.busy)
            return;

        owner.requestFolder(aFolder);
    }
}
