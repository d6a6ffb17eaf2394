package com.elmelia.activity.home;

import com.elmelia.recentfolders.ChangeListener;

/** The recent folders changed (RecentFolderCache): the drawer's recent list reloads. */
class HomeStateListener implements ChangeListener {
    final HomeController controller;

    HomeStateListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onChanged() {
        controller.runOnUi(new HomeStateRunnable(this));
    }
}
