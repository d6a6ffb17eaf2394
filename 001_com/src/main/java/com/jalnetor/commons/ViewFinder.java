package com.jalnetor.commons;

import android.view.View;

/**
 * Finds the views of one part of a screen by id.
 */
public interface ViewFinder {
	View findView(int id);
}
