/*
 * Keeps the set of checked message uids for the list in a shared UidSet and tells listeners when
 * it changes. Checkbox toggles are mapped through the model to a message uid, and saveChecks and
 * restoreChecks carry the set across a Bundle under one key. Each lifecycle callback clears the
 * set, except onResume while markInitialized is in effect, and every clear or reload fires
 * onChecksChanged on Disposable listeners before onRefresh on RefreshEvent listeners.
 */
package com.elmelia.activity.messageslist;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.jalnetor.activity.EventDispatcher;
import com.jalnetor.commons.utils.BundleUtils;
import com.elmelia.RefreshEvent;
import com.elmelia.ServiceLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.MessageDetails;

import java.util.ArrayList;

public class MessageCheckHelper {

	/**
	 * Set by markInitialized and cleared by markUninitialized; only onResume reads it.
	 */
	private boolean initialized;
	private EventBus2 events = new EventBus2();
	private UidSet uidSet;
	private EventDispatcher dispatcher;
	private MessagesListModel helper;

	public MessageCheckHelper(UidSet uidSet, ServiceLocator serviceLocator, EventDispatcher dispatcher, MessagesListModel helper, MessageLoadState adapter) {
		this.uidSet = uidSet;
		this.dispatcher = dispatcher;
		this.helper = helper;
		bindListeners();
	}

	private void bindListeners() {
		dispatcher.subscribe(events, new DelegatingListener(this));
		dispatcher.subscribe(events, new SelectionListener2(this));
	}

	public void restoreChecks(Bundle b) {
		if (b != null) {
			// Uids from the Bundle are added to the current set rather than replacing it, so
			// anything checked before restoring stays checked.
			ArrayList<String> uids = BundleUtils.getStringList(b, "CheckedUids");
			uidSet.addUids(uids);
		}
	}

	public void saveChecks(Bundle b) {
		// The set is copied into a new ArrayList because the Bundle stores string lists as
		// ArrayList; restoreChecks reads the same key back.
		b.putStringArrayList("CheckedUids", new ArrayList<String>(uidSet.getUids()));
	}

	public void onCheckChanged(CompoundButton buttonView, boolean isChecked, int position) {

		MessageDetails messageDetails = helper.getMessage(position);

		if (messageDetails == null) {
			// No message at this position: undo the toggle.
			toggleButton(buttonView);
			return;
		}

		// The message's header field is the value stored in the set as its uid.
		String uid = messageDetails.header;

		// A message without a header cannot be tracked, so the checkbox is flipped back just as
		// for a missing message.
		if (uid == null) {
			toggleButton(buttonView);
			return;
		}

		if (isChecked) {
			// Adding a uid already present, or removing one that is absent, leaves the set
			// unchanged.
			uidSet.addUid(uid);
		} else {
			uidSet.removeUid(uid);
		}
	}

	public void onRefresh() {
		resetChecks();
	}

	public void onResume() {
		// Skipped while marked initialized, so a restored selection survives.
		if (!initialized) {
			resetChecks();
		}
	}

	protected void onReload() {
		// Adds every id the model returns without clearing first, so after a reload all those
		// messages count as checked alongside any already checked.
		uidSet.addUids(helper.getMessageIds());

		dispatcher.fire(Disposable.class).onChecksChanged();
		dispatcher.fire(RefreshEvent.class).onRefresh();
	}

	void resetChecks() {
		// Clearing comes first so the Disposable and RefreshEvent listeners fired next see the
		// empty set.
		uidSet.clearUids();

		dispatcher.fire(Disposable.class).onChecksChanged();

		dispatcher.fire(RefreshEvent.class).onRefresh();
	}

	private void toggleButton(CompoundButton buttonView) {
		// Setting the opposite of the current state reverses the toggle the user just made.
		buttonView.setChecked(!buttonView.isChecked());
	}

	public void onStart() {
		resetChecks();
	}

	public void onPause() {
		resetChecks();
	}

	public void onStop() {
		resetChecks();
	}

	public void onRestart() {
		resetChecks();
	}

	public void markInitialized() {
		initialized = true;
	}

	public void markUninitialized() {
		initialized = false;
	}
}
