package com.elmelia.offline;

/**
 * The flags of one listed message as the message list keeps them between loads (FlagsCache).
 */
public class OfflineMessage {
	public int uid = -1;
	public boolean seen;
	public boolean flagged;
	public boolean answered;
}
