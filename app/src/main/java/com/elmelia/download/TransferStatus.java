/*
 * Names each state that DownloadTracker reports for an attachment request.
 */
package com.elmelia.download;

public enum TransferStatus {
	None, Saving, Opening, Error, Cancelling, Uploading, Saved, Uploaded, Unpackaging
}
