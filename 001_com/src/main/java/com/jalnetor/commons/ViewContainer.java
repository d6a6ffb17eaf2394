package com.jalnetor.commons;

import android.view.View;

/**
 * Finds views below one parent view.
 */
public class ViewContainer implements ViewFinder {
	private final View parent;

	public ViewContainer(View parent) {
		this.parent = parent;
	}

	@Override
	public View findView(int id) {
		return parent.findViewById(id);
	}
}
