/*
 * One-method callback interface: implementers supply onWidgetUpdate, which takes no arguments and
 * returns nothing.
 */
package com.elmelia.widget.api;

public interface WidgetCallback {

	void onWidgetUpdate();
}
