/*
 * Callback receiving IndexEntry objects through onEntry and a completion signal through
 * onComplete; both may throw any Exception.
 */
package com.elmelia.search2;

public interface SearchListener {
	void onComplete() throws Exception;

	void onEntry(IndexEntry entry) throws Exception;
}
