/*
 * Callback that the error cache invokes after it adds, clears or prunes entries.
 */
package com.elmelia.drafts;

public interface DraftsListener {

	void onChanged();

}
