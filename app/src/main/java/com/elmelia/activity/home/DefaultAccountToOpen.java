/*
 * Keeps the preference that names the account to open by default in step with account removal. The
 * constructor looks up the shared event dispatcher and subscribes a DefaultAccountListener, whose
 * onRemoved calls onAccountRemoved. Each method loads a fresh preferences copy, so nothing is
 * cached between calls.
 */
package com.elmelia.activity.home;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;

public class DefaultAccountToOpen {

    private EventBus2 eventBus = new EventBus2();
    private EventDispatcher eventingService;

    @Inject
    public DefaultAccountToOpen() {
        eventingService = ServiceLocator.get(EventDispatcher.class);
        subscribeEvents();
    }

    private void subscribeEvents() {
        eventingService.subscribe(eventBus, new DefaultAccountListener(this));
    }

    protected void onAccountRemoved(String email) {
        Preferences preferences = Preferences.loadCopy();
        // Saves only when the removed email matches; any other removal leaves the preferences
        // untouched.
        if (StringUtils.isEqual(preferences.defaultAccountToOpen, email)) {
            preferences.defaultAccountToOpen = null;
            preferences.save();
        }
    }

    public String getDefaultAccount() {
        Preferences preferences = Preferences.loadCopy();
        return preferences.defaultAccountToOpen;
    }
}
