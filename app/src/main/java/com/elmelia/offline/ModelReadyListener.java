/*
 * Callback handed a ComposeState model once it is ready.
 */
package com.elmelia.offline;

import com.elmelia.models.ComposeState;

public interface ModelReadyListener {
	void onModelReady(ComposeState model);
}
