/*
 * Maps MoveCommand rows to and from the MoveCommands table for the provider-backed DAO base class,
 * which calls readEntity and bindEntity.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.database.dao.Entity;
import com.jalnetor.database.dao.ProviderEntityDao;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;

public class MoveCommandStore extends ProviderEntityDao {
	@Override
	protected Entity readEntity(CursorReader reader) {
		return readCommand(reader);
	}

	@Override
	protected void bindEntity(QueryBuilder query, Entity entity) {
		writeCommand(query, (MoveCommand) entity);
	}

	@Override
	protected String getTableName() {
		return "MoveCommands";
	}

	@Override
	protected String[] getColumnNames() {
		return MoveCommandSchema.ColumnNames;
	}

	// serialization

	protected MoveCommand readCommand(CursorReader reader) {
		// Fields are read by position, so this order must match ColumnNames: id, email, uids,
		// source, target, spam flag.
		MoveCommand command = new MoveCommand();
		command.id = reader.readInt();
		command.account = reader.readString();
		// Uids are stored as one comma-joined string, e.g. {"7","9"} is written as "7,9" and
		// splits back into two entries.
		command.uids = StringUtils.split(reader.readString(), ",");
		command.sourcePath = reader.readString();
		command.targetPath = reader.readString();
		// The default passed is the new object's isSpamMove, which is false.
		command.isSpamMove = reader.readBoolean(command.isSpamMove);
		return command;
	}

	protected void writeCommand(QueryBuilder query, MoveCommand command) {
		query.put("Email", command.account).put("Uids", StringUtils.join(command.uids, ",")).put("SourcePath", command.sourcePath).put("TargetPath", command.targetPath).put("IsSpamMove",
				command.isSpamMove);
	}
}
