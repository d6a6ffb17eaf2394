package com.elmelia.activity.home;

import com.elmelia.StateChangedListener;

class HomeStateListener implements StateChangedListener {
    final HomeController controller;

    HomeStateListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onStateChanged() {
        controller.runOnUi(new HomeStateRunnable(this));
    }
}
