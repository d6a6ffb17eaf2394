/*
 * Fetches the event bus, database provider and mail index from the service locator at
 * construction; resetAll clears the provider's cached content database, then resets the mail
 * index.
 */
package com.elmelia.database;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.contentcache.MailIndex;

public class DatabaseComponent {
    private EventBus service = ServiceLocator.get(EventBus.class);
    private DatabaseProvider databaseProvider = ServiceLocator.get(DatabaseProvider.class);
    private MailIndex stateHolder = ServiceLocator.get(MailIndex.class);

    public DatabaseComponent() {
        init();
    }

    private void init() {
    }

    protected void resetAll() {
        databaseProvider.resetContent();
        stateHolder.reset();
    }

    protected void onReset() {
    }
}
