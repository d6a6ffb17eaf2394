/*
 * Builds the account list, combined inbox included, and a map from each account's email to the
 * notifier's folder id, then posts both through the controller's runOnUi so they can be applied.
 */
package com.elmelia.activity.home;

import com.elmelia.models.Account;

import java.util.HashMap;
import java.util.List;

class HomeLoadBookmarksRunnable implements Runnable {
    final HomeController controller;

    HomeLoadBookmarksRunnable(HomeController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        List<Account> accounts = controller.accountModel.getAccountsWithCombinedInbox();
        // A raw map whose keys are emails and whose values are what getFolderId returns; a
        // repeated email keeps the last value.
        HashMap accountMap = new HashMap();
        for (Account account : accounts) {
            accountMap.put(account.email, controller.notifier.getFolderId(account.email));
        }
        controller.runOnUi(new HomeApplyBookmarksRunnable(this, accounts, accountMap));
    }
}
