/*
 * Keeps the in-memory list of drafts for one folder and calls DraftsCallback.onChanged after every
 * change. Added and updated messages are filtered by folder, but bulk loads, single removals and
 * removals by uid are not. getItems returns the field itself, so any holder of that list sees each
 * change.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.LoadedMessage;
import com.elmelia.activity.messageactivity.listeners.DraftsCallback;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.models.ModelEntry;
import com.elmelia.models.MessageDetails;

import java.util.List;
import java.util.Set;

public class DraftList {
	private String folderName;
	private List<ModelEntry> items = CollectionUtils.newList();
	private DraftsCallback callback;

	public DraftList(String folderName, DraftsCallback callback) {
		this.folderName = folderName;
		this.callback = callback;
	}

	/**
	 * Returns the live list, not a copy; DraftsPresenter gives it to the adapter, so both work on
	 * the same entries.
	 */
	public List<ModelEntry> getItems() {
		return items;
	}

	/**
	 * Appends without checking ids, so adding a message whose id is already listed leaves two
	 * entries.
	 */
	protected void onMessageAdded(MessageDetails m) {
		if (!isForThisFolder(m)) {
			return;
		}

		items.add(toDraft(m));
		notifyChanged();
	}

	public void onMessageUpdated(MessageDetails m) {
		if (!isForThisFolder(m)) {
			return;
		}

		// Only the first matching id is replaced; if no entry matches, nothing is added, but the
		// callback still fires.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).id == m.id) {
				items.set(i, toDraft(m));
				break;
			}
		}

		notifyChanged();
	}

	protected void onMessagesRemoved(String[] uids) {
		List<ModelEntry> forRemoval = findItems(uids);
		items.removeAll(forRemoval);
		notifyChanged();
	}

	public void addDrafts(LoadedMessage message) {
		items.addAll(message.drafts);
		notifyChanged();
	}

	public void removeItem(ModelEntry item) {
		items.remove(item);
		notifyChanged();
	}

	private List<ModelEntry> findItems(String[] uids) {
		List<ModelEntry> result = CollectionUtils.newList();

		Set<String> forSearch = CommonHelper.toSet(uids);
		for (ModelEntry item : items) {
			// Matches on the id's decimal text: an entry with id 42 is found by the uid "42".
			if (forSearch.contains("" + item.id)) {
				result.add(item);
			}
		}

		return result;
	}

	private ModelEntry toDraft(MessageDetails m) {
		return ModelEntry.fromDetails(m);
	}

	private boolean isForThisFolder(MessageDetails m) {
		return StringUtils.equals(m.folder, folderName);
	}

	private void notifyChanged() {
		callback.onChanged();
	}
}
