/*
 * Callback interface for a menu status change; no details are passed.
 */
package com.elmelia.activity.menu;

public interface MenuStatusListener {
	public void onStatusChanged();
}
