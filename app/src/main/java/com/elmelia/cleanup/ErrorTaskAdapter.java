/*
 * Forwards a keyed event to the AccountPreloader the manager's factory gives for that email,
 * calling onLoadMoreCompleted; the data argument is ignored and a null preloader skips the call.
 */
package com.elmelia.cleanup;

import com.elmelia.contentcache.AccountPreloader;
import com.elmelia.activity.messageslist.KeyedEventListener;

class ErrorTaskAdapter implements KeyedEventListener {
    final PreloadManager manager;

    ErrorTaskAdapter(PreloadManager pm) {
        manager = pm;
    }

    @Override
    public void onKeyedEvent(String email, Object data) {
        AccountPreloader task = manager.factory.getOrCreate(email);
        if (task != null) task.onLoadMoreCompleted();
    }
}
