/*
 * Handler interface that takes a MessageDetails through handle.
 */
package com.elmelia.offline;

import com.elmelia.models.MessageDetails;

public interface ModelHandler {
	void handle(MessageDetails details);
}
