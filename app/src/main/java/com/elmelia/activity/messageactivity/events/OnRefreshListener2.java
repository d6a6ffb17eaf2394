/*
 * Callback with no arguments, invoked through onRefresh.
 */
package com.elmelia.activity.messageactivity.events;

public interface OnRefreshListener2 {
	void onRefresh();
}
