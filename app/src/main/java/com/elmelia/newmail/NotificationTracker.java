/*
 * Records which email and folder pairs have a pending new-mail notification. A ListMultiMap serves
 * membership tests, and a list of TrackedNotification entries also keeps folder names. Each
 * mutating method changes these under this object's lock and then posts a Clearable event on the
 * bus after releasing it. add ignores pairs already present, and remove and removeEmail return
 * early without posting when nothing matches.
 */
package com.elmelia.newmail;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.collections.ListMultiMap;
import com.elmelia.codecs.CommonHelper;

import java.util.List;

public class NotificationTracker {

	private ListMultiMap<String, String> pending;
	private List<TrackedNotification> entries;
	private EventBus bus;

	public NotificationTracker() {
		pending = new ListMultiMap<String, String>();
		entries = CollectionUtils.newArrayList();
		bus = ServiceLocator.get(EventBus.class);
	}

	synchronized public List<String> getEmails() {
		// The keys are copied under the lock, so callers get a snapshot instead of the live key
		// set.
		return CollectionUtils.copyToList(pending.keys());
	}

	synchronized public List<String> getPaths(String email) {
		// An unknown email gives an empty list, because ListMultiMap.get does not return null for
		// a missing key.
		return CollectionUtils.copyToList(pending.get(email));
	}

	public void add(String email, String folder, String folderName) {
		synchronized (this) {
			// This check keeps each pair at most once in both pending and entries.
			if (pending.contains(email, folder)) {
				return;
			}
			pending.put(email, folder);
			entries.add(createEntry(email, folder, folderName));
		}
		notifyChanged();
	}

	public List<TrackedNotification> getEntries() {
		synchronized (this) {
			return CollectionUtils.copyToList(entries);
		}
	}

	public void remove(String email, String folder) {
		synchronized (this) {
			if (!pending.contains(email, folder)) {
				return;
			}
			pending.remove(email, folder);
			CommonHelper.removeMatchingBookmarks(entries, email, folder);
		}
		notifyChanged();
	}

	public void removeEmail(String email) {
		synchronized (this) {
			if (!pending.containsKey(email)) {
				return;
			}
			pending.removeAll(email);
			CommonHelper.removeBookmarksByEmail(entries, email);
		}
		notifyChanged();
	}

	synchronized public boolean isTracked(String email, String folder) {
		return pending.contains(email, folder);
	}

	private void notifyChanged() {
		// Callers post this outside their synchronized blocks, so listeners run without this
		// object's lock.
		bus.post(Clearable.class).clear();
	}

	public void clear() {
		synchronized (this) {
			pending.clear();
			entries.clear();
		}
		notifyChanged();
	}

	private TrackedNotification createEntry(String email, String folder, String folderName) {
		TrackedNotification entry = new TrackedNotification();
		entry.email = email;
		entry.path = folder;
		entry.name = folderName;
		return entry;
	}

}
