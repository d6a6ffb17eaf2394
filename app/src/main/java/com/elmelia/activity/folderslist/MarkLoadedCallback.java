package com.elmelia.activity.folderslist;

/**
 * Sets the owning controller's ready (loaded) flag once loading completes.
 */
class MarkLoadedCallback implements LoadedCallback {
    final FoldersListController owner;


    MarkLoadedCallback(FoldersListController owner) {
        this.owner = owner;
    }


    @Override
    public void onLoaded() {
        owner.ready = true;
    }
}
