/*
 * Caches a popup view with its text and close views; the fields stay null until bind is called
 * with the inflated view.
 */
package com.elmelia.bc.popup;

import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ViewIds;

public class PopupViewHolder {
	public TextView text;
	public View closeButton;
	public View view;

	public void bind(View view) {
		this.view = view;
		text = (TextView) CollectionUtils.findView(view, ViewIds.text);
		closeButton = CollectionUtils.findView(view, ViewIds.close);
	}
}
