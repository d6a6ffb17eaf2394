/*
 * Caches the outbox size taken from ConnectionRegistry and recounts it when the Outbox folder is
 * selected or a refresh event arrives. It ticks the Ticker channel only when the count moves
 * between zero and non-zero, and StuckNotification listens on that channel. hasOutbox reads the
 * cached value, so it stays as old as the last recount. Entry points are synchronized, so recounts
 * and reads are serialized.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.checks.ConnectionRegistry;
import com.elmelia.checks.RefreshListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.FolderSelectedCallback;
import com.elmelia.models.FolderType;

public class OutboxState {
	private EventBus2 events = new EventBus2();
	private EventBus bus = ServiceLocator.get(EventBus.class);
	/**
	 * Initialized before the constructor body subscribes, so the count is set before any event can
	 * trigger a recount.
	 */
	private int outboxCount = countOutbox();

	public OutboxState() {
		subscribe();
	}

	private void subscribe() {
		bus.subscribe(events, new FolderSelectedCallback() {
			@Override
			public void onFolderSelected(FolderType folder) {
				onFolderChanged(folder);
			}
		});
		// ConnectionRegistry, which holds the count, announces each change of its send errors.
		bus.subscribe(events, new RefreshListener() {
			@Override
			public void onRefresh() {
				update();
			}
		});
	}

	private void fireOutboxEvent() {
		bus.getChannel(Ticker.class).tick();
	}

	private void refreshState() {
		int prev = outboxCount;
		outboxCount = countOutbox();
		// Example: a count going from 3 to 5 returns after the next check, 0 to 2 ticks, and 2 to
		// 0 ticks.
		if (prev == outboxCount) {
			return;
		}
		// Only transitions between an empty and a non-empty outbox are announced.
		if (prev == 0 || outboxCount == 0) {
			fireOutboxEvent();
		}
	}

	private int countOutbox() {
		return ConnectionRegistry.size();
	}

	/**
	 * Selecting any folder other than Outbox leaves the cached count untouched.
	 */
	protected synchronized void onFolderChanged(FolderType left) {
		if (left != FolderType.Outbox) {
			return;
		}
		refreshState();
	}

	public synchronized boolean hasOutbox() {
		return outboxCount > 0;
	}

	public synchronized void update() {
		refreshState();
	}
}
