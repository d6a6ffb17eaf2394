/*
 * Keeps the in-memory list of draft summaries for one account and calls the OnDoneListener after
 * every change. ComposeState events are filtered: only those whose forwardedFrom equals
 * accountEmail are added or used to replace an entry.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.LoadedMessage;
import com.elmelia.activity.messageactivity.events.OnDoneListener;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;
import com.elmelia.models.MessageSummary;

import java.util.List;
import java.util.Set;

public class DraftsList {
	private OnDoneListener listener;
	private String accountEmail;
	private List<MessageSummary> messages = CommonHelpers.newArrayList();

	public DraftsList(String accountEmail, OnDoneListener listener) {
		this.accountEmail = accountEmail;
		this.listener = listener;
	}

	private void notifyChanged() {
		listener.onDone();
	}

	private MessageSummary toDraft(ComposeState message) {
		return MessageSummary.from(message);
	}

	private boolean isOwnAccount(ComposeState message) {
		return StringUtils.equals(message.forwardedFrom, accountEmail);
	}

	public List<MessageSummary> getDrafts() {
		// Returns the list object itself, so the adapter sees every later change.
		return messages;
	}

	public void addDrafts(LoadedMessage info) {
		messages.addAll(info.drafts);
		notifyChanged();
	}

	private List<MessageSummary> findDrafts(String[] ids) {
		List<MessageSummary> result = CommonHelpers.newArrayList();
		Set<String> set = AppHelper.toSet(ids);
		for (MessageSummary draft : messages) {
			// Ids are compared as strings: a draft with id 42 matches "42".
			if (set.contains("" + draft.id)) {
				result.add(draft);
			}
		}
		return result;
	}

	public void removeDraft(MessageSummary draft) {
		messages.remove(draft);
		notifyChanged();
	}

	protected void addMessage(ComposeState message) {
		if (!isOwnAccount(message))
			return;

		// There is no id check here, so a message whose id is already listed adds a second entry.
		messages.add(toDraft(message));
		notifyChanged();
	}

	protected void removeByIds(String[] ids) {
		List<MessageSummary> drafts = findDrafts(ids);
		// removeAll drops every element equal to one of the found summaries.
		messages.removeAll(drafts);
		notifyChanged();
	}

	public void updateMessage(ComposeState message) {
		if (!isOwnAccount(message))
			return;

		for (int i = 0; i < messages.size(); i++) {
			MessageSummary draft = messages.get(i);

			// Only the first entry with a matching id is replaced.
			if (draft.id == message.id) {
				messages.set(i, toDraft(message));
				break;
			}
		}

		// Called even when no id matched, so listeners refresh with an unchanged list.
		notifyChanged();
	}

}
