/*
 * Ignores both strings of the event and posts a task through the controller's runOnUi that calls
 * refreshIfActive.
 */
package com.elmelia.activity.home;

import com.elmelia.second.StringListener;

class HomeEventListener implements StringListener {
    final HomeController controller;

    HomeEventListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onString(String first, String second) {
        controller.runOnUi(new HomeEventRunnable(this));
    }
}
