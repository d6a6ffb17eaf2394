/*
 * Looked up from the fragment host when the user asks for the signatures to be verified or checked
 * again.
 */
package com.elmelia.dispositions;

public interface RefreshListener {
	void onRefresh();
}
