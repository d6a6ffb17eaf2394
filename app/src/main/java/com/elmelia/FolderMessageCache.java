/*
 * Keeps a versioned snapshot of the messages in one IMAP folder that match either a SearchCriteria
 * or a free-text search. Setting a folder runs the search on the server, takes a new version and
 * registers a ConnectionWatcher and a MessageCountWatcher, which call back into onClosed,
 * onMessagesAdded and onMessagesRemoved to keep the array current. Each change takes a fresh
 * number from a static counter shared by all instances. Readers must pass the version they got
 * from getVersion, and a mismatch throws InvalidVersionException, so an index taken from an older
 * list is never applied to a newer one. The static search helpers build JavaMail SearchTerms from
 * the criteria.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.parsing.MailUtils;
import com.elmelia.filter.SearchCriteria;
import com.sun.mail.imap.IMAPFolder;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;
import javax.mail.event.MessageCountEvent;
import javax.mail.event.MessageCountListener;
import javax.mail.search.AndTerm;
import javax.mail.search.BodyTerm;
import javax.mail.search.FlagTerm;
import javax.mail.search.FromStringTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.RecipientStringTerm;
import javax.mail.search.SearchTerm;
import javax.mail.search.SubjectTerm;

public class FolderMessageCache {
	private IMAPFolder imapFolder;
	// Shared counter that stamps every change of a cached message list
	private static int versionCounter = 1;
	/**
	 * The counter value taken at the last change to this cache, drawn from the shared static
	 * counter.
	 */
	private int version;
	private ConnectionListener connectionListener;
	private MessageCountListener messageCountListener;
	/**
	 * Null after the folder closes, until setFolder or setFolderByText searches again.
	 */
	private Message[] messages;
	private SearchCriteria searchOptions;
	private String searchText;

	public FolderMessageCache() {
	}

	public void setFolder(Folder folder, SearchCriteria options) throws MessagingException {
		// The folder is compared by identity; with the same folder and equal criteria nothing is
		// redone, and the list and version stay as they are.
		if (imapFolder == folder && CommonHelpers.areEqual(searchOptions, options))
			return;

		if (imapFolder != null) {
			// The previous folder's listeners are removed first, so its events no longer change
			// this cache.
			detachListeners(imapFolder);
		}

		imapFolder = (IMAPFolder) folder;
		searchOptions = options;
		// Criteria and text are exclusive; clearing searchText makes onMessagesAdded use searchIn
		// for new messages.
		searchText = null;
		// If the search throws, folder and criteria are already replaced, but the old array and
		// version stay and no listeners are attached.
		messages = search((IMAPFolder) folder, options);
		version = nextVersion();
		// New listener objects are created each time, and the fields keep them so detachListeners
		// can remove exactly these.
		attachListeners(folder);
	}

	public void setFolderByText(Folder folder, String searchText) throws MessagingException {
		if (imapFolder == folder && CommonHelpers.areEqual((Object) this.searchText, (Object) searchText))
			return;

		if (imapFolder != null) {
			detachListeners(imapFolder);
		}

		imapFolder = (IMAPFolder) folder;
		this.searchText = searchText;
		// Clearing searchOptions makes onMessagesAdded run the text search for new messages.
		searchOptions = null;
		messages = searchByText((IMAPFolder) folder, searchText);
		version = nextVersion();
		attachListeners(folder);
	}

	private int nextVersion() {
		// Pre-increment: since the counter starts at 1, the first version handed out is 2.
		return ++versionCounter;
	}

	private void attachListeners(Folder folder) {
		connectionListener = new ConnectionWatcher(this);
		messageCountListener = new MessageCountWatcher(this);
		folder.addConnectionListener(connectionListener);
		folder.addMessageCountListener(messageCountListener);
	}

	private void detachListeners(Folder folder2) {
		folder2.removeConnectionListener(connectionListener);
		folder2.removeMessageCountListener(messageCountListener);
	}

	/**
	 * The list is dropped when the folder closes; the version changes so held versions are rejected.
	 */
	protected void onClosed(ConnectionEvent e) {
		messages = null;
		version = nextVersion();
	}

	/**
	 * Only new messages that match the current search are appended, after the existing ones.
	 */
	protected void onMessagesAdded(MessageCountEvent e) {
		// Only the newly added messages are passed as the on array, so the search is limited to
		// them.
		Message[] messages = e.getMessages();
		Message[] messages2;
		try {
			if (searchText != null)
				messages2 = searchByTextIn(imapFolder, searchText, messages);
			else
				messages2 = searchIn(imapFolder, searchOptions, messages);
		} catch (MessagingException x) {
			// A failed search drops this batch, and the list and version stay unchanged.
			Track.it(x);
			return;
		}

		if (messages2 == null) {
			return;
		}
		if (messages2.length == 0) {
			return;
		}

		// The version and the array change together under the lock, and the merged array is fully
		// built before it replaces the old one.
		synchronized (this) {
			version = nextVersion();

			// Example: 10 cached and 2 matching new messages give a 12-slot array with the new
			// ones at indexes 10 and 11.
			Message[] merged = new Message[this.messages.length + messages2.length];
			for (int i = 0; i < this.messages.length; i++) {
				merged[i] = this.messages[i];
			}
			for (int i = 0; i < messages2.length; i++) {
				merged[this.messages.length + i] = messages2[i];
			}

			this.messages = merged;
		}
	}

	protected void onMessagesRemoved(MessageCountEvent e) {
		synchronized (this) {
			// The event itself is not read; the cached array is scanned for messages whose
			// isExpunged is true, and when there are none the version is kept.
			int expungedCount = countExpunged(messages);
			if (expungedCount == 0) {
				return;
			}

			version = nextVersion();

			messages = removeExpunged(messages, expungedCount);
		}
	}

	private Message[] removeExpunged(Message[] messages, int expungedCount) {
		// Sized from the earlier count, so 12 messages with 3 expunged give 9 slots; the check
		// below throws if the flags changed between counting and copying.
		Message[] remaining = new Message[messages.length - expungedCount];
		int index = 0;
		for (int i = 0; i < messages.length; i++) {
			if (messages[i].isExpunged()) {
				continue;
			}

			remaining[index] = messages[i];
			index++;
		}

		if (index != remaining.length) {
			throw new RuntimeException(String.format("Expected %s, actual %s.",
					remaining.length, index));
		}

		return remaining;
	}

	private int countExpunged(Message[] messages) {
		int expungedCount = 0;
		for (int i = 0; i < messages.length; i++) {
			if (messages[i].isExpunged()) {
				expungedCount++;
			}
		}
		return expungedCount;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Checks the caller's version first, so a stale caller fails with InvalidVersionException
	 * instead of reading a changed array.
	 */
	public int getMessageCount(int version) {
		checkVersion(version);
		return messages.length;
	}

	private void checkVersion(int version) {
		if (this.version != version) {
			throw new InvalidVersionException();
		}
	}

	public Message getMessage(int version, int index) {
		checkVersion(version);
		// The index must lie within 0 to count minus 1 for this version, or the array access
		// throws.
		return messages[index];
	}

	public static Message[] search(IMAPFolder folder,
			SearchCriteria options) throws MessagingException {
		return searchIn(folder, options, null);
	}

	public static Message[] searchByText(IMAPFolder folder, String text) throws MessagingException {
		return searchByTextIn(folder, text, null);
	}

	/**
	 * The text is tried as sender, recipient, subject and body, and the terms are ORed, so a
	 * message matching any one field is returned.
	 */
	public static Message[] searchByTextIn(IMAPFolder folder, String text,
			Message[] on) throws MessagingException {
		SearchCriteria options = new SearchCriteria();
		options.sender = text;
		options.receiver = text;
		options.subject = text;
		options.body = text;

		SearchTerm[] terms = buildTerms(options);

		// Empty when the text is null or empty and the new criteria set no flags; the search is
		// then refused with a RuntimeException.
		if (terms.length == 0) {
			throw new RuntimeException();
		}

		return runSearch(folder, on, new OrTerm(terms));
	}

	/**
	 * Here the criteria terms are ANDed, so a message must match every field that is set; criteria
	 * with nothing set throw a RuntimeException.
	 */
	public static Message[] searchIn(IMAPFolder folder,
			SearchCriteria options, Message[] on) throws MessagingException {
		SearchTerm[] terms = buildTerms(options);

		if (terms.length == 0) {
			throw new RuntimeException();
		}

		return runSearch(folder, on, new AndTerm(terms));
	}

	/**
	 * Terms are built in the order from, recipients, subject, body, flagged, unread, read, and
	 * removeNullTerms drops the ones for unset fields. Setting both unread and read under searchIn
	 * asks for SEEN false and SEEN true at once, which no message satisfies.
	 */
	private static SearchTerm[] buildTerms(SearchCriteria options) {
		SearchTerm recipientTerm = buildRecipientTerm(options);

		SearchTerm fromTerm = buildFromTerm(options);
		SearchTerm subjectTerm = buildSubjectTerm(options);
		SearchTerm bodyTerm = buildBodyTerm(options);

		SearchTerm favTerm = options.flagged ? new FlagTerm(new Flags(
				Flags.Flag.FLAGGED), true) : null;

		FlagTerm unreadTerm = options.unread ? new FlagTerm(new Flags(
				Flags.Flag.SEEN), false) : null;

		SearchTerm readTerm = options.read ? new FlagTerm(new Flags(
				Flags.Flag.SEEN), true) : null;

		SearchTerm[] terms = new SearchTerm[] { fromTerm, recipientTerm,
				subjectTerm, bodyTerm, favTerm, unreadTerm, readTerm };
		terms = com.elmelia.parsing.MailUtils.removeNullTerms(terms);
		return terms;
	}

	private static Message[] runSearch(IMAPFolder folder, Message[] on,
			SearchTerm searchTerm) throws MessagingException {
		Message[] messages;
		// With an on array only those messages are searched; otherwise the whole folder is.
		if (on != null) {
			messages = folder.search(searchTerm, on);
		} else {
			messages = folder.search(searchTerm);
		}
		return messages;
	}

	/**
	 * A match in To, Cc or Bcc counts, since one term per recipient type is ORed.
	 */
	private static OrTerm buildRecipientTerm(SearchCriteria options) {
		if (StringUtils.isNullOrEmpty(options.receiver)) {
			return null;
		} else {
			RecipientStringTerm toTerm = new RecipientStringTerm(
					Message.RecipientType.TO, options.receiver);
			RecipientStringTerm ccTerm = new RecipientStringTerm(
					Message.RecipientType.CC, options.receiver);
			RecipientStringTerm bccTerm = new RecipientStringTerm(
					Message.RecipientType.BCC, options.receiver);

			SearchTerm[] recipientTerms = MailUtils.arrayOf(toTerm, ccTerm, bccTerm);
			return new OrTerm(recipientTerms);
		}
	}

	private static FromStringTerm buildFromTerm(SearchCriteria options) {
		return StringUtils.isNullOrEmpty(options.sender) ? null : new FromStringTerm(options.sender);
	}

	private static SubjectTerm buildSubjectTerm(SearchCriteria options) {
		return StringUtils.isNullOrEmpty(options.subject) ? null : new SubjectTerm(options.subject);
	}

	private static BodyTerm buildBodyTerm(SearchCriteria options) {
		return StringUtils.isNullOrEmpty(options.body) ? null : new BodyTerm(options.body);
	}

}
