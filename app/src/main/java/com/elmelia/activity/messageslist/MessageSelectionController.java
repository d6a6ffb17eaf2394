/*
 * Tracks which list messages are checked, keeping uids in a CheckedUids set. Check-box callbacks
 * map a list position to a uid, and applySelection adds every current uid. Each clear empties the
 * set and then raises checked-changed and checked-count events, in that order. Filter, sort,
 * reload and layout changes all clear the selection; resetIfActive does so only while not paused.
 * Uids are saved in a Bundle and added back on restore.
 */
package com.elmelia.activity.messageslist;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.jalnetor.activity.EventDispatcher;
import com.jalnetor.commons.utils.BundleHelper;
import com.elmelia.CheckedCountListener;
import com.elmelia.EventSource;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.MessageItem;

import java.util.ArrayList;

public class MessageSelectionController {
	/**
	 * Same object the caller passed in, so changes here are seen by anyone else holding it.
	 */
	private CheckedUids checkedUids;
	private EventBus2 eventBus = new EventBus2();
	private EventDispatcher events;
	private MessageListController messages;
	/**
	 * Set by pause and cleared by resume; only resetIfActive reads it.
	 */
	private boolean paused;

	public MessageSelectionController(CheckedUids checkedUids,
			EventSource eventSource, EventDispatcher events,
			MessageListController messages, MessageSelection navigator) {
		this.checkedUids = checkedUids;

		this.events = events;
		this.messages = messages;
		// Subscribes during construction; both listeners get this controller.
		subscribeEvents();
	}

	private void subscribeEvents() {
		events.subscribe(eventBus, new DelegatingListener(this));
		events.subscribe(eventBus, new SelectionResetListener(this));
	}

	public void restoreState(Bundle state) {
		if (state != null) {
			ArrayList<String> uids = BundleHelper.getStringArray(state, "CheckedUids");
			// Restored uids are added to whatever is already checked instead of replacing it.
			checkedUids.checkAll(uids);
		}
	}

	public void saveState(Bundle state) {
		// Copied into a list, so the saved order is the set's iteration order.
		state.putStringArrayList("CheckedUids", new ArrayList<String>(checkedUids.getCheckedUids()));
	}

	public void onItemChecked(CompoundButton buttonView, boolean isChecked,
			int position) {
		MessageItem messageItem = messages.getMessage(position);
		if (messageItem == null) {
			// Flips the box back to match the unchanged selection; a null button, as passed from a
			// swipe, skips the flip.
			if (buttonView != null) {
				revertCheck(buttonView);
			}

			return;
		}

		String uid = messageItem.uid;
		if (uid == null) {
			if (buttonView != null) {
				revertCheck(buttonView);
			}

			return;
		}

		if (isChecked) {
			checkedUids.check(uid);
		} else {
			checkedUids.uncheck(uid);
		}
	}

	public void resetSelection() {
		clearSelection();
	}

	public void resetIfActive() {
		if (!paused) {
			clearSelection();
		}
	}

	private void clearSelection() {
		checkedUids.clearChecked();
		// Both events fire even when nothing was checked.
		events.raise(CheckedChangedListener.class).onChanged();
		events.raise(CheckedCountListener.class).onChanged();
	}

	protected void applySelection() {
		// Adds to the current checks; uids already checked collapse in the set.
		checkedUids.checkAll(messages.getMessageUids());
		events.raise(CheckedChangedListener.class).onChanged();
		events.raise(CheckedCountListener.class).onChanged();
	}

	private void revertCheck(CompoundButton buttonView) {
		buttonView.setChecked(!buttonView.isChecked());
	}

	public void onFilterChanged() {
		clearSelection();
	}

	public void onSortChanged() {
		clearSelection();
	}

	public void onMessagesReloaded() {
		clearSelection();
	}

	public void onLayoutChanged() {
		clearSelection();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
