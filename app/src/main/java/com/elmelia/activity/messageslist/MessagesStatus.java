/*
 * Keeps at most one status entry per kind, either a message or an error, plus a newest-first order
 * of kinds. Adding or clearing updates both structures under the object lock and then fires
 * StatusChangedListener on its own event bus. Readers walk the order to find the newest entry,
 * success or error.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.commons.events.EventBus;

import java.util.HashMap;
import java.util.List;

public class MessagesStatus {
	private HashMap<StatusKind, StatusEntry> statusByKind;
	/**
	 * Newest kind first; each kind appears at most once because add removes it before reinserting
	 * at the front.
	 */
	private List<StatusKind> order;
	private EventBus events;

	public MessagesStatus() {
		this.statusByKind = new HashMap<StatusKind, StatusEntry>();
		this.order = CollectionUtils.newList();
		this.events = new EventBus();
	}

	public synchronized void addMessage(StatusKind kind, String message) {
		StatusEntry entry = new StatusEntry();
		entry.kind = kind;
		entry.text = message;
		add(entry);
	}

	public synchronized void addError(StatusKind kind, Exception error) {
		StatusEntry entry = new StatusEntry();
		entry.kind = kind;
		entry.error = error;
		add(entry);
	}

	/**
	 * The loop returns on its first pass, giving the most recently added kind's entry, or null
	 * when the order is empty.
	 */
	public synchronized StatusEntry getCurrent() {
		for (StatusKind kind : order) {
			return statusByKind.get(kind);
		}
		return null;
	}

	public synchronized StatusEntry getFirstSuccess() {
		for (StatusKind kind : order) {
			StatusEntry entry = statusByKind.get(kind);
			if (entry.error == null) {
				return entry;
			}
		}
		return null;
	}

	public synchronized StatusEntry getFirstError() {
		for (StatusKind kind : order) {
			StatusEntry entry = statusByKind.get(kind);
			if (entry.error != null) {
				return entry;
			}
		}
		return null;
	}

	public void clearStatus(StatusKind kind) {
		synchronized (this) {
			log("Clear status: %s", kind);
			statusByKind.remove(kind);
			order.remove(kind);
		}
		notifyChanged();
	}

	public void clearAll() {
		synchronized (this) {
			log("Clear all");
			statusByKind.clear();
			order.clear();
		}
		notifyChanged();
	}

	/**
	 * Runs under the caller's lock. A null or empty message with no error clears that kind instead
	 * of being stored, so addMessage(Sync, null) removes the Sync status.
	 */
	private void add(StatusEntry entry) {
		log("Add status: %s, %s, %s", entry.kind, entry.text, entry.error);
		if (StringUtils.isNullOrEmpty(entry.text) && entry.error == null) {
			clearStatus(entry.kind);
		} else {
			statusByKind.put(entry.kind, entry);
			// Moving the kind to index 0 makes a repeated kind count as the newest again.
			order.remove(entry.kind);
			order.add(0, entry.kind);
			notifyChanged();
		}
	}

	private void notifyChanged() {
		events.getListener(StatusChangedListener.class).onChange();
	}

	public EventBus getEvents() {
		return events;
	}

	private static void log(String format, Object... args) {
		Track.me("Status", format, args);
	}
}
