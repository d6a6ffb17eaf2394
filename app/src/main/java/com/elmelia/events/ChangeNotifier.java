package com.elmelia.events;

/**
 * Told, through the app's bus, that the pending counts (unsent, unsynced, moves) changed.
 */
public interface ChangeNotifier {
	void onChanged();
}
