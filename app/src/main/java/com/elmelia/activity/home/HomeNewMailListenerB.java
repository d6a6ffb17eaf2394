/*
 * When new-mail state is cleared, posts a task through the controller's runOnUi that calls
 * refreshNewMail.
 */
package com.elmelia.activity.home;

import com.elmelia.newmail.Clearable;

class HomeNewMailListenerB implements Clearable {
    final HomeController controller;

    HomeNewMailListenerB(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void clear() {
        controller.runOnUi(new HomeNewMailRunnableB(this));
    }
}
