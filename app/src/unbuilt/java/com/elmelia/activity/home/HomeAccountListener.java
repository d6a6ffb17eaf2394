/*
 * On a preferences change, posts a task through the controller's runOnUi that lets the controller
 * react to the new preferences.
 */
package com.elmelia.activity.home;

import com.elmelia.PreferencesChangedListener;

class HomeAccountListener implements PreferencesChangedListener {
    final HomeController controller;

    HomeAccountListener(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onPreferencesChanged() {
        controller.runOnUi(new HomeAccountRunnable(this));
    }
}
