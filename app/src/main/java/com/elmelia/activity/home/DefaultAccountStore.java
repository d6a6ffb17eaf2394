/*
 * Keeps the saved default account to open in step with account events: an event naming the stored
 * account removes it from preferences. The constructor builds its own event object, fetches the
 * shared bus and registers a listener at once, so each instance is subscribed from construction
 * on.
 */
package com.elmelia.activity.home;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;

public class DefaultAccountStore {
    private EventBus2 events;
    private EventBus eventBus;

    @Inject
    public DefaultAccountStore() {
        this.events = new EventBus2();
        this.eventBus = ServiceLocator.get(EventBus.class);

        subscribe();
    }

    private void subscribe() {
        eventBus.register(events, new DefaultAccountListener(this));
    }

    /**
     * The match ignores letter case, and preferences are saved only when a match was cleared.
     */
    protected void clearDefaultAccountIfMatches(String account) {
        Preferences prefs = Preferences.load();
        if (StringUtils.equalsIgnoreCase(prefs.defaultAccountToOpen, account)) {
            prefs.defaultAccountToOpen = null;
            prefs.save();
        }
    }

    public String getDefaultAccount() {
        Preferences prefs = Preferences.load();
        return prefs.defaultAccountToOpen;
    }
}
