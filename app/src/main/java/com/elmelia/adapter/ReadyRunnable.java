/*
 * Carries one delivered batch to the UI thread and hands each task, in list order, to the
 * adapter's onReady, which filters out stale versions.
 */
package com.elmelia.adapter;

import java.util.Iterator;
import java.util.List;

class ReadyRunnable implements Runnable {
    final LazyAdapter adapter;
    private final List list;


    ReadyRunnable(LazyAdapter adapter, List list) {
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public void run() {
        Iterator iterator = this.list.iterator();
        while (iterator.hasNext()) {
            this.adapter.onReady((LoadTask) iterator.next());
        }
    }
}
