/*
 * Static helper that sets a view's touch listener, replacing any it had before.
 */
package com.jalnetor.commons.views;

import android.view.View;

/**
 * Hooks listeners onto views.
 */
public class ViewListeners {

	public static void addOnTouchListener(View view, View.OnTouchListener listener) {
		view.setOnTouchListener(listener);
	}
}
