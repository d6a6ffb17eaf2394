/*
 * Stateless static accessors that each read one identifier from a message or item of one mail back
 * end. They delegate to JavaMail's POP3 folder, MessageUid, ExchangeUrls or ExchangeHelper.
 */
package com.elmelia.sync;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.ServiceLocalException;

import com.elmelia.exchange.dav.ExchangeUrls;
import com.elmelia.exchange.dav.model.ExchangeItem;
import com.elmelia.exchange.dav.model.PropertyBag;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.second.MessageUid;

public class MessageUids {
	public static String getFolderName( MessageInfo item ) {
		return item.folderName;
	}
	
	public static String getLastSegment( PropertyBag item ) {
		return ExchangeUrls.lastSegment( item.getHref() );
	}
	
	public static String getLastSegment( ExchangeItem item ) {
		return ExchangeUrls.lastSegment( item.href );
	}
	
	/**
	 * Uses MessageUid.formatUid, the same formatting that MessageFetcher applies to IMAP items, so
	 * UIDs from both places agree.
	 */
	public static String getImapUid( IMAPFolder folder, Message message ) throws MessageRemovedException, MessagingException {
		return MessageUid.formatUid( folder, message );
	}

	public static String getPop3Uid( POP3Folder folder, Message message ) throws MessagingException {
		return folder.getUID( message );
	}

	public static String getExchangeUid( IItem message ) throws ServiceLocalException {
		return ExchangeHelper.getItemUniqueId( message );
	}
}
