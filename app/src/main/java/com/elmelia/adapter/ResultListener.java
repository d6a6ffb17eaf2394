/*
 * Receives batches of finished load tasks, each holding its data or an error.
 */
package com.elmelia.adapter;

import java.util.List;

public interface ResultListener {
	void onResults(List<LoadTask> results);
}
