/*
 * Mutable message entity whose public fields cover addressing, flags, body and headers, paging,
 * tagging, threading, crypto status and list display state. The constructor passes each new
 * instance to Injector.inject.
 */
package com.elmelia.models;

import static com.jalnetor.commons.utils.CollectionUtils.newArrayList;
import static com.jalnetor.commons.utils.CollectionUtils.newList;

import com.jalnetor.commons.injection.Injector;
import com.jalnetor.database.dao.SimpleEntity;
import com.elmelia.StringPair;
import com.elmelia.activity.messagecompose.ComposeData;
import com.elmelia.activity.messageslist.MessageRowModel;
import com.elmelia.crypto.PgpMode;
import com.elmelia.search2.SearchHit;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.threading.ThreadingHeaders;

import java.util.Date;
import java.util.List;

public class MessageDetails extends SimpleEntity {
	public String fullName;
	public String subject;
	public String sender;
	public String recipients;
	public String folderName;
	public int count;
	public boolean isExpanded;
	public MessageRowModel listItem;
	public String messageId;
	public int pageSize;
	public int pageIndex;
	public String preview;
	public String snippet;
	public int index;
	public String tag;
	public String url;
	public String version;
	public String webLink;
	public SpamVerdict spamResult;
	public ComposeData composeDraft;
	public String email;
	public Date sentDate;
	public boolean isSecure;
	public boolean hasAttachment;
	public String body;
	public String contentType;
	public int retryCount;
	public Date receivedDate;
	public int size;
	public String[] toAddresses;
	public String[] ccAddresses;
	public String[] bccAddresses;
	public String[] attachmentNames;
	public String[] labels;
	public String header;
	public boolean isHtml;
	public boolean isRead;
	public boolean isForwarded;
	public boolean isReplied;
	public boolean isDeleted;
	public boolean isFlagged;
	public String folder;
	public String mailbox;
	public int uid;
	public String messageKey;
	/**
	 * Collections and header pairs start as empty objects rather than null, so fields can be added
	 * to without a null check.
	 */
	public List<Attachment2> items = newList();
	public StringPair headers = new StringPair();
	public StringPair extraHeaders = new StringPair();
	/**
	 * Defaults to -1 until a folder id is assigned.
	 */
	public int folderId = -1;
	public int viewMode = 2;
	public ThreadingHeaders stateCache = new ThreadingHeaders();
	public int sendMode = 2;
	/**
	 * Tags added and removed are kept as two separate lists, both empty at first.
	 */
	public List<String> tagsAdded = newArrayList();
	public List<String> tagsRemoved = newArrayList();
	/**
	 * PgpMode starts at NONE.
	 */
	public PgpMode status = PgpMode.NONE;
	/**
	 * Holds an Exception object, not a message string, and is null by default.
	 */
	public Exception error;
	public boolean isSelected;
	public SearchHit sorter;

	public MessageDetails() {
		Injector.inject(this);
	}
}
