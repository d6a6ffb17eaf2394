/*
 * Names the columns of a spam training entry: the message uid, the spam class to train toward, and
 * whether to delete it afterward; COLUMNS lists all four.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface SpamTrainingColumns {
	public static final String ID = "id";
	public static final String UID = "uid";
	public static final String TARGET_SPAM_CLASS = "targetSpamClass";
	public static final String DELETE_AFTER_TRAINING = "deleteAfterTraining";
	public static final String[] COLUMNS = CommonHelpers.arrayOf(ID, UID,
			TARGET_SPAM_CLASS, DELETE_AFTER_TRAINING);
}
