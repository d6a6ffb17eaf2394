/*
 * Keeps the ComposeRecipient entries used while composing, together with a load-more state, and
 * pushes both to the body editor through updateView after each change. Loads start in
 * loadRecipients, which gives RecipientMatcher.loadIdentitiesAsync the crypto mode and a
 * ComposeErrorListener, and applyLoaded merges a loaded list into the current entries. onStart
 * must run first so that the recipient source's load-more and refresh events reach loadMore and
 * filterRecipients. onShowMore and onFilter return early while the crypto toolbar is unchecked.
 */
package com.elmelia.activity.messagecompose;

import java.util.List;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.crypto.CryptoBridge;
import com.elmelia.parsing.MailUtils;

class RecipientsController {
	final MessageComposeActivity owner;

	/**
	 * Each method that changes it assigns a new list instead of editing it; getSelected hands out
	 * this list object itself.
	 */
	List<ComposeRecipient> recipients;
	private StateHolder state;

	RecipientsController(MessageComposeActivity owner) {
		this.owner = owner;
		recipients = CollectionUtils.newList();
		// Starts in the More state.
		state = new StateHolder(LoadMoreState.More);
	}

	public void onStart() {
		owner.recipientSource.addWatcher(owner.eventBus, new RecipientsLoadListener(this));
		owner.recipientSource.addWatcher(owner.eventBus, new RecipientsRefreshListener(this));
	}

	public void onRecipientsChanged(List<String> newRecipients) {
		// Acts only when the draft has signers and the new list is non-empty; it then checks the
		// crypto toolbar and parses the draft's recipient addresses rather than newRecipients.
		if (owner.draft.signers != null) {
			if (!CollectionUtils.isEmpty(newRecipients)) {
				owner.views.cryptoToolbar.setChecked(true);
				recipients = MailUtils.parseRecipients(owner.draft.recipientAddresses);
				loadRecipients();
			}
		}
	}

	public void onRefresh() {
		// Cleared first, so an unchecked toolbar leaves the editor showing an empty list after
		// updateView.
		recipients = CollectionUtils.emptyList();
		if (isRecipientsEnabled()) {
			String myAccount = owner.getSelectedAccount();
			// The list holds only the selected account, so recipients becomes a single entry built
			// by toRecipients.
			List<String> accounts = CollectionUtils.toList(new String[]{myAccount});
			recipients = toRecipients(accounts);
			loadRecipients();
		}
		updateView();
	}

	public void onShowMore() {
		if (isRecipientsDisabled()) {
			return;
		}
		// Reset to More before the list is rebuilt and loaded again.
		state.state = LoadMoreState.More;
		String myAccount = owner.getSelectedAccount();
		List<String> accounts = CollectionUtils.toList(new String[]{myAccount});
		recipients = toRecipients(accounts);
		loadRecipients();
		updateView();
	}

	public void onFilter(String text2, String text3) {
		if (isRecipientsDisabled()) {
			return;
		}
		// The filter works on the current entries, so filters applied one after another narrow the
		// result further.
		recipients = RecipientMatcher.buildRecipientList(text2, text3, recipients);
		loadRecipients();
		updateView();
	}

	final void updateView() {
		owner.bodyEditor.setSigners(owner.cryptoMode, recipients, state);
	}

	public List<ComposeRecipient> getSelected() {
		List<ComposeRecipient> r = recipients;
		// While the toolbar is unchecked callers get an empty list, even when recipients still
		// holds entries.
		if (!owner.views.cryptoToolbar.isChecked()) {
			r = CollectionUtils.emptyList();
		}
		return r;
	}

	public boolean hasSecureRecipient() {
		for (ComposeRecipient r : recipients) {
			// Only an entry that is both fixed and in keyState 2 counts; a non-fixed entry in
			// state 2 does not.
			if (r.fixed && r.keyState == 2) {
				return true;
			}
		}
		return false;
	}

	private List<ComposeRecipient> toRecipients(List<String> accounts) {
		List<ComposeRecipient> recipients = CollectionUtils.newList();
		for (String address : accounts) {
			// Each address becomes one entry built with create(address, true, 1).
			ComposeRecipient r = ComposeRecipient.create(address, true, 1);
			recipients.add(r);
		}
		return recipients;
	}

	private void loadRecipients() {
		// An empty list is always passed as the third argument of loadIdentitiesAsync.
		List<String> el = CollectionUtils.emptyList();
		ComposeErrorListener callback = new ComposeErrorListener(this);
		RecipientMatcher.loadIdentitiesAsync(owner.getAppContext(), owner.cryptoMode, el, callback);
	}

	private boolean isRecipientsEnabled() {
		return owner.views.cryptoToolbar.isChecked();
	}

	private boolean isRecipientsDisabled() {
		return !isRecipientsEnabled();
	}

	final void applyLoaded(final List<Recipient> all) {
		// Loading or Less gives isSingle true and More gives false; after a load in the Loading
		// state, the state moves on to Less.
		boolean isSingle = state.state == LoadMoreState.Loading || state.state == LoadMoreState.Less;
		recipients = RecipientMatcher.matchRecipients(recipients, all, isSingle, owner.getSelectedAccount());

		if (state.state == LoadMoreState.Loading) {
			state.state = LoadMoreState.Less;
		}

		updateView();
	}

	final void loadMore() {
		// Without the plugin nothing is loaded, and the state is forced to Less before the view is
		// updated.
		if (!CryptoBridge.isPluginInstalled()) {
			state.state = LoadMoreState.Less;
			updateView();
			return;
		}

		loadRecipients();
	}

	protected void filterRecipients() {
		if (CryptoBridge.isPluginInstalled()) {
			List<ComposeRecipient> filterRecipients = CollectionUtils.newList();
			String myAccount = owner.getSelectedAccount();
			for (ComposeRecipient r : recipients) {
				// Fixed entries are always kept; for example, with one fixed and two non-fixed
				// entries of which one matches the selected account, two entries remain.
				if (r.fixed) {
					filterRecipients.add(r);
				} else {
					if (RecipientMatcher.matchesRecipient(r, myAccount)) {
						filterRecipients.add(r);
					}
				}
			}
			recipients = filterRecipients;
			updateView();
		} else {
			// Without the plugin the list is left as it is and only the state returns to More.
			state.state = LoadMoreState.More;
			updateView();
		}
	}
}
