/*
 * Callback told the storage key of a message after that message is saved.
 */
package com.elmelia.tnef;

public interface MessageSavedListener {
	void onMessageSaved(String storageKey);
}
