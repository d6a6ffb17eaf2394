package com.jalnetor.commons;

import android.view.View;

/**
 * Finds views by id below some root; the caller's target type must match the view found.
 */
public interface ViewFinder {
	<T extends View> T findView(int id);

	<T extends View> T find(int id);
}
