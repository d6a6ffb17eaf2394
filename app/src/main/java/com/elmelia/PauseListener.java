package com.elmelia;

/**
 * Event: the category rows were saved (CategoryRow.insertAll fires it).
 */
public interface PauseListener {
	void onEvent();
}
