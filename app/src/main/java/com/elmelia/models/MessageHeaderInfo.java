/*
 * Plain header summary whose uid and folderId default to -1.
 */
package com.elmelia.models;

import java.util.Date;

public class MessageHeaderInfo {
	public int uid = -1;
	public int folderId = -1;

	public Date date;
	public boolean hasAttachments;
	public String from;
	public String subject;
	public boolean isRead;
}
