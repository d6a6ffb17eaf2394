package com.jalnetor.commons.binding;

import android.view.View;

/**
 * A binding attached to a view that was just inflated.
 */
public class InflatedBinding extends Binding {

	public InflatedBinding(View view) {
		attachView(view);
	}
}
