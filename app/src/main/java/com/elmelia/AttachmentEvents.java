/*
 * Event name strings for the start, completion and cancellation of an attachment download.
 */
package com.elmelia;

public interface AttachmentEvents {
	public static final String downloadStarted = "AttachmentDownloadStarted";
	public static final String downloadCompleted = "AttachmentDownloadCompleted";
	public static final String downloadCanceled = "AttachmentDownloadCanceled";
}
