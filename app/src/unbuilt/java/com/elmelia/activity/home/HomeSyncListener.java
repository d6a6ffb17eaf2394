/*
 * When the recent folders change, posts a task through the controller's runOnUi that reloads the
 * recent list.
 */
package com.elmelia.activity.home;

import com.elmelia.recentfolders.RecentFoldersListener;

class HomeSyncListener implements RecentFoldersListener {
    final HomeController controller;

    HomeSyncListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onRecentFoldersChanged() {
        controller.runOnUi(new HomeSyncRunnable(this));
    }
}
