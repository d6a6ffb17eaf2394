/*
 * Turns the message at a list position into a MessageRowSource for display. It fetches the message
 * without throwing: when the model fails or returns null, it uses a placeholder that carries the
 * error. It then fills the row through one of three paths: unavailable, error or normal. The
 * normal path picks which addresses to show by working out the recipient role. When date grouping
 * is on, the row is also flagged when its day differs from the previous message's day.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.Strings;
import com.elmelia.errors.ErrorInfo;
import com.elmelia.exceptions.MessageHasMovedException;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.mailparse.SessionCache;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageDetails;
import com.elmelia.search2.MailSearch;
import com.elmelia.ui.DisplayUtils;

import java.io.IOException;
import java.util.Date;

import javax.mail.internet.AddressException;

public class MessageStatusMapper {

	/**
	 * Grouping writes only selectedFlag. Position 0 has no previous message, so a first row with a
	 * date always starts a group.
	 */
	public static MessageRowSource buildRowSource(int position, final String email, String folderPath, UidSet selected, MessagesListModel model, SelectionHolder selection) {
		MessageDetails message = getMessageSafe(model, position);
		MessageRowSource source = toRowSource(message, email, folderPath, selected, selection);

		if (DisplayUtils.showGroupingByDate()) {
			MessageDetails previous = getPreviousMessage(model, position);
			boolean groupDateTop = isDateChanged(message, previous);
			source.selectedFlag = groupDateTop;
		}

		return source;
	}

	/**
	 * A null from the model becomes a placeholder holding MessageHasMovedException, but exceptions
	 * from the model still reach the caller.
	 */
	private static MessageDetails getMessageOrMoved(MessagesListModel model, int position) {
		MessageDetails message = model.getMessage(position);
		if (message == null) {
			// messages were deleted or moved somewhere
			message = new MessageDetails();
			message.error = new MessageHasMovedException();
		}
		return message;
	}

	/**
	 * Guarantees buildRowSource a message, because any exception becomes the placeholder's error.
	 */
	private static MessageDetails getMessageSafe(MessagesListModel model, int position) {
		MessageDetails message;
		try {
			message = getMessageOrMoved(model, position);
		} catch (Exception e) {
			message = new MessageDetails();
			message.error = e;
		}
		return message;
	}

	/**
	 * Returns null at position 0 and when loading the previous message throws. A null from the
	 * model still yields the moved placeholder, not null.
	 */
	public static MessageDetails getPreviousMessage(MessagesListModel model, int position) {
		MessageDetails previous = null;
		if (position != 0) {
			int previousPosition = position - 1;
			try {
				previous = getMessageOrMoved(model, previousPosition);
			} catch (Exception e) {
				// non-loaded
			}
		}
		return previous;
	}

	public static boolean isDateChanged(MessageDetails message, MessageDetails previous) {
		Date messageDate = message.receivedDate;
		Date previousDate = previous == null ? null : previous.receivedDate;
		return isDateChanged(messageDate, previousDate);
	}

	/**
	 * When a date is missing, the row starts a group only if it has its own date: a dated row
	 * after an undated one gives true, and an undated row gives false. The Date getters read
	 * fields in the default time zone.
	 */
	private static boolean isDateChanged(Date messageDate, Date previousDate) {
		boolean groupDateTop;

		if (messageDate == null || previousDate == null) {
			groupDateTop = messageDate != null;
		} else {
			// Day of month, month and year are all compared. For example, March 5 and April 5
			// count as different days and start a new group.
			groupDateTop = messageDate.getDate() != previousDate.getDate()
					|| messageDate.getMonth() != previousDate.getMonth()
					|| messageDate.getYear() != previousDate.getYear();
		}

		return groupDateTop;
	}

	/**
	 * stateCache is dereferenced before the error check, so every message passed here,
	 * placeholders included, needs one.
	 */
	private static MessageRowSource toRowSource(MessageDetails messageDetails, String email, String folderPath, UidSet selected, SelectionHolder selection) {
		MessageRowSource source = new MessageRowSource();
		source.priority = messageDetails.stateCache.priority;

		// Cancelled tasks and messages without a header show as unavailable; all other errors go
		// to fillError.
		if (messageDetails.error != null) {
			if (messageDetails.error instanceof TaskCancelledException) {
				markUnavailable(source);
			} else {
				fillError(messageDetails, source);
			}
		} else if (messageDetails.header == null) {
			markUnavailable(source);
		} else {
			fillFromMessage(source, messageDetails, email, folderPath, selection);
		}

		// Applied on every path, error rows included, using the header as the key into the
		// selected set.
		if (selected.containsUid(messageDetails.header)) {
			source.loaded = true;
		}

		return source;
	}

	/**
	 * Unavailable rows get the shared unavailable text and the important flag, with no error
	 * attached.
	 */
	private static void markUnavailable(MessageRowSource crt) {
		crt.previewText = Strings.messageUnavailable();
		crt.important = true;
	}

	/**
	 * Only recoverable errors keep the exception on the row and set hasAttachments true.
	 * Unrecoverable ones show fixed text with hasAttachments false.
	 */
	private static void fillError(MessageDetails messageDetails, MessageRowSource crt) {
		boolean recoverable = isRecoverableError(messageDetails.error);
		if (recoverable) {
			crt.hasAttachments = true;
			crt.previewText = Strings.recoverableError();
			crt.error = messageDetails.error;
		} else {
			crt.hasAttachments = false;
			crt.previewText = Strings.unrecoverableError();
		}
	}

	private static boolean isRecoverableError(Exception error) {
		return Exceptions.isRecoverable(error);
	}

	private static void fillFromMessage(MessageRowSource crt, MessageDetails messageDetails, String email,
			String folderPath, SelectionHolder selection) {
		crt.hasAttachments = true;
		crt.subject = messageDetails.header;
		crt.previewText = messageDetails.email;
		crt.dateReceived = messageDetails.receivedDate;
		crt.flagged = messageDetails.isForwarded;
		crt.answered = messageDetails.isReplied;
		crt.important = messageDetails.isHtml;
		crt.unread = messageDetails.isFlagged;
		crt.deleted = messageDetails.isDeleted;
		crt.count = messageDetails.sendMode;
		crt.spamInfo = messageDetails.spamResult;

		crt.sizeText = messageDetails.messageKey;

		ErrorInfo errorInfo = SessionCache.get(messageDetails.id);
		if (errorInfo == null) {
			// retry once
			errorInfo = SessionCache.get(messageDetails.id);
		}
		// When both lookups miss, colorInfo is left unset.
		if (errorInfo != null) {
			crt.colorInfo = errorInfo;
		}

		String[] ids = selection.ids;
		// An IOException is tracked and swallowed so the row still renders. If fetchUids is the
		// call that fails, tagInfo stays set from the search.
		if (messageDetails.sorter != null) {
			try {
				crt.tagInfo = MailSearch.search(messageDetails.sorter, ids);
				MailSearch.fetchUids(crt.tagInfo.uids);
			} catch (IOException e) {
				Track.it(e);
			}
		}

		RecipientRole role = resolveRole(email, folderPath, messageDetails);

		// For To, the cc addresses, if present, become fromName; for From, the formatted
		// to-addresses become fallbackSender.
		if (role == RecipientRole.To) {
			if (messageDetails.ccAddresses != null) {
				crt.fromName = MailUtils.formatAddressesDefault(messageDetails.ccAddresses);
			}
		} else if (role == RecipientRole.From) {
			crt.fallbackSender = MailUtils.formatAddressesAlt(messageDetails.toAddresses);
		} else {
			// resolveRole returns only To or From, so this is reached only if RecipientRole gains
			// another value.
			throw new RuntimeException();
		}
	}

	/**
	 * A local URI decides by folder type, and other local or special folders give From. In a
	 * regular folder, a message addressed only to the account's own email gives To, while two
	 * recipients give From even if one of them matches.
	 */
	private static RecipientRole resolveRole(final String email, String folderPath, MessageDetails messageDetails) {
		boolean localOrSpecial = FolderNames.isLocalOrSpecial(folderPath);
		RecipientRole role;

		if (localOrSpecial) {
			boolean localUri = FolderNames.isLocalUri(folderPath);
			if (localUri) {
				FolderType folderType = FolderFactory.fromPath(folderPath);
				role = recipientRoleOf(folderType);
			} else {
				role = RecipientRole.From;
			}
		} else {
			boolean toAddress = isToAddress(email, messageDetails);
			if (toAddress) {
				role = RecipientRole.To;
			} else {
				role = RecipientRole.From;
			}
		}

		return role;
	}

	/**
	 * Any other folder type falls to From.
	 */
	private static RecipientRole recipientRoleOf(FolderType folderType) {
		switch (folderType) {
			case Drafts:
			case Sent:
			case Outbox:
			case SentUploadQueue:
				return RecipientRole.To;
			default:
				return RecipientRole.From;
		}
	}

	/**
	 * Requires exactly one to-address; a null array or several addresses give false before any
	 * matching.
	 */
	private static boolean isToAddress(final String email, MessageDetails messageDetails) {
		boolean toAddress = messageDetails.toAddresses != null && messageDetails.toAddresses.length == 1
				&& doesEmailCaseInsentitiveMatch(messageDetails, email);
		return toAddress;
	}

	/**
	 * An address that cannot be parsed counts as no match rather than failing the row.
	 */
	private static boolean doesEmailCaseInsentitiveMatch(MessageDetails messageDetails, final String email) {
		try {
			String address = MailUtils.extractEmailAddress(messageDetails.toAddresses[0]);
			return StringUtils.equalsIgnoreCase(address, email);
		} catch (AddressException e) {
			return false;
		}
	}
}
