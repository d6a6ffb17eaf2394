/*
 * A mutable record of one message's compose, send and display state, stored through SimpleRecord.
 * All fields are public and are read or written directly by callers; only index also has
 * accessors. The constructor registers each instance with InstanceTracker. Field initializers,
 * including those declared after the constructor, run before that call.
 */
package com.elmelia.models;

import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.dao.base.SimpleRecord;
import com.elmelia.EncryptionAlgorithm;
import com.elmelia.StringPair;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.activity.messagecompose.ComposeModel;
import com.elmelia.activity.messagecompose.SendDelay;
import com.elmelia.crypto.CryptoMode;

import java.util.Date;
import java.util.List;

public class ComposeState extends SimpleRecord {
	public boolean isDraft;
	public boolean isDeleted;
	public boolean isSent;

	/**
	 * Starts in Compose mode. The other defaults below (compactLevel and sortLevel 2,
	 * EncryptionAlgorithm.None, CryptoMode.NONE) apply until a caller overwrites them.
	 */
	public ComposeMode mode = ComposeMode.Compose;

	public Date receivedDate;
	public Date sentDate;

	public String folderPath;

	public String uid;

	public String bodyText;
	public String bodyHtml;

	public String messageId;
    public int encoding;
	public int importance;
	public int priority;

	public String title;
	public String summary;

	public String charset;
	public String contentType;
	public String source;

	public int compactLevel = 2;
	public int sortLevel = 2;

	public int uidCount;
	public String origin;

	public boolean isEncrypted;
	public boolean isSigned;

	public EncryptionAlgorithm sendState = EncryptionAlgorithm.None;

	public ComposeModel options;

	public String inReplyTo;
	public String references;
	public String threadId;
	public String forwardedFrom;

	public boolean isReply;

	public Date scheduledTime;
	public SendDelay.DelayInterval kind;

	public ComposeState() {
		InstanceTracker.track(this);
	}

	public List<Attachment2> attachments = CoreUtils.newArrayList();

	public String snippet;
	public int sizeBytes;
	public boolean isRead;
	public boolean isFlagged;
	public String subtitle;
	public String accountEmail;
	public String mailboxName;
	public String localPath;
	public String displayName;
	public String email;

	/**
	 * Each instance gets its own StringPair objects, so editing one message's recipients leaves
	 * other instances untouched.
	 */
	public StringPair toRecipients = new StringPair();
	public StringPair ccRecipients = new StringPair();
	public List<String> toNames = CoreUtils.emptyList();
	public List<String> ccNames = CoreUtils.emptyList();
	public String fromAddress;
	public String mimeType;
	public String boundary;
	public boolean hasAttachments;
	public String toAddress;
	public String ccAddress;
	public CryptoMode flag = CryptoMode.NONE;

	public int progress = 0;
	/**
	 * Starts at -1 and is the one field also exposed through getIndex and setIndex.
	 */
	public int index = -1;
	public boolean isBusy = false;
	public String[] toList;
	public String[] ccList;
	public String[] bccList;
	public String[] attachmentNames;
	public String[] attachmentPaths;
	public int accountId;
	public int retryCount;
	public boolean isFailed;
	public boolean isCancelled;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
