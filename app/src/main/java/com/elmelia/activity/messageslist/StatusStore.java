/*
 * Keeps at most one status entry per channel, with channelOrder listing channels newest first.
 * setText and setError build an entry and add it; an entry with neither text nor error clears its
 * channel instead. getCurrent returns the newest entry, getFirstText and getFirstError the newest
 * one without or with an error. Each change fires OnResumeListener.onResume on the changes bus,
 * which StatusBarPresenter listens to.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.commons.events.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StatusStore {
    private HashMap<StatusChannel, StatusEntry> statusByChannel = new HashMap<>();
    /**
     * Every channel in this list has an entry in statusByChannel and the reverse holds, since each
     * change updates both.
     */
    private List<StatusChannel> channelOrder = CommonHelpers.newArrayList();
    private EventBus changes = new EventBus();

    /**
     * Called only from the synchronized setters, so it runs holding the monitor and notifyChanged
     * fires under it here, while clearChannel and clearAll fire after releasing it.
     */
    private void addStatus(StatusEntry entry) {
        logStatus("Add status: %s, %s, %s", entry.channel, entry.text, entry.error);
        if (!StringUtils.isNullOrEmpty(entry.text) || entry.error != null) {
            statusByChannel.put(entry.channel, entry);
            channelOrder.remove(entry.channel);
            // Removing then inserting at 0 moves the channel to the front: order [Sync, Errors]
            // after setText(Errors, "x") becomes [Errors, Sync].
            channelOrder.add(0, entry.channel);
            notifyChanged();
        } else {
            // An empty or null text with no error removes the channel, e.g. setText(Sync, "").
            clearChannel(entry.channel);
        }
    }

    private static void logStatus(String s, Object... args) {
        if (Track.isDisabled("Status")) {
            return;
        }
        Track.me("Status", "[StatusByChannel] " + s, args);
    }

    private void notifyChanged() {
        changes.fire(OnResumeListener.class).onResume();
    }

    public synchronized StatusEntry getCurrent() {
        Iterator<StatusChannel> iterator = channelOrder.iterator();
        // Null when no channel holds a status.
        if (!iterator.hasNext()) {
            return null;
        }
        StatusChannel channel = iterator.next();
        return statusByChannel.get(channel);
    }

    public void clearChannel(StatusChannel channel) {
        synchronized (this) {
            logStatus("Clear status: %s", channel);
            statusByChannel.remove(channel);
            channelOrder.remove(channel);
        }
        notifyChanged();
    }

    public synchronized void setError(StatusChannel channel, Exception error) {
        StatusEntry newStatus = new StatusEntry();
        newStatus.channel = channel;
        newStatus.error = error;
        addStatus(newStatus);
    }

    public synchronized void setText(StatusChannel channel, String text) {
        StatusEntry newStatus = new StatusEntry();
        newStatus.channel = channel;
        newStatus.text = text;
        addStatus(newStatus);
    }

    public synchronized StatusEntry getFirstText() {
        for (StatusChannel channel : channelOrder) {
            StatusEntry entry = statusByChannel.get(channel);
            // Entries are never null here, since every listed channel has one in the map.
            if (entry.error == null) {
                return entry;
            }
        }
        return null;
    }

    public synchronized StatusEntry getFirstError() {
        for (StatusChannel channel : channelOrder) {
            StatusEntry entry = statusByChannel.get(channel);
            if (entry.error != null) {
                return entry;
            }
        }
        return null;
    }

    public void clearAll() {
        synchronized (this) {
            logStatus("Clear all");
            statusByChannel.clear();
            channelOrder.clear();
        }
        notifyChanged();
    }

    /**
     * Subscribers to this bus receive onResume after each change.
     */
    public EventBus getChanges() {
        return changes;
    }
}
