/*
 * Column names of the MoveCommands table; COLUMNS lists them in the exact order
 * MoveCommandTable.readCommand reads a row, so the two must change together.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CommonHelpers;

public interface MoveColumns {
	// @formatter:off
	String ID = "id";
	String EMAIL="Email";
	String UIDS="Uids";
	String SOURCE_PATH="SourcePath";
	String TARGET_PATH="TargetPath";
	String IS_SPAM_MOVE="IsSpamMove";
	String TARGET_EMAIL="TargetEmail";
	String ALLOCATED_MESSAGE_ID="AllocatedMessageId";
	String IS_COPY_ONLY="IsCopyOnly";

	String[] COLUMNS = CommonHelpers.arrayOf(ID, EMAIL, UIDS, SOURCE_PATH, TARGET_PATH, IS_SPAM_MOVE, TARGET_EMAIL, ALLOCATED_MESSAGE_ID, IS_COPY_ONLY);
	// @formatter:on
}
