package com.elmelia;

import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.download.AttachmentAction;
import com.elmelia.mailparse.OutgoingMessage;

import java.io.File;

import javax.mail.Message;

import microsoft.exchange.webservices.data.IItem;

/**
 * A mail operation's request and its result in one record: the providers read the request
 * fields and return a job with the result fields filled; error is set when the operation failed.
 */
public class DownloadJob {
	public AttachmentAction command;
	public String type;
	public String email;
	public String accountEmail;
	public String path;
	public String folderId;
	public String name;
	public String newName;
	public ItemRef uid;
	public ItemRef ref;
	public int messageIndex;
	public Message message;
	public IItem item;
	public boolean isRead;
	public int priority;
	public String displayText;
	public SearchTerm2[] folders;
	public String attachmentId;
	public File file;
	public BreakFlag breakFlag;
	public OutgoingMessage outgoingMessage;
	public Exception error;

	public DownloadJob() {
	}

	public DownloadJob(AttachmentAction command) {
		this.command = command;
	}

	public boolean isSuccess() {
		return error == null;
	}
}
