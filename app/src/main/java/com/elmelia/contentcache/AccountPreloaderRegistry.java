/*
 * Keeps one lazily created AccountPreloader per account id for the life of this registry, and
 * returns null for the combined inbox id.
 */
package com.elmelia.contentcache;

import com.elmelia.helpers.AppHelper;

import java.util.HashMap;

public class AccountPreloaderRegistry {

    private HashMap<String, AccountPreloader> accounts = new HashMap<String, AccountPreloader>();

    /**
     * Synchronized so that two concurrent first calls for one id cannot construct two preloaders,
     * each waking its own queue.
     */
    public synchronized AccountPreloader getOrCreate(String accountId) {
        if (AppHelper.isCombinedInbox(accountId)) {
            return null;
        }
        if (!accounts.containsKey(accountId)) {
            accounts.put(accountId, new AccountPreloader(accountId));
        }
        return accounts.get(accountId);
    }
}
