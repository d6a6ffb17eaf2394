/*
 * Applies the rule that picking the current sort column again reverses its direction, then saves
 * through MailUtils. Each instance registers a SortModeChangeHandler on its own bus with the
 * shared EventDispatcher as it is built, so change events arrive at saveSortMode.
 */
package com.elmelia.storage;

import com.elmelia.filter.SortOptions;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.parsing.MailUtils;

public class SortModeManager {

	private EventBus2 bus = new EventBus2();
	private EventDispatcher eventService = ServiceLocator.get(EventDispatcher.class);

	public SortModeManager() {
		subscribe();
	}

	private void subscribe() {
		eventService.register(bus, new SortModeChangeHandler(this));
	}

	/**
	 * Example: the stored mode has column 2 and isPrimaryMode true; a new mode for column 2 is
	 * saved with false. A new mode for column 6 keeps the flag it came with, as does any mode when
	 * nothing is stored.
	 */
	protected void saveSortMode(SortOptions mode) {
		SortOptions existing = MailUtils.findSortMode(mode.email, mode.path);

		// choosing the same column again flips the direction
		if (existing != null) {
			if (existing.column == mode.column) {
				mode.isPrimaryMode = !existing.isPrimaryMode;
			}
		}

		MailUtils.saveSortMode(mode);
	}
}
