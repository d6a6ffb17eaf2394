/*
 * Callback for a row selected in an overflow popup, identified by its list position.
 */
package com.jalnetor.commons.overflow;

import android.view.View;

public interface ItemClickListener {

	void onItemClick(int position, View clickedView);

}
