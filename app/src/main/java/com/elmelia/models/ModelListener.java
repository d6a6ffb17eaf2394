package com.elmelia.models;

/**
 * Event: the account model changed.
 */
public interface ModelListener {
	void onModelChanged();
}
