package com.elmelia.offline;

import com.elmelia.models.ComposeState;

public interface ModelListener {
	/**
	 * Called with the ComposeState each time the model is updated.
	 */
	void onModelUpdated(ComposeState model);
}
