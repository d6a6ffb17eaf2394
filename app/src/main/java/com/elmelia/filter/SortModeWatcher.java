/*
 * Registers an observer on the shared EventBus when constructed, and republishes each incoming
 * sort change through AppHelper.cloneAndPublish.
 */
package com.elmelia.filter;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;

public class SortModeWatcher {
	private EventBus2 bus = new EventBus2();
	private EventBus eventService;

	public SortModeWatcher() {
		eventService = ServiceLocator.get(EventBus.class);
		subscribe();
	}

	private void subscribe() {
		eventService.register(bus, new SortModeObserver() {
			@Override
			public void onChanged(SortOptions sort) {
				onSortModeChanged(sort);
			}
		});
	}

	protected void onSortModeChanged(SortOptions sort) {
		SortOptions existing = AppHelper.getAdUnit(sort.email, sort.path, sort.searchMode);
		// Picking the column already stored for the same email, path and searchMode flips the
		// direction. For example, stored column 2 in primary mode plus incoming column 2 gives
		// non-primary. Another column keeps the incoming flag.
		if (existing != null && existing.column == sort.column) {
			sort.isPrimaryMode = !existing.isPrimaryMode;
		}
		AppHelper.cloneAndPublish(sort);
	}
}
