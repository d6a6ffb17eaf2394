/*
 * Builds one MessageItemModel row per list index: the entry is fetched with lookup failures turned
 * into error results, then rendered as an error, loading or full row and marked checked from the
 * CheckedSet. With date grouping on, the previous entry is also fetched so isDifferentDay can flag
 * a day boundary. For full rows, the folder and account decide whether sender or recipient
 * addresses are shown.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.checks.ConnectionRegistry;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.MailUtils;
import com.elmelia.errors.ErrorContext;
import com.elmelia.exceptions.MessageHasMovedException;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.exchange2.ItemClassFilters;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.OperationResult;
import com.elmelia.search.SearchHelper;
import com.elmelia.Strings;
import com.elmelia.AccountUtils;

import java.io.IOException;
import java.util.Date;

/**
 * Responsible for rendering data on 'messages list' screen.<br>
 * Converts OperationResult items to UI model objects.
 */
public class MessageRenderer {

	/**
	 * fetchMessageSafe never yields null: a missing or failing entry arrives as an OperationResult
	 * with error set, which renderLoaded turns into an error or loading row.
	 */
	public static MessageItemModel renderMessage(ListState list, int index, String email, String folderDisplayPath,
			CheckedSet checkedSet, MessagesListModel listModel, StringArrayHolder highlighted) {

		OperationResult pendingMsg = fetchMessageSafe(listModel, index);
		MessageItemModel r = renderLoaded(list, pendingMsg, email, folderDisplayPath, checkedSet, highlighted);
		if (AppHelper.isGroupingByDate()) {
			// loadMessage gives null at index 0 or when the previous fetch throws; isDifferentDay
			// then counts any dated first row as a new day.
			OperationResult savedMsg = loadMessage(listModel, index);
			r.differentDay = isDifferentDay(pendingMsg, savedMsg);
		}

		return r;
	}

	public static MessageItemModel renderLoaded(ListState list, OperationResult msg, String email,
			String dispPath, CheckedSet checkedSet, StringArrayHolder highlighted) {
		MessageItemModel model = new MessageItemModel();
		model.count = msg.count;

		// Errors win over content: a result holding both an error and a message renders as an
		// error, and a TaskCancelledException shows the loading text instead.
		if (msg.error != null) {
			if (msg.error instanceof TaskCancelledException) {
				showListLoadingState(model);
			} else {
				showMessageError(msg, model);
			}
		} else if (msg.message != null) {
			fillLoaded(list, model, msg, email, dispPath, highlighted);
		} else {
			showListLoadingState(model);
		}

		if (checkedSet.isChecked(msg.message)) {
			model.checked = true;
		}

		return model;
	}

	/**
	 * Reads the entry before index, e.g. index 5 gives entry 4; index 0 or an exception returns
	 * null, while a missing entry comes back as a MessageHasMovedException result.
	 */
	public static OperationResult loadMessage(MessagesListModel model, int index) {
		OperationResult r = null;

		if (index != 0) {
			int prevIndex = index - 1;

			try {
				r = fetchMessage(model, prevIndex);
			} catch (Exception e) {
			}
		}
		return r;
	}

	private static void fillLoaded(ListState list, MessageItemModel model, OperationResult msg, String email,
			String dispPath, StringArrayHolder highlighted) {
		model.loaded = true;

		model.message = msg.message;
		model.date = msg.date;
		model.flagD = msg.flagD;
		model.flagged = msg.flagged;
		// seen is filled from packet.isChecked in MessageFromPacket, and unread is its inverse.
		model.unread = !msg.seen;
		model.starred = msg.flagE;
		model.replied = msg.answered;
		model.level = msg.level;
		model.spamVerdict = msg.classifier;
		model.sentDate = msg.sentDate;
		model.timestamp = msg.timestamp;
		model.label = msg.label;

		model.text = msg.text;
		// The row's subject line shows the message's subject, which the loaded result carries in text.
		model.subject = msg.text;

		if (CommonHelpers.isNullOrEmptyString(model.text)) {
			// An empty text is replaced only when extra is set and ItemClassFilters does not report it
			// as shown.
			if (msg.extra != null && !ItemClassFilters.isShownItemClass(msg.extra)) {
				model.text = Strings.emptyText();
			}
		}
		
		// snippetMode follows the list's showAvatars setting, not anything on the message.
		model.snippetMode = list.showAvatars;

		model.snippet = msg.note;
		Track.me("Snippet", "renderLoaded() / snippet = '%s' / showSnippet = %s", msg.note, model.snippetMode);

		// The lookup key is priority, which MessageFromPacket takes from resultSet.id; a null
		// lookup leaves errorContext untouched.
		ErrorContext error = ConnectionRegistry.get(msg.priority);

		if (error == null) {
			error = ConnectionRegistry.get(msg.priority);
		}

		if (error != null) {
			model.errorContext = error;
		}

		String[] folderRef = highlighted.items;
		// Runs only when folderRef, filled from packet.sessionInfo, is set; an IOException is
		// logged and the row still renders.
		if (msg.folderRef != null) {
			try {
				model.highlight = SearchHelper.buildPreview(msg.folderRef, folderRef);
				SearchHelper.applyHighlightSpans(model.highlight.text);
			} catch (IOException e) {
				Track.it(e);
			}
		}

		// To rows show uidsCopy, filled from packet.to, and set toAddress; From rows show uids,
		// filled from packet.from, and set fromAddress.
		RecipientType valueType = addressTypeForMessage(email, dispPath, msg);

		if (valueType == RecipientType.To) {
			model.addresses = MailUtils.parseAddresses(msg.uidsCopy);
			model.toAddress = MailUtils.isValidEmail(CommonHelpers.identity(msg.uidsCopy));
		} else if (valueType == RecipientType.From) {
			model.addresses = MailUtils.parseAddresses(msg.uids);
			model.fromAddress = MailUtils.getFirstAddressQuietly(CommonHelpers.identity(msg.uids));
		} else {
			throw new RuntimeException();
		}
		// The row's sender line names the addresses shown.
		model.name = MailUtils.formatToRecipients(model.addresses);
	}

