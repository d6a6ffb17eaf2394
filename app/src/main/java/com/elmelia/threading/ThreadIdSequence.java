/*
 * Hands out increasing thread numbers, starting one above the highest number found in either the
 * thread table or the message store; that starting point is computed once, when the instance is
 * created.
 */
package com.elmelia.threading;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.mailstore.OfflineMessageStore;

public class ThreadIdSequence {
    private int nextId = computeStartId() + 1;

    public synchronized int nextId() {
        return nextId++;
    }

    private int computeStartId() {
        ThreadDatabase threadDatabase = ServiceLocator.get(ThreadDatabase.class);
        OfflineMessageStore messageStore = ServiceLocator.get(OfflineMessageStore.class);
        return Math.max(threadDatabase.maxThreadId(), messageStore.getMaxThreadId());
    }
}
