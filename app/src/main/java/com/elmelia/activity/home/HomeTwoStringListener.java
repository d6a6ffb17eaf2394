/*
 * Passes both strings of an item-changed event into a task posted through the controller's
 * runOnUi, so the controller receives them unchanged.
 */
package com.elmelia.activity.home;

import com.elmelia.ItemChangedListener;

class HomeTwoStringListener implements ItemChangedListener {
    final HomeController controller;

    HomeTwoStringListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemChanged(String first, String second) {
        controller.runOnUi(new HomeTwoStringRunnable(this, first, second));
    }
}
