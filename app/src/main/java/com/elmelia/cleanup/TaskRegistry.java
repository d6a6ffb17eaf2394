/*
 * Caches one AccountPreloader per account email, creating it on first request; the combined inbox
 * gets null. Synchronized so concurrent callers for an email share one instance.
 */
package com.elmelia.cleanup;

import com.elmelia.contentcache.AccountPreloader;
import com.elmelia.parsing.MailUtils;

import java.util.HashMap;

public class TaskRegistry {
    private HashMap<String, AccountPreloader> tasks;

    public TaskRegistry() {
        tasks = new HashMap<>();
    }

    public synchronized AccountPreloader getOrCreate(String accountEmail) {
        if (MailUtils.isCombinedInbox(accountEmail))
            return null;
        if (!tasks.containsKey(accountEmail)) {
            tasks.put(accountEmail, new AccountPreloader(accountEmail));
        }
        return tasks.get(accountEmail);
    }
}
