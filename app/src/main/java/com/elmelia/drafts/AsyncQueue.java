/*
 * Runs a single background worker that takes queued values and hands each one to the subclass's
 * process method, one at a time. Callers may enqueue from any thread. Nothing is processed until
 * start has been called, and values enqueued before that simply wait in the queue.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.Ids;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public abstract class AsyncQueue<T> {
    /**
     * Items are ordered by ascending sequence, so take returns the queued item with the smallest
     * id. The 100 is only an initial capacity, since this queue grows as needed.
     */
    private BlockingQueue<QueueItem> queue = new PriorityBlockingQueue<QueueItem>(100, new Comparator<QueueItem>() {
        public int compare(QueueItem lhs, QueueItem rhs) {
            return CompareUtils.compareLongs(lhs.sequence, rhs.sequence);
        }
    });
    private Thread thread;

    public synchronized void start() {
        if (thread == null) {
            thread = ThreadUtils.startThread(getClass(), new Runnable() {
                public void run() {
                    try {
                        runLoop();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        }
    }

    protected abstract void process(T value);

    protected void runLoop() throws InterruptedException {
        while (true) {
            QueueItem item = queue.take();
            process(item.value);
        }
    }

    private class QueueItem {
        public T value;
        public long sequence = Ids.newId();
    }

    public void enqueue(T value) {
        QueueItem queueItem = new QueueItem();
        queueItem.value = value;
        queue.add(queueItem);
    }
}
