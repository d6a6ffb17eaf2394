package com.elmelia.activity.folderslist;

/**
 * Runs once the user has confirmed it.
 */
public interface ConfirmedAction {
	void run();
}
