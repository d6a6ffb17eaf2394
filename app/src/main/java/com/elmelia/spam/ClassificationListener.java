/*
 * Receives one spam verdict for a list of message ids.
 */
package com.elmelia.spam;

import java.util.List;

public interface ClassificationListener {
	public void onClassified(List<String> messageIds, SpamVerdict verdict);
}
