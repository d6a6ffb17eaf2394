/*
 * Mutable compose record with an id, a subject, address strings and two AttachmentData fields
 * created with each instance.
 */
package com.elmelia.activity.messagecompose;

public class ComposeData {
	public int messageId;
	public String subject;

	public String to;
	public String cc;
	public String bcc;
	public AttachmentData body = new AttachmentData();

	public AttachmentData attachments = new AttachmentData();
}
