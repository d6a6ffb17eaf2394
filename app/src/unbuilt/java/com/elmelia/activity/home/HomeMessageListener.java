/*
 * Forwards a folder-changed event, together with its folder name, to a task posted through the
 * controller's runOnUi.
 */
package com.elmelia.activity.home;

import com.elmelia.FolderChangedListener;

class HomeMessageListener implements FolderChangedListener {
    final HomeController controller;

    HomeMessageListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onFolderChanged(String folder) {
        controller.runOnUi(new HomeMessageRunnable(this, folder));
    }
}
