package com.elmelia.downloads;

/**
 * Told of every attachment transfer event.
 */
public interface TransferListener {
	void onTransferEvent(TransferEvent event);
}
