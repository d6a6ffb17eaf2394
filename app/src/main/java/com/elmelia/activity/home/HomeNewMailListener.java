/*
 * When new-mail state is cleared, posts a task through the controller's runOnUi that calls
 * refreshIfActive.
 */
package com.elmelia.activity.home;

import com.elmelia.newmail.Clearable;

class HomeNewMailListener implements Clearable {
    final HomeController controller;

    HomeNewMailListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void clear() {
        controller.runOnUi(new HomeNewMailRunnable(this));
    }
}
