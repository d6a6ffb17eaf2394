/*
 * Keeps the draft entries shown in the viewer and calls a ChangeListener after each change. Single
 * drafts arrive as MessageDetails and are kept only if their folderName equals the string given at
 * construction; they are then turned into ModelEntry objects. addDrafts, removeDrafts and
 * removeDraft skip that check. getDrafts returns the live list, so an adapter built over it sees
 * every change.
 */
package com.elmelia.activity.messageactivity.drafts;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.MessageInfo;
import com.elmelia.activity.messageactivity.callbacks.ChangeListener;
import com.elmelia.models.MessageDetails;
import com.elmelia.models.ModelEntry;
import com.elmelia.parsing.MailUtils;

import java.util.List;
import java.util.Set;

public class DraftList {
	private List<ModelEntry> drafts = CollectionUtils.newList();
	private ChangeListener listener;
	/**
	 * Compared with each details' folderName; DraftsPresenter passes its folder argument here.
	 */
	private String accountEmail;

	public DraftList(String accountEmail, ChangeListener listener) {
		this.accountEmail = accountEmail;
		this.listener = listener;
	}

	public List<ModelEntry> getDrafts() {
		return drafts;
	}

	protected void addDraft(MessageDetails details) {
		if (isDraftOfAccount(details)) {
			drafts.add(createDraft(details));
			notifyChanged();
		}
	}

	/**
	 * Replaces only the first entry with a matching id. Listeners are notified even when no id
	 * matched, but not when the folder check fails.
	 */
	public void updateDraft(MessageDetails details) {
		if (!isDraftOfAccount(details)) {
			return;
		}

		for (int i = 0; i < drafts.size(); i++) {
			if (drafts.get(i).id == details.id) {
				drafts.set(i, createDraft(details));
				break;
			}
		}
		notifyChanged();
	}

	/**
	 * Removes each entry whose id, written as a decimal string, is among the uids; unknown uids
	 * are ignored. Example: uids {"7"} removes the entry with id 7.
	 */
	protected void removeDrafts(String[] uids) {
		List<ModelEntry> l = findDrafts(uids);
		drafts.removeAll(l);
		notifyChanged();
	}

	public void addDrafts(MessageInfo messageInfo) {
		drafts.addAll(messageInfo.drafts);
		notifyChanged();
	}

	public void removeDraft(ModelEntry draft) {
		drafts.remove(draft);
		notifyChanged();
	}

	private List<ModelEntry> findDrafts(String[] uids) {
		List<ModelEntry> l = CollectionUtils.newList();

		Set<String> ids = MailUtils.toSet(uids);
		for (ModelEntry draft : drafts) {
			if (ids.contains("" + draft.id)) {
				l.add(draft);
			}
		}
		return l;
	}

	private ModelEntry createDraft(MessageDetails details) {
		ModelEntry draft = ModelEntry.fromDetails(details);
		return draft;
	}

	private boolean isDraftOfAccount(MessageDetails details) {
		return StringUtils.isEqual(details.folderName, accountEmail);
	}

	private void notifyChanged() {
		listener.onChanged();
	}
}
