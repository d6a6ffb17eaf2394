/*
 * Callback that is handed a single path string.
 */
package com.elmelia.rules;

public interface PathListener {
	public void onPath(String path);
}
