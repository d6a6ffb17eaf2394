/*
 * Receives toolbar and popup item clicks by item id, and tells popups whether the Menu key
 * dismisses them.
 */
package com.jalnetor.commons.overflow;

import android.view.View;

public interface ToolbarItemListener {

	void onItemClick(int id, View clickedView);

	boolean isDismissOnMenuKey();

}
