package com.elmelia;

/**
 * Marker values of the offline folder operations.
 */
public class FolderConstants {
	/** Passed instead of a list of uids: every message; the same array as Sentinels.ALL. */
	public static final String[] ALL_FOLDERS = Sentinels.ALL;
	/** A move with no target folder: the messages are removed. */
	public static final String EMPTY_TARGET_FOLDER = "";
}
