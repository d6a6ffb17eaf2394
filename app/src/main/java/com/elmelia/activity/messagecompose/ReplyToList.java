/*
 * Keeps the reply-to addresses of a message being composed, together with a shown/hidden mode.
 * Addresses come from an account's reply-to preference, from an existing message's labels, or from
 * add; replace swaps one account's reply-to for another's. Every public mutator except add ends by
 * calling notifyChanged, so the subclass's onModeChanged sees the current mode and list.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.models.MessageDetails;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

public abstract class ReplyToList {
	private List<String> addresses = CommonUtils.newList();
	private static final int MODE_SHOWN = 0;
	private static final int MODE_HIDDEN = 8;
	private int mode;

	/**
	 * Appends the account's reply-to only when it is set, with no duplicate check. The mode is
	 * switched to hidden either way.
	 */
	public void addFromAccount(String account) {
		AccountPreferences preferences = AccountPreferences.load(account);
		if (!StringUtils.isNullOrEmpty(preferences.replyTo)) {
			addresses.add(identity(preferences.replyTo));
		}
		mode = MODE_HIDDEN;
		notifyChanged();
	}

	/**
	 * The mode is left unchanged. Example: going from an account with reply-to a@x to one with
	 * none removes a@x. From none to b@x appends b@x. From a@x to b@x overwrites a@x in place, or
	 * appends b@x if a@x is no longer in the list.
	 */
	public void replace(String oldAccount, String account) {
		String oldReplyTo = getReplyTo(oldAccount);
		String newReplyTo = getReplyTo(account);
		replaceAddress(oldReplyTo, newReplyTo);
		notifyChanged();
	}

	private String getReplyTo(String account) {
		AccountPreferences preferences = AccountPreferences.load(account);
		return preferences == null ? null : preferences.replyTo;
	}

	/**
	 * Preferences are loaded for the first To address, so toAddresses needs at least one entry.
	 * The finally block makes the listener fire on every early return. No labels gives hidden mode
	 * with an empty list. A single label equal to the reply-to gives hidden mode with that
	 * address. Anything else gives shown mode with every label.
	 */
	public void setFromMessage(MessageDetails messageDetails) {
		addresses.clear();
		AccountPreferences preferences = AccountPreferences.load(messageDetails.toAddresses[0]);
		try {
			if (messageDetails.labels == null) {
				mode = MODE_HIDDEN;
				return;
			}

			if (messageDetails.labels.length == 0) {
				mode = MODE_HIDDEN;
				return;
			}

			if (messageDetails.labels.length == 1
					&& CommonUtils.equal(messageDetails.labels[0], preferences.replyTo)) {
				mode = MODE_HIDDEN;
				addresses.add(identity(preferences.replyTo));
				return;
			}

			mode = MODE_SHOWN;

			for (String l : messageDetails.labels) {
				addresses.add(identity(l));
			}
		} finally {
			notifyChanged();
		}
	}

	private void replaceAddress(String replaceMe, String replaceWith) {
		if (StringUtils.isNullOrEmpty(replaceMe)) {
			if (!StringUtils.isNullOrEmpty(replaceWith)) {
				add(replaceWith);
			}
		} else if (StringUtils.isNullOrEmpty(replaceWith)) {
			removeAddress(replaceMe);
		} else {
			int index = addresses.indexOf(replaceMe);
			if (index == -1) {
				add(replaceWith);
			} else {
				addresses.set(index, replaceWith);
			}
		}
	}

	public void add(String address) {
		addresses.add(identity(address));
	}

	/**
	 * Returns the address unchanged; every insertion into the list passes through it.
	 */
	private String identity(String e) {
		return e;
	}

	/**
	 * Shows the list again without touching the addresses.
	 */
	public void reset() {
		mode = MODE_SHOWN;
		notifyChanged();
	}

	/**
	 * Returns the live list, so a caller's changes alter this object without any notification.
	 */
	public List<String> getAddresses() {
		return addresses;
	}

	/**
	 * Removes only the first equal entry. The break right after remove stops the for-each from
	 * iterating over the modified list.
	 */
	private void removeAddress(String address) {
		for (String a : addresses) {
			if (CommonUtils.equal(a, address)) {
				addresses.remove(a);
				break;
			}
		}
	}

	private void notifyChanged() {
		onModeChanged(mode, addresses);
	}

	/**
	 * Receives the mode (0 shown, 8 hidden) and the live address list after each change.
	 */
	protected abstract void onModeChanged(int mode, List<String> addresses);
}
