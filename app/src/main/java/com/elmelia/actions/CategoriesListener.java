package com.elmelia.actions;

/**
 * Told that the message categories have changed.
 */
public interface CategoriesListener {
	void onChanged();
}
