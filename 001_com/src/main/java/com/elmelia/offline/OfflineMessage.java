package com.elmelia.offline;

/**
 * The flags kept for a message on the device, as MessageFlags copies them to and from an
 * OperationResult.
 */
public class OfflineMessage {
	public boolean seen;
	public boolean flagged;
	public boolean answered;
}
