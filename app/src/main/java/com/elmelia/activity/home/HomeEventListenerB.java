/*
 * On an account change, discards the email and posts a task through the controller's runOnUi that
 * calls onAccountsUpdated.
 */
package com.elmelia.activity.home;

import com.elmelia.AccountChangedListener;

class HomeEventListenerB implements AccountChangedListener {
    final HomeController controller;

    HomeEventListenerB(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void onAccountChanged(String email) {
        controller.runOnUi(new HomeEventRunnableB(this));
    }
}
