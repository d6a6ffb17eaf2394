/*
 * Holds the folder name from a folder-changed event and passes it to the controller's
 * onFolderChanged when run.
 */
package com.elmelia.activity.home;

class HomeMessageRunnable implements Runnable {
    final HomeMessageListener listener;
    private final String folder;

    HomeMessageRunnable(HomeMessageListener listener, String folder) {
        this.listener = listener;
        this.folder = folder;
    }

    @Override
    public void run() {
        listener.controller.onFolderChanged(folder);
    }
}
