/*
 * On each download event, asks the owning controller to refresh if not yet loaded; the DownloadJob
 * itself is ignored.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.DownloadJob;
import com.elmelia.downloads.DownloadListener;

class RefreshIfNotLoadedCallback implements DownloadListener {
    final FoldersListController owner;


    RefreshIfNotLoadedCallback(FoldersListController owner) {
        this.owner = owner;
    }


    @Override
    public void onDownload(DownloadJob job) {
        owner.refreshIfNotLoaded();
    }
}
