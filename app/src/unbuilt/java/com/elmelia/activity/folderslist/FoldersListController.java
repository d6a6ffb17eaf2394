/*
 * Gives each folder tab its own private event bus. Five kinds of shared events are relayed onto it
 * only while that tab is the activity's current one. Shared events therefore reach a tab's
 * subscribers, obtained through getEventBus or getEvent, only while that tab is showing.
 */
package com.elmelia.activity.folderslist;

import android.support.v4.app.Fragment;

import com.elmelia.GlobalEventBus;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;

public class FoldersListController {
    private EventBus eventBus;
    private FolderTab tab;
    private GlobalEventBus folderState;
    private FoldersListActivity activity;
    private EventBus2 changeEvents;

    public FoldersListController(FolderTab aTab, GlobalEventBus aFolderState, FoldersListActivity aActivity) {
        changeEvents = new EventBus2();
        eventBus = new EventBus();
        tab = aTab;
        folderState = aFolderState;
        activity = aActivity;
        registerListeners();
    }

    private void registerListeners() {
        // The relays are registered on the shared GlobalEventBus, not on the private bus they
        // publish to.
        bindEvents(folderState);
    }

    private void bindEvents(EventBus aEventBus) {
        aEventBus.register(changeEvents, new ComposeRelay(this));
        aEventBus.register(changeEvents, new TabRefreshRelay(this));
        aEventBus.register(changeEvents, new RefreshRelay(this));
        aEventBus.register(changeEvents, new MenuEventRelay(this));
        aEventBus.register(changeEvents, new ActionRelay(this));
    }

    public <T> T getEvent(Class<T> type) {
        return eventBus.getSyncPublisher(type);
    }

    protected boolean isCurrentTab() {
        return activity.getCurrentFolder() == tab;
    }

    public static FoldersListController forFragment(Fragment fragment, FolderTab tab) {
        // Throws ClassCastException if the fragment's activity is not a FoldersListActivity;
        // otherwise returns that activity's controller for the tab.
        return ((FoldersListActivity) fragment.getActivity()).getController(tab);
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
