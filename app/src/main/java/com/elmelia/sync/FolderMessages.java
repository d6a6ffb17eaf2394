/*
 * Reads up to a limit of messages from an IMAP or POP3 folder and turns each into a MessageInfo
 * that holds a unique id and its seen, flagged and answered flags. getMessagesFromFolder takes a
 * window of messages, bulk-fetches their flags and UIDs, and then expunges, repeating the whole
 * read if the expunge changed the message count. All of this runs while holding the folder's lock.
 * getRecentMessages takes the same window but skips the fetch and the expunge.
 */
package com.elmelia.sync;

import com.sun.mail.imap.IMAPMessageCache;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CollectionUtils2;
import com.elmelia.IndexMath;
import com.elmelia.IntRange;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.second.ImapUid;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.pop3.POP3Folder;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

public class FolderMessages {
	public static List<MessageInfo> getMessagesFromFolder(Folder folder, int maxItems, UidResolver uidResolver,
			int order) throws MessagingException {
		validate(folder, maxItems);

		// The loop ends after the first read that is not followed by a change in count. An empty
		// result returns at once, with no expunge.
		while (true) {
			synchronized (folder) {
				int beforeCount = folder.getMessageCount();
				List<MessageInfo> messageInfos = getMessagesFromFolderLoop(folder, beforeCount, maxItems, uidResolver,
						order);
				if (CollectionUtils.isNotEmpty(messageInfos)) {
					// Expunge removes deleted messages and renumbers the rest. If the count
					// shifts, the window just read is out of date, so it is read again with the
					// new count.
					folder.expunge();
					// Read again when expunge changed the message count
					if (beforeCount != folder.getMessageCount()) {
						continue;
					}
				}
				return messageInfos;
			}
		}
	}

	private static void validate(Folder folder, int maxItems) {
		if (folder == null) {
			throw new InvalidArgumentException("folder", folder);
		}

		// Zero is allowed and yields an empty list.
		if (maxItems < 0) {
			throw new InvalidArgumentException("count", maxItems);
		}
	}

	private static List<MessageInfo> getMessagesFromFolderLoop(Folder folder, int count, int maxItems,
			UidResolver uidResolver, int order) throws MessagingException {
		Message[] messages = selectMessages(folder, count, maxItems, order);

		messages = CollectionUtils2.removeNulls(Message.class, messages);

		for (Message message : messages) {
			if (message instanceof IMAPMessage) {
				IMAPMessageCache.invalidateFlags((IMAPMessage) message);
			}
		}

		// A single FetchProfile call loads flags and UIDs for all messages together instead of one
		// message at a time in buildMessageInfos.
		fetchFlagsAndUids(folder, messages);

		return buildMessageInfos(folder, uidResolver, order, messages);
	}

	public static List<MessageInfo> getRecentMessages(Folder folder, int maxItems, UidResolver uidResolver, int order)
			throws MessagingException {

		validate(folder, maxItems);

		Message[] messages = selectMessages(folder, folder.getMessageCount(), maxItems, order);
		messages = CollectionUtils2.removeNulls(Message.class, messages);

		List<MessageInfo> messageInfos = buildMessageInfos(folder, uidResolver, order, messages);

		return messageInfos;
	}

	private static List<MessageInfo> buildMessageInfos(Folder folder, UidResolver uidResolver, int order,
			Message[] messages) throws MessagingException {
		List<MessageInfo> messageInfos = CollectionUtils.newList();

		Flags.Flag[] flagsToSend = new Flags.Flag[] { Flags.Flag.SEEN, Flags.Flag.FLAGGED, Flags.Flag.ANSWERED, };

		// A message that is removed while it is being read is dropped from the result instead of
		// failing the whole list.
		for (Message message : messages) {
			try {
				String uniqueMailId;
				// POP3 messages without a UID and IMAP messages whose local UID is -1 are skipped.
				// Any other kind of folder is rejected with a RuntimeException.
				if (folder instanceof POP3Folder) {
					uniqueMailId = ((POP3Folder) folder).getUID(message);

					if (uniqueMailId == null) {
						continue;
					}
				} else if (folder instanceof IMAPFolder) {
					if (IMAPMessageCache.getLocalUID(message) == -1) {
						continue;
					}

					uniqueMailId = ImapUid.keyOf(folder, message);
				} else {
					throw new RuntimeException("Unexpected");
				}

				MessageInfo messageInfo = new MessageInfo();
				messageInfo.uid = uniqueMailId;
				messageInfo.flags = collectFlags(message, flagsToSend);
				messageInfos.add(messageInfo);
			} catch (MessageRemovedException e) {
			}
		}

		// With order 2 the finished list is reversed; other orders keep the order that getMessages
		// returned.
		if (order == 2) {
			Collections.reverse(messageInfos);
		}
		return messageInfos;
	}

	private static HashSet<Flags.Flag> collectFlags(Message message, Flags.Flag[] flagsToLook)
			throws MessagingException {
		HashSet<Flags.Flag> flags = new HashSet<Flags.Flag>();

		for (Flags.Flag flagToLook : flagsToLook) {
			if (message.isSet(flagToLook)) {
				flags.add(flagToLook);
			}
		}

		return flags;
	}

	private static void fetchFlagsAndUids(Folder folder, Message[] messages) throws MessagingException {
		FetchProfile profile = new FetchProfile();
		profile.add(FetchProfile.Item.FLAGS);
		profile.add(UIDFolder.FetchProfileItem.UID);
		folder.fetch(messages, profile);
	}

	private static Message[] selectMessages(Folder folder, int count, int maxCount, int order)
			throws MessagingException {
		// Fetch the list of messages in the chosen folder up to maxCount
		// results
		synchronized (folder)
		{
			// JavaMail reports -1 as the message count of a closed folder.
			if (count == -1) {
				throw new FolderClosedException(folder);
			}

			// For example, a count of 50 with maxCount 20 gives the relative range 0..19.
			// IndexMath.wrapRange then places it among the 50 messages according to order, and its
			// start and end go to getMessages.
			int min = Math.min(maxCount, count);

			// An empty window returns early, so getMessages is never called with an empty range.
			if (min == 0) {
				return new Message[0];
			}

			IntRange range = IndexMath.wrapRange(new IntRange(0, min - 1), count, order);
			Message[] messages = folder.getMessages(range.start, range.end);

			return messages;
		}
	}

	private static boolean isEmpty(Object[] array) {
		return array.length == 0 ? true : false;
	}
}
