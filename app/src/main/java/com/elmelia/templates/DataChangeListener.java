/*
 * Callback that the response store dispatches after each save and each delete.
 */
package com.elmelia.templates;

public interface DataChangeListener {

	void onDataChanged();
}
