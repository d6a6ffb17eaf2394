/*
 * Keeps a CheckedSet in step with the message list. setChecked maps a row position to a uid
 * through the data source, and saveState and restoreState carry the uids across instance state
 * under "CheckedUids". A folder change and each refresh hook clear the selection, while a sync
 * checks every uid the data source lists; both then fire OnLoadListener.onLoad and
 * HideListener.onEvent through the activity. suspend and resume gate only refreshIfNotSuspended.
 */
package com.elmelia.activity.messageslist;

import android.os.Bundle;
import android.widget.Checkable;

import com.jalnetor.activity.ActivityHub;
import com.jalnetor.commons.utils.BundleUtils;
import com.elmelia.EventHandler;
import com.elmelia.HideListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.OperationResult;

import java.util.ArrayList;
import java.util.List;

public class SelectionController {
    private CheckedSet checkedSet;
    private ActivityHub activity;
    private MessagesListModel dataSource;
    private boolean suspended;

    /**
     * This controller's own bus, passed with each subscription below.
     */
    private EventBus2 events = new EventBus2();

    public SelectionController(CheckedSet checkedSet, EventHandler services, ActivityHub activity, MessagesListModel dataSource, MessageSelection messageSelection) {
        this.checkedSet = checkedSet;
        this.activity = activity;
        this.dataSource = dataSource;
        subscribe(services);
    }

    /**
     * Inverts whatever state the row currently shows.
     */
    private void toggleChecked(Checkable row) {
        boolean newChecked = !row.isChecked();
        row.setChecked(newChecked);
    }

    /**
     * On the list's events, where its menu's dispatcher asks for them (mark all, and the refresh
     * after an action).
     */
    private void subscribe(EventHandler services) {
        services.subscribe(
                events,
                new OnFolderChangedListener() {
                    @Override
                    public void onFolderChanged() {
                        onListChanged();
                    }
                });

        services.subscribe(
                events,
                new OnSyncListener() {
                    @Override
                    public void onSync() {
                        onListReloaded();
                    }
                });
    }

    private void resetSelection() {
        checkedSet.clearChecked();
        // Listeners fire after the set is cleared, so they see no checked uids.
        activity.fire(OnLoadListener.class).onLoad();
        activity.fire(HideListener.class).onEvent();
    }

    public void onListChanged() {
        resetSelection();
    }

    public void restoreState(Bundle state) {
        // A null bundle, as on a first start, restores nothing; otherwise saved uids are added to
        // any already checked rather than replacing them.
        if (state == null) {
            return;
        }

        ArrayList<String> uids = BundleUtils.getStringList(state, "CheckedUids");
        checkedSet.checkAll(uids);
    }

    public void setChecked(Checkable row, boolean isChecked, int position) {
        OperationResult aid = dataSource.getMessage(position);
        // Both a missing message and a message without a uid leave the set untouched; only a given
        // row widget is flipped.
        if (aid == null) {
            if (row != null) {
                toggleChecked(row);
            }
            return;
        }

        String uid = aid.message;
        if (uid == null) {
            if (row != null) {
                toggleChecked(row);
            }
            return;
        }
        if (isChecked) {
            checkedSet.check(uid);
        } else {
            checkedSet.uncheck(uid);
        }
    }

    public void refreshIfNotSuspended() {
        // While suspended the call does nothing; the selection and listeners stay as they are.
        if (!suspended) {
            resetSelection();
        }
    }

    public void saveState(Bundle outState) {
        // Copied into an ArrayList because putStringArrayList takes that type; the bundle then
        // holds a snapshot rather than the live set.
        outState.putStringArrayList("CheckedUids", new ArrayList<String>(checkedSet.getCheckedUids()));
    }

    protected void onListReloaded() {
        List<String> uids = dataSource.getUids();
        // Adds every uid the data source returns, so after a sync the whole list is checked, on
        // top of what was checked before.
        checkedSet.checkAll(uids);
        activity.fire(OnLoadListener.class).onLoad();
        activity.fire(HideListener.class).onEvent();
    }

    /**
     * This and the three refresh hooks below all clear the selection the same way.
     */
    public void onForceRefresh() {
        resetSelection();
    }

    public void onRefreshRequested() {
        resetSelection();
    }

    public void onRefreshFromUi() {
        resetSelection();
    }

    public void onRefreshAfterAction() {
        resetSelection();
    }

    public void suspend() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }
}
