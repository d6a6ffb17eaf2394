package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.events.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps one status entry per StatusType and tracks which type was set most recently. Every change
 * is published synchronously to the OnStatusChanged subscribers on its event bus.
 */
public class StatusRegistry {

	private HashMap<StatusType, StatusEntry> statuses = new HashMap<StatusType, StatusEntry>();
	/**
	 * Types in newest-first order. For example, adding Sync and then Preload gives [Preload,
	 * Sync], and adding Sync again moves it back to the front.
	 */
	private ArrayList<StatusType> order = new ArrayList<StatusType>();
	private EventBus eventBus = new EventBus();

	public synchronized void addStatusText(StatusType type, String text) {
		StatusEntry entry = new StatusEntry();
		entry.type = type;
		entry.text = text;
		addStatus(entry);
	}

	public synchronized void addStatusError(StatusType type, Exception error) {
		StatusEntry entry = new StatusEntry();
		entry.type = type;
		entry.error = error;
		addStatus(entry);
	}

	/**
	 * The loop returns on its first pass, so the result is the entry for the most recently added
	 * type, or null when no status is set.
	 */
	public synchronized StatusEntry getCurrentStatus() {
		for (StatusType type : order) {
			return statuses.get(type);
		}
		return null;
	}

	public void clearStatus(StatusType type) {
		synchronized (this) {
			log("Clear status: %s", type);
			statuses.remove(type);
			order.remove(type);
		}
		notifyChanged();
	}

	public void clearAll() {
		synchronized (this) {
			log("Clear all");
			statuses.clear();
			order.clear();
		}
		notifyChanged();
	}

	private void addStatus(StatusEntry entry) {
		log("Add status: %s, %s, %s", entry.type, entry.text, entry.error);

		// An entry with neither text nor error removes that type instead of storing an empty
		// status.
		if (StringUtils.isNullOrEmpty(entry.text) && entry.error == null) {
			clearStatus(entry.type);
		} else {
			statuses.put(entry.type, entry);
			order.remove(entry.type);
			order.add(0, entry.type);
			notifyChanged();
		}
	}

	private void notifyChanged() {
		OnStatusChanged s = eventBus.getSyncPublisher(OnStatusChanged.class);
		s.onStatusChanged();
	}

	public EventBus getEvents() {
		return eventBus;
	}

	private static void log(String format, Object... arguments) {
		Track.me("Status", format, arguments);
	}

}
