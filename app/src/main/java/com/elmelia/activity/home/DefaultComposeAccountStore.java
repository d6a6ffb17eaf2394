/*
 * Keeps the saved default compose account in step with account events: an event naming the stored
 * account removes it from preferences. The constructor creates its own event object, fetches the
 * shared bus and registers a listener right away, so each instance is subscribed from construction
 * on.
 */
package com.elmelia.activity.home;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;

public class DefaultComposeAccountStore {
    private EventBus2 events;
    private EventBus eventBus;

    @Inject
    public DefaultComposeAccountStore() {
        this.events = new EventBus2();
        this.eventBus = ServiceLocator.get(EventBus.class);

        subscribe();
    }

    private void subscribe() {
        eventBus.register(events, new DefaultComposeAccountListener(this));
    }

    /**
     * The match ignores letter case, and preferences are saved only when a match was cleared.
     */
    protected void clearDefaultComposeAccountIfMatches(String account) {
        Preferences prefs = Preferences.load();
        if (StringUtils.equalsIgnoreCase(prefs.defaultComposeAccount, account)) {
            prefs.defaultComposeAccount = null;
            prefs.save();
        }
    }

    public String getDefaultComposeAccount() {
        Preferences prefs = Preferences.load();
        return prefs.defaultComposeAccount;
    }
}