	/**
	 * Used for entries still loading and for cancelled tasks; unread is forced false so such rows
	 * never report unread.
	 */
	private static void showListLoadingState(MessageItemModel model) {
		model.text = Strings.loading();
		model.unread = false;
	}

	/**
	 * Errors ExceptionUtils2.isRetryable accepts mark the row loaded and keep the exception on it;
	 * others leave it unloaded with the generic load error text.
	 */
	private static void showMessageError(OperationResult msg, MessageItemModel model) {
		if (isConnectionError(msg.error)) {
			model.loaded = true;
			model.text = Strings.connectionError();
			model.exception = msg.error;
		} else {
			model.loaded = false;
			model.text = Strings.loadError();
		}
	}

	/**
	 * Local folders go by folder type, and other system folders show From. In a combined inbox, To
	 * is chosen only when the first sender address belongs to a known account and the first
	 * recipient address does not, so mail from a known account to an outside address shows its
	 * recipient. Elsewhere To is chosen when the first sender equals the account email, ignoring
	 * case.
	 */
	private static RecipientType addressTypeForMessage(String email, String currentPath, OperationResult msg) {
		RecipientType valueType;
		if (FolderNames.isLocalOrSystemFolder(currentPath)) {
			if (FolderNames.isLocalFolder(currentPath)) {
				valueType = addressTypeForFolder(LocalFolders.typeOf(currentPath));
			} else {
				valueType = RecipientType.From;
			}
		} else if (AppHelper.isCombinedInbox(email)) {
			String uids = CommonHelpers.identity(msg.uids);
			String uidsCopy = CommonHelpers.identity(msg.uidsCopy);
			boolean fromOwnAccount = hasEmbeddedContent(uids);
			boolean toOwnAccount = hasEmbeddedContent(uidsCopy);
			valueType = fromOwnAccount ? (toOwnAccount ? RecipientType.From : RecipientType.To) : RecipientType.From;
		} else {
			String recipient = CommonHelpers.identity(msg.uids);
			valueType = isSameAddress(email, recipient) ? RecipientType.To : RecipientType.From;
		}
		return valueType;
	}

	private static RecipientType addressTypeForFolder(FolderType folderType) {
		RecipientType valueType;
		// The four listed folder types show recipients; every other folder type falls to From.
		switch (folderType) {
		case Drafts:
		case Sent:
		case Outbox:
		case SentUploadQueue:
			valueType = RecipientType.To;
			break;
		default:
			valueType = RecipientType.From;
			break;
		}
		return valueType;
	}

	/**
	 * Compares Date.getDate(), getMonth() and getYear() values. A missing previous date with a present current date counts
	 * as a new day, and a missing current date never does.
	 */
	public static boolean isDifferentDay(OperationResult message1, OperationResult message2) {
		boolean isDifferentDay = false;
		
		java.util.Date date1 = message1.date;
		Date date2 = message2 == null ? null : message2.date;
		// Example: 23:30 and 00:10 the next day differ in getDate, so they count as different
		// days; these deprecated getters read the default time zone.
		if (date1 != null && date2 != null) {
			isDifferentDay = date1.getDate() != date2.getDate() || date1.getMonth() != date2.getMonth()
					|| date1.getYear() != date2.getYear();
		} else if (date1 != null) {
			isDifferentDay = true;
		}

		return isDifferentDay;
	}

	private static boolean isConnectionError(Exception exception) {
		return ExceptionUtils2.isRetryable(exception);
	}

	/**
	 * True when the first address parsed from the string matches an account that
	 * AccountUtils.findAccount returns.
	 */
	private static boolean hasEmbeddedContent(String recipient) {
		String firstAddressQuietly = MailUtils.getFirstAddressQuietly(recipient);
		return AccountUtils.findAccount(firstAddressQuietly) != null;
	}

	private static boolean isSameAddress(String email, String recipient) {
		String address = MailUtils.getFirstAddressQuietly(recipient);
		return StringUtils.equalsIgnoreCase(address, email);
	}

	// a message that can no longer be found is reported as moved
	private static OperationResult fetchMessage(MessagesListModel model, int index) {
		OperationResult msg = model.getMessage(index);

		if (msg == null) {
			msg = new OperationResult();
			msg.error = new MessageHasMovedException();
		}

		return msg;
	}

	/**
	 * Wraps fetchMessage so an exception from the model becomes an error result instead of
	 * reaching the renderer.
	 */
	private static OperationResult fetchMessageSafe(MessagesListModel model, int index) {
		OperationResult msg;
		try {
			msg = fetchMessage(model, index);
		} catch (Exception e) {
			msg = new OperationResult();
			msg.error = e;
		}

		return msg;
	}

}
