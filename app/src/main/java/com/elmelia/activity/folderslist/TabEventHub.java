/*
 * Gives one folder-list tab its own event bus and relays menu events from the activity's shared
 * source into it. Four forwarders are subscribed on the source at construction. Each one passes
 * its event to the listener of the same interface on this tab's bus. It does so only when
 * activity.initAppState() returns this hub's tab, so menu actions reach just that tab.
 */
package com.elmelia.activity.folderslist;

import android.support.v4.app.Fragment;

import com.elmelia.EventSource;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;

public class TabEventHub {
    private EventBus bus = new EventBus();
    private EventBus2 events = new EventBus2();
    private FolderListTab tab;
    private EventSource source;
    private FoldersListActivity activity;


    public TabEventHub(FolderListTab tab, EventSource source, FoldersListActivity activity) {
        super();
        this.tab = tab;
        this.source = source;
        this.activity = activity;
        subscribe();
    }

    private void subscribe() {
        subscribeAll(source);
    }

    private void subscribeAll(EventBus source) {
        source.subscribe(events, new TabExtraMenuForwarder(this));
        source.subscribe(events, new TabSecondaryMenuForwarder(this));
        source.subscribe(events, new TabMainMenuForwarder(this));
        source.subscribe(events, new TabPickFolderForwarder(this));
    }

    public <T> T get(Class<T> _interface) {
        return bus.get(_interface);
    }

    protected boolean isCurrentTab() {
        return activity.initAppState() == tab;
    }

    /**
     * The activity owns the hubs, so a fragment fetches its tab's existing hub instead of creating
     * a new one.
     */
    public static TabEventHub tabFor(Fragment fragment, FolderListTab tab) {
        FoldersListActivity activity = (FoldersListActivity) fragment.getActivity();
        return activity.getTabPage(tab);
    }

    public EventBus getBus() {
        return bus;
    }
}
