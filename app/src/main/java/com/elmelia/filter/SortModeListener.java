/*
 * Callback that receives the new SortOptions when a sort mode changes.
 */
package com.elmelia.filter;

public interface SortModeListener {
	void onChanged(SortOptions sort);
}
