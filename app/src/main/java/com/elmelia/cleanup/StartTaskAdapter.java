/*
 * On a name event, gets or creates the email's AccountPreloader through the manager's factory and
 * calls onContentStateChanged; a null result is skipped.
 */
package com.elmelia.cleanup;

import com.elmelia.contentcache.AccountPreloader;

class StartTaskAdapter implements NameListener {
    final PreloadManager manager;

    StartTaskAdapter(PreloadManager pm) {
        manager = pm;
    }

    @Override
    public void onName(String email) {
        AccountPreloader task = manager.factory.getOrCreate(email);
        if (task != null) task.onContentStateChanged();
    }
}
