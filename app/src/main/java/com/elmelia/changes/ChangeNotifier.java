package com.elmelia.changes;

/**
 * Raised after a setting that changes what the screens show is saved (the auto-response bar).
 */
public interface ChangeNotifier {
	void notifyChanged();
}
