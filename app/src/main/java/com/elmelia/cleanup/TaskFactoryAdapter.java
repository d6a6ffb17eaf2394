/*
 * Creates a PreloadTask by asking the manager's AccountPreloader for this email; returns null when
 * the manager has none for it.
 */
package com.elmelia.cleanup;

class TaskFactoryAdapter implements RequestFactory {
    final PreloadManager manager;

    TaskFactoryAdapter(PreloadManager pm) {
        manager = pm;
    }

    @Override
    public PreloadTask create(String email, PreloadCallback listener) {
        AccountPreloader task = manager.getAccount(email);
        if (task != null) return task.createPreload(listener);
        return null;
    }
}
