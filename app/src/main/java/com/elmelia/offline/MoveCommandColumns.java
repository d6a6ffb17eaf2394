/*
 * Column names of the move-command table; ColumnNames keeps the order in which the store reads
 * each row's fields.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CollectionUtils;

public interface MoveCommandColumns {
	String ColumnId = "id";
	String ColumnEmail = "Email";
	String ColumnUids = "Uids";
	String ColumnSourcePath = "SourcePath";
	String ColumnTargetPath = "TargetPath";
	String ColumnIsSpamMove = "IsSpamMove";

	String[] ColumnNames = CollectionUtils.arrayOf(ColumnId, ColumnEmail, ColumnUids, ColumnSourcePath, ColumnTargetPath, ColumnIsSpamMove);
}
