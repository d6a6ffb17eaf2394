/*
 * Looks up one batch of message ids in the thread table. On the first hit it writes that thread
 * number into the shared result array and aborts the batch loop by throwing.
 */
package com.elmelia.threading;

import com.jalnetor.commons.batching.BatchCallback;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;
import java.util.concurrent.CancellationException;

class ThreadLookupCallback implements BatchCallback<List<String>> {
    private final ThreadDatabase threadDatabase;
    private final String email;
    private final List messageIds;
    private final int[] result;

    ThreadLookupCallback(ThreadDatabase threadDatabase, String email, List messageIds, int[] result) {
        this.threadDatabase = threadDatabase;
        this.email = email;
        this.messageIds = messageIds;
        this.result = result;
    }

    @Override // com.jalnetor.commons.batching.BatchCallback
    public void onBatch(List<String> batch) {
        List<Integer> threadIds = this.threadDatabase.findThreadIds(this.email, batch);
        if (CollectionUtils.isNotEmpty(threadIds)) {
            // Takes the lowest thread because findThreadIds sorts ascending: a batch whose ids map
            // to threads 7 and 3 yields 3.
            this.result[0] = threadIds.get(0).intValue();
            // Stops the batch iteration once a thread is found.
            throw new CancellationException();
        }
    }
}
