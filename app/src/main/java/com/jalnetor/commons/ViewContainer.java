package com.jalnetor.commons;

import android.view.View;

/**
 * Finds views below the root view it was given.
 */
public class ViewContainer implements ViewFinder {
	private final View root;

	public ViewContainer(View root) {
		this.root = root;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findView(int id) {
		return (T) root.findViewById(id);
	}

	@Override
	public <T extends View> T find(int id) {
		return findView(id);
	}
}
