/*
 * Carries the account list and its email-to-folder-id map built by the loading task, and hands
 * both to the controller's applyAccounts when run.
 */
package com.elmelia.activity.home;

import java.util.HashMap;
import java.util.List;

class HomeApplyBookmarksRunnable implements Runnable {
    final HomeLoadBookmarksRunnable listener;
    private final List accounts;
    private final HashMap accountMap;

    HomeApplyBookmarksRunnable(HomeLoadBookmarksRunnable listener, List accounts, HashMap accountMap) {
        this.listener = listener;
        this.accounts = accounts;
        this.accountMap = accountMap;
    }

    @Override
    public void run() {
        listener.controller.applyAccounts(accounts, accountMap);
    }
}
