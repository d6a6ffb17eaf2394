package com.elmelia;

import java.util.List;

/**
 * Told of actions done on messages of one folder (account and folder) elsewhere, such as on the
 * message screen, to replay them on a list of that folder.
 */
public interface ActionResultsListener {
	void onResults(String account, String folder, List<MailAction> results, boolean isMoveTo);
}
