/*
 * Maintains the reply-to recipient list for a message being composed, together with a visibility
 * state. Every refresh passes both to the subclass through onRecipientsChanged. The list can be
 * loaded from a compose state, extended with an account's reply-to preference, or updated when the
 * sending account changes. addRecipient and getRecipients work on the live list without notifying.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.models.ComposeState;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

public abstract class ReplyToAddresses {
	// View visibility values passed to onRecipientsChanged.
	private static final int STATE_SHOWN = 0;
	private static final int STATE_HIDDEN = 8;

	private int state;

	private List<String> recipients = CommonHelpers.newArrayList();

	/**
	 * There are four cases: both values empty does nothing; only the new one present adds it; only
	 * the old one present removes it; both present replace the old entry in place, or append the
	 * new one when the old is absent.
	 */
	private void replaceRecipient(String replyToOld, String replyToNew) {
		if (StringUtils.isNullOrEmpty(replyToOld)) {
			if (StringUtils.isNullOrEmpty(replyToNew)) {
				return;
			}

			addRecipient(replyToNew);
			return;
		}

		if (StringUtils.isNullOrEmpty(replyToNew)) {
			removeRecipient(replyToOld);
			return;
		}

		int i = recipients.indexOf(replyToOld);
		if (i == -1) {
			addRecipient(replyToNew);
		} else {
			recipients.set(i, replyToNew);
		}
	}

	/**
	 * Returns null when the account has no stored preferences.
	 */
	private String getAccountReplyTo(String aAddress) {
		AccountPreferences f = AccountPreferences.load(aAddress);
		return f == null ? null : f.replyTo;
	}

	private void refresh() {
		onRecipientsChanged(state, recipients);
	}

	private String normalize(String s) {
		return s;
	}

	protected abstract void onRecipientsChanged(int visibility, List<String> recipients);

	public void reset() {
		state = STATE_SHOWN;
		refresh();
	}

	/**
	 * Removes only the first equal entry. The break is required, because continuing a for-each
	 * after remove would throw ConcurrentModificationException.
	 */
	private void removeRecipient(String s) {
		for (String r : recipients) {
			if (CommonHelpers.equalsNullable(r, s)) {
				recipients.remove(r);
				break;
			}
		}
	}

	/**
	 * Visibility becomes hidden even when the account has no reply-to set.
	 */
	public void addAccountReplyTo(String theAccount) {
		AccountPreferences a = AccountPreferences.load(theAccount);
		if (!StringUtils.isNullOrEmpty(a.replyTo)) {
			recipients.add(normalize(a.replyTo));
		}
		state = STATE_HIDDEN;
		refresh();
	}

	public void replaceAccountReplyTo(String aAccountNameOld, String aAccountNameNew) {
		replaceRecipient(getAccountReplyTo(aAccountNameOld), getAccountReplyTo(aAccountNameNew));
		refresh();
	}

	public void loadFromMessage(ComposeState aState) {
		recipients.clear();
		// Account preferences are looked up from the first entry of toList, so it must be
		// non-empty.
		AccountPreferences preferences = AccountPreferences.load(aState.toList[0]);
		try {
			// The entries come from attachmentPaths. Null or empty gives a hidden state with no
			// recipients.
			if (aState.attachmentPaths == null) {
				state = STATE_HIDDEN;
				return;
			}
			if (aState.attachmentPaths.length == 0) {
				state = STATE_HIDDEN;
				return;
			}
			if (aState.attachmentPaths.length == 1) {
				// A single entry equal to the account's reply-to is kept but hidden. For example,
				// ["a@x"] with preference "a@x" gives hidden with ["a@x"].
				if (CommonHelpers.equalsNullable(aState.attachmentPaths[0], preferences.replyTo)) {
					state = STATE_HIDDEN;
					recipients.add(normalize(preferences.replyTo));
					return;
				}
			}
			state = STATE_SHOWN;
			for (String a : aState.attachmentPaths) {
				recipients.add(normalize(a));
			}
		} finally {
			refresh();
		}
	}

	public List<String> getRecipients() {
		return recipients;
	}

	public void addRecipient(String aNameNew) {
		recipients.add(normalize(aNameNew));
	}
}
