/*
 * Mirrors StatusStore into StatusBarView. Each change the store fires as OnResumeListener.onResume
 * schedules refresh on the UI thread, which shows the most recent entry that carries an error, or
 * clears the bar when there is none.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.UiHost;
import com.elmelia.eventing.EventBus2;

public class StatusBarPresenter {
    private UiHost activity;
    private StatusStore statusStore;
    /**
     * Own bus used to register the subscription with the store's bus.
     */
    private EventBus2 changes = new EventBus2();
    private StatusBarView statusBar;

    public StatusBarPresenter(UiHost activity, StatusStore statusStore, StatusBarView statusBar) {
        this.activity = activity;
        this.statusStore = statusStore;
        this.statusBar = statusBar;

        subscribe();
    }

    private void subscribe() {
        statusStore.getChanges().subscribe(changes, new OnResumeListener() {
            @Override
            public void onResume() {
                activity.ui(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        });
    }

    protected void refresh() {
        // getFirstError walks channels newest first, so the most recently set error wins.
        StatusEntry entry = statusStore.getFirstError();
        if (entry == null) {
            // StatusBarView turns this empty status back into the held error's text while one is
            // still held, so this clears only a bar showing no error.
            statusBar.setStatus("");
        } else if (entry.error != null) {
            statusBar.showError(entry.error);
        } else {
            statusBar.setStatus(entry.text);
        }
    }
}
