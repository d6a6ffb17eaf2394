/*
 * Queued request to train one message uid as a target spam class.
 */
package com.elmelia.spam;

import com.jalnetor.dao.base.SimpleRecord;

public class TrainingTask extends SimpleRecord {
	public String uid;
	public SpamVerdict targetSpamClass = SpamVerdict.Nil;
	public boolean deleteAfterTraining;
}
