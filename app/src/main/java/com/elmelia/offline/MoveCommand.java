/*
 * Persistent entity for one queued move: account, source and target folder paths, uids and the
 * spam-move flag.
 */
package com.elmelia.offline;

import com.jalnetor.database.dao.SimpleEntity;

public class MoveCommand extends SimpleEntity {
	public String account;
	public String sourcePath;
	public String targetPath;
	public String[] uids;
	public boolean isSpamMove;

	/**
	 * Kept in memory only; the store neither writes nor reads it, so a reloaded command starts
	 * with no error.
	 */
	public Exception error;

	public MoveCommand() {
	}

	public MoveCommand(String account, String sourcePath, String targetPath, String[] uids, boolean isSpamMove) {
		this.account = account;
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.uids = uids;
		this.isSpamMove = isSpamMove;
	}
}
