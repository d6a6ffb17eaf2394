/*
 * Holds four column-name constants; COLUMNS lists all four in declaration order for code that
 * needs the whole set.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CollectionUtils;

public interface SpamTrainingColumns {
	String ID = "id";
	String UID = "uid";
	String TARGET_SPAM_CLASS = "targetSpamClass";
	String DELETE_AFTER_TRAINING = "deleteAfterTraining";

	String[] COLUMNS = CollectionUtils.toArray(ID, UID, TARGET_SPAM_CLASS, DELETE_AFTER_TRAINING);
}
