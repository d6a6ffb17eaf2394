/*
 * One queued training request: a message uid, a target verdict and a flag to delete afterwards.
 */
package com.elmelia.spam;

import com.jalnetor.database.dao.SimpleEntity;

public class SpamTrainingTask extends SimpleEntity {
	public String uid;
	public boolean deleteAfterTraining;

	/**
	 * Spam or Ham
	 */
	public SpamVerdict targetSpamClass = SpamVerdict.Nil;
}
