/*
 * On each text event, gets or creates the AccountPreloader for that email through the manager's
 * factory and calls onAccountStarted, skipping when none comes back.
 */
package com.elmelia.cleanup;

import com.elmelia.contentcache.AccountPreloader;
import com.elmelia.TextListener;

class FinishTaskAdapter implements TextListener {
    final PreloadManager manager;

    FinishTaskAdapter(PreloadManager pm) {
        manager = pm;
    }

    @Override
    public void onText(String email) {
        AccountPreloader task = manager.factory.getOrCreate(email);
        if (task != null) task.onAccountStarted();
    }
}
