/*
 * Subscribes listeners on the shared EventBus at construction and forwards each event to the
 * account's AccountPreloader, which it fetches or creates through AccountPreloaderRegistry.
 * Message changes trigger onContentStateChanged, AccountCallback events trigger onAccountStarted,
 * OnEventListener events trigger onLoadMoreCompleted and folder moves trigger onNewMailReceived.
 * PreloadRequestHandler calls return the task from preloadAndIndexAll. A null preloader, as for
 * the combined inbox, turns each event into a no-op and each request into a null task. The
 * EventBus must already be available from ServiceLocator when the router is built.
 */
package com.elmelia.contentcache;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.AccountCallback;
import com.elmelia.activity.messageslist.OnEventListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.offline2.FolderListener;

/**
 * Routes events to the appropriate account preloader.
 */
public class CacheEventRouter {

    private EventBus registry;
    private AccountPreloaderRegistry accounts;
    /**
     * Passed as the first argument of every register call below.
     */
    private EventBus2 events = new EventBus2();

    public CacheEventRouter() {
        registry = ServiceLocator.getService(EventBus.class);
        accounts = ServiceLocator.getService(AccountPreloaderRegistry.class);

        registerListeners();
    }

    private void registerListeners() {

        registry.register(events, new MessageChangeListener() {
            @Override
            public void onMessagesChanged(String account) {
                final AccountPreloader w = accounts.getOrCreate(account);
                if (w != null) {
                    w.onContentStateChanged();
                }
            }
        });

        registry.register(events, new AccountCallback() {
            @Override
            public void onEvent(String accountId) {
                final AccountPreloader w = accounts.getOrCreate(accountId);
                if (w != null) {
                    w.onAccountStarted();
                }
            }
        });

        registry.register(events, new OnEventListener() {
            @Override
            public void onEvent(String accountId, Object target) {
                final AccountPreloader w = accounts.getOrCreate(accountId);
                if (w != null) {
                    w.onLoadMoreCompleted();
                }
            }
        });

        registry.register(events, new FolderListener() {

            // Plain folder notifications are ignored; only folder moves start a preload.
            @Override
            public void notifyFolder(String account, String folder) {
            }

            @Override
            public void notifyFolderMoved(String account, String folder, String remoteFolder) {

                AccountPreloader w = getAccount(account);
                if (w != null) {
                    w.onNewMailReceived();
                }
            }
        });

        registry.register(events, new PreloadRequestHandler() {
            @Override
            public PreloadTask requestPreload(String accountId, PreloadCallback callback) {
                AccountPreloader w = getAccount(accountId);
                return w != null ? w.preloadAndIndexAll(callback) : null;
            }
        });
    }

    /**
     * Only the folder and preload-request handlers look up preloaders through this method; the
     * other three call the registry directly, so overriding it changes just those two paths.
     */
    protected AccountPreloader getAccount(String account) {
        return accounts.getOrCreate(account);
    }

}
