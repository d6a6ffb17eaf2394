/*
 * Turns application events into preloader wake-ups. An ensured connection while online wakes every
 * account, a finished spam move wakes that account, and a preference change calls the onEvent
 * hook, which does nothing here. Listeners are registered in the constructor, so the event bus and
 * preloader must already be available from ServiceLocator when an instance is built.
 */
package com.elmelia.attachments.preload;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.PreferencesListener;
import com.elmelia.connection.EnsureConnectionListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.spam.move.SpamMoveListener;

public class PreloadTriggerBase {

    private EventBus2 eventBus = new EventBus2();
    private EventBus service;
    private AttachmentsPreloader preloader;

    public PreloadTriggerBase() {
        service = ServiceLocator.getService(EventBus.class);
        preloader = ServiceLocator.getService(AttachmentsPreloader.class);

        registerListeners();
    }

    private void registerListeners() {
        service.subscribe(eventBus, new EnsureConnectionListener() {
            @Override
            public void onEnsureConnection() {
                if (AppHelper.isOnline()) {
                    wakeUp();
                }
            }
        });

        service.subscribe(eventBus, new SpamMoveListener() {
            @Override
            public void onAccountDone(String email) {
                wakeUpFor(email);
            }
        });

        service.subscribe(eventBus, new PreferencesListener() {
            @Override
            public void onPreferencesChanged() {
                PreloadTriggerBase.this.onEvent();
            }
        });
    }

    /**
     * Hook for preference changes; subclasses decide whether to wake the preloader.
     */
    protected void onEvent() {

    }

    protected void wakeUp() {
        preloader.wakeUp(null);
    }

    protected void wakeUpFor(String email) {
        preloader.wakeUp(email);
    }

}
