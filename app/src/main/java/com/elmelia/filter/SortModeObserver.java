/*
 * Observer interface that SortModeWatcher registers on the event bus.
 */
package com.elmelia.filter;

public interface SortModeObserver {
	void onChanged(SortOptions sort);
}
