/*
 * Keeps the preference that names the default account for composing in step with account removal.
 * At construction it subscribes a DefaultComposeAccountListener on the shared dispatcher, and that
 * listener routes each removed email to onAccountRemoved. Both methods read a new preferences copy
 * on every call rather than holding state.
 */
package com.elmelia.activity.home;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.eventing.EventBus2;
import com.elmelia.preferences.Preferences;

public class DefaultComposeAccount {

    private EventBus2 eventBus = new EventBus2();
    private EventDispatcher eventingService;

    @Inject
    public DefaultComposeAccount() {
        eventingService = ServiceLocator.get(EventDispatcher.class);
        subscribeEvents();
    }

    private void subscribeEvents() {
        eventingService.subscribe(eventBus, new DefaultComposeAccountListener(this));
    }

    protected void onAccountRemoved(String email) {
        Preferences preferences = Preferences.loadCopy();
        // Clears and saves only on a match, so removing some other account writes nothing.
        if (StringUtils.isEqual(preferences.defaultComposeAccount, email)) {
            preferences.defaultComposeAccount = null;
            preferences.save();
        }
    }

    public String getDefaultAccount() {
        Preferences preferences = Preferences.loadCopy();
        return preferences.defaultComposeAccount;
    }
}
