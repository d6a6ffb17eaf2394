package com.elmelia.activity.home;

import com.elmelia.AccountDeletedListener;

class HomeRefreshListener implements AccountDeletedListener {
    final HomeController controller;

    HomeRefreshListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onAccountDeleted(String email) {
        controller.runOnUi(new HomeRefreshRunnable(this));
    }
}
