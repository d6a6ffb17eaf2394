/*
 * Callback receiving selected message uids along with the verdict chosen for them.
 */
package com.elmelia.spam;

import java.util.List;

public interface SpamSelectionListener {
	void onSelected(List<String> uids, SpamVerdict verdict);
}
