/*
 * Ignores the event's email and posts a task through the controller's runOnUi that checks the
 * accounts.
 */
package com.elmelia.activity.home;

import com.elmelia.UrlCallback;

class HomeRefreshListener implements UrlCallback {
    final HomeController controller;

    HomeRefreshListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(String email) {
        controller.runOnUi(new HomeRefreshRunnable(this));
    }
}
