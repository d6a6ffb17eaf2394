package com.elmelia.offline;

import com.elmelia.models.ComposeState;
import com.elmelia.models.MessageDetails;

/**
 * Both copies of this listener in one: the drafts model updated (onModelUpdated) and a message's
 * details added to a folder (onModel, the other copy's event). A listener overrides the events
 * it follows.
 */
public interface ModelListener {
	/**
	 * Called with the ComposeState each time the model is updated.
	 */
	default void onModelUpdated(ComposeState model) {
	}

	default void onModel(MessageDetails details) {
	}
}
