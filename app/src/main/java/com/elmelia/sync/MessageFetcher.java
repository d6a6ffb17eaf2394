/*
 * Reads the UIDs and the seen, flagged and answered flags of up to a given number of messages from
 * a JavaMail folder. getMessages clears cached IMAP flags, fetches flags and UIDs in one batch,
 * and retries after an expunge when nothing usable came back. listMessages reads the same range
 * without clearing or fetching. Both pick the range through getMessageRange and build MessageInfo
 * items through buildItems, which accepts only POP3 and IMAP folders.
 */
package com.elmelia.sync;

import com.sun.mail.imap.IMAPMessageCache;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.IndexUtils;
import com.elmelia.IntRange;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.second.MessageUid;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.pop3.POP3Folder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Flags.Flag;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

public class MessageFetcher {
	/**
	 * Returns the subset of the given flags that are set on the message, or an empty set when none
	 * is.
	 */
	private static HashSet<Flag> getSetFlags( Message message, Flag[] flags ) throws MessagingException {
		HashSet<Flag> result = new HashSet<Flag>();
		for( Flag flag : flags ) {
			if ( message.isSet( flag ) ) {
				result.add( flag );
			}
		}
		return result;
	}

	/**
	 * IMAP messages have their cached flags cleared; other message types are left as they are.
	 */
	private static List<MessageInfo> loadMessages( Folder folder, int messageCount, int count2, UidResolver resolver, int sort ) throws MessagingException {
		Message[] messages = getMessageRange( folder, messageCount, count2, sort );
		messages = CollectionUtils.removeNulls( Message.class, messages );
		
		// clear the cache of IMAP flags
		{
			for( Message m : messages ) {
				if ( m instanceof IMAPMessage ) {
					IMAPMessageCache.invalidateFlags( (IMAPMessage)m );
				}
			}
		}
		
		// Flags and UIDs for all messages are requested in one FetchProfile call before buildItems
		// reads them message by message.
		fetchFlags( folder, messages );

		return buildItems( folder, resolver, sort, messages );
	}

	public static List<MessageInfo> getMessages( Folder folder, int count, UidResolver resolver, int sort ) throws MessagingException {
		if ( folder == null ) {
			throw new InvalidArgumentException( "folder", folder );
		}

		if ( count < 0 ) {
			throw new InvalidArgumentException( "count", count );
		}

		// on an empty result expunge and retry while the message count changes
		for( ; ; ) {
			synchronized ( folder ) {
				// Example: five messages are reported but all are skipped in buildItems, so the
				// result is empty. The expunge brings the count to 0, and since 5 differs from 0
				// the loop runs again with an empty range. After a second expunge the count stays
				// 0 and the empty list is returned. Holding the folder lock keeps count, load and
				// expunge together for threads synchronized on the same folder.
				int size = folder.getMessageCount();
				List<MessageInfo> result = loadMessages( folder, size, count, resolver, sort );
				if ( !CommonHelpers.isNullOrEmptyList( result ) ) {
					return result;
				}

				folder.expunge();
				int size2 = folder.getMessageCount();

				if ( size == size2 ) {
					return result;
				}
			}
		}
	}

	private static List<MessageInfo> buildItems( Folder folder, UidResolver resolver, int sort, Message[] messages2 ) throws MessagingException {
		List<MessageInfo> items = CommonHelpers.newArrayList();

		Flag[] flagT = { Flag.SEEN, Flag.FLAGGED, Flag.ANSWERED };
		for( Message m : messages2	) {
			try {
				String uid;
				// POP3 messages without a UID and IMAP messages whose local UID is -1 are skipped.
				// A message removed on the server while it is read is dropped by the catch below.
				if ( folder instanceof POP3Folder ) {
					uid = ( (POP3Folder)folder ).getUID( m );
					if ( uid == null ) {
						continue;
					}
				} else if ( folder instanceof IMAPFolder ) {
					if ( IMAPMessageCache.getLocalUID( m ) == -1 ) {
						continue;
					}
					uid = MessageUid.formatUid( (IMAPFolder)folder, m );
				} else {
					throw new RuntimeException( "Unexpected" );
				}
				
				MessageInfo item = new MessageInfo();
				item.uid = uid;
				item.flags = getSetFlags( m, flagT );
				items.add( item );
			} catch ( javax.mail.MessageRemovedException ex ) {
				// ignore
				// the message has been deleted remotely
			}
		}

		// Sort mode 2 reverses the built list, so items come out in the reverse of the order the
		// range returned.
		if ( sort == 2 ) {
			Collections.reverse( items );
		}
		return items;
	}

	private static void fetchFlags( Folder folder, Message[] messages ) throws MessagingException {
		FetchProfile fp = new FetchProfile();
		fp.add( FetchProfile.Item.FLAGS );
		fp.add( UIDFolder.FetchProfileItem.UID );
		folder.fetch( messages, fp );
	}

	private static boolean isEmpty( Object[] array ) {
		return array.length == 0;
	}

	private static Message[] getMessageRange( Folder folder, int totalMessageCount, int count2, int sort ) throws MessagingException {
		synchronized ( folder ) {
			// A count of -1 marks a closed folder and is reported as FolderClosedException.
			if ( totalMessageCount == -1 ) {
				throw new FolderClosedException( folder );
			}

			Message[] messages2;

			// The request is capped at the folder size: 50 requested from a folder of 20 gives 20
			// messages. IndexUtils.flipRange turns the zero-based range 0..count3-1, using the
			// total and sort mode, into the inclusive bounds for Folder.getMessages. JavaMail
			// numbers messages from 1.
			int count3 = Math.min( count2, totalMessageCount );
			if ( count3 == 0 ) {
				messages2 = new Message[0];
			} else {
				IntRange ofMessages = new IntRange( 0, count3 - 1 );

				IntRange range2 = IndexUtils.flipRange( ofMessages, totalMessageCount, sort );
				messages2 = folder.getMessages( range2.start, range2.end );
			}
			return messages2;
		}
	}

	/**
	 * Same checks and range as getMessages, but with no flag cache clearing, no explicit fetch and
	 * no retry on an empty result.
	 */
	public static List<MessageInfo> listMessages( Folder folder, int count2, UidResolver resolver, int sort ) throws MessagingException {
		if ( folder == null ) {
			throw new InvalidArgumentException( "folder", folder );
		}
		if ( count2 < 0 ) {
			throw new InvalidArgumentException( "count", count2 );
		}
		int totalMessageCount = folder.getMessageCount();
		Message[] messages = getMessageRange( folder, totalMessageCount, count2, sort );
		messages = CollectionUtils.removeNulls( Message.class, messages );
		return buildItems( folder, resolver, sort, messages );
	}
}
