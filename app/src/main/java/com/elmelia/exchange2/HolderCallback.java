/*
 * Adapts an IdNameConsumer to a batch callback and captures its first exception in a shared
 * Holder, which the caller checks after the batches finish.
 */
package com.elmelia.exchange2;

import com.jalnetor.commons.batching.BatchCallback;
import com.elmelia.holders.Holder;
import com.elmelia.mailstore.IdName;

import java.util.List;

class HolderCallback implements BatchCallback<List<IdName>> {
    private final Holder holder;
    private final IdNameConsumer consumer;

    HolderCallback(Holder holder, IdNameConsumer consumer) {
        this.holder = holder;
        this.consumer = consumer;
    }

    @Override
    public void onBatch(List<IdName> entities) {
        // After one batch fails, every later batch returns at once without reaching the consumer.
        if (holder.value != null) {
            return;
        }
        try {
            consumer.accept(entities);
        } catch (Exception e) {
            // onBatch cannot throw checked exceptions, so the failure is stored here for the
            // caller to rethrow.
            holder.value = e;
        }
    }
}
