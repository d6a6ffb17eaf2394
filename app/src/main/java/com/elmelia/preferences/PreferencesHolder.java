/*
 * Caches the app's Preferences, loading them from PreferencesDao on the first read, and
 * getPreferences returns clones of the cache. setPreferences ignores a value equal to the cache;
 * otherwise it caches a clone, queues a PreferencesChangeTask on the BackgroundTaskRunner to
 * persist it, then notifies the registered PreferenceChangeCallback.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.google.inject.Inject;
import com.elmelia.PreferenceChangeCallback;
import com.elmelia.tasks.BackgroundTaskRunner;

public class PreferencesHolder {

    private BackgroundTaskRunner events = ServiceLocator.get(BackgroundTaskRunner.class);
    private Preferences current;
    PreferencesDao store = ServiceLocator.get(PreferencesDao.class);

    @Inject
    public PreferencesHolder() {
    }

    public void setPreferences(Preferences val) {

        synchronized (this) {
            if (val.equals(current))
                return;

            current = clonePreferences(val);

            PreferencesChangeTask task = new PreferencesChangeTask(this, val);
            events.schedule(task);
        }

        // Notification runs outside the lock and after the cache is updated, so a callback that
        // calls getPreferences sees the new value.
        notifyChanged();
    }

    public synchronized Preferences getPreferences() {
        if (current == null) {
            current = store.getPreferences();
        }
        return clonePreferences(current);
    }

    public synchronized Preferences getRawPreferences() {
        if (current == null) {
            current = store.getPreferences();
        }
        // Returns the cached object itself, not a clone; changes made to it are neither persisted
        // nor announced by this class.
        return current;
    }

    private void notifyChanged() {
        EventDispatcher o = ServiceLocator.get(EventDispatcher.class);
        PreferenceChangeCallback callback = o.getListener(PreferenceChangeCallback.class);
        callback.onChanged();
    }

    private Preferences clonePreferences(Preferences val) {
        return (Preferences) val.clone();
    }

}
