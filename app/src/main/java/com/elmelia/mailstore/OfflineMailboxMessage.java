/*
 * Holds one mail message as stored offline: envelope, dates, size, threading headers, spam
 * verdicts and local state flags. fromMessage fills it from a JavaMail IMAP, POP3 or other
 * Message, load does the same and then runs spam classification, and fromItem fills it from an
 * Exchange item. toMimeMessage goes the other way and rebuilds a MimeMessage from the stored
 * fields. getFlag and setFlag expose seen, flagged and answered, and getKey builds the item key
 * once so it can be reused, including by toCacheEntry.
 */
package com.elmelia.mailstore;

import javax.mail.internet.SubjectValue;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.ews.EwsBridge;
import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.MessageAddresses;
import com.jalnetor.database.dao.SimpleEntity;
import com.elmelia.CharsetExtractor;
import com.elmelia.IdHolder;
import com.elmelia.ItemKey;
import com.elmelia.SyncPolicy;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.priority.MessagePriorityHeaders;
import com.elmelia.second.MessageUid;
import com.elmelia.spam.SpamTraining;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.sync.FlagUtils;
import com.elmelia.threading.ThreadAssigner;
import com.elmelia.threading.ThreadingHeaders;
import com.elmelia.tracking.TrackingOperations;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.pop3.POP3Folder;
import com.sun.mail.pop3.POP3Message;

import java.util.Collection;
import java.util.Date;

import javax.mail.EnvelopeLoadException;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;

import microsoft.exchange.webservices.data.EmailMessage;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.ServiceObjectPropertyException;

public class OfflineMailboxMessage extends SimpleEntity {
	public String folderName;
	public String parentKey, uid;
	/**
	 * Numeric uid. fromMessage overwrites the value passed in when the message is an IMAPMessage
	 * with a folder, while POP3 messages keep the number they were given.
	 */
	public long uidNumber;

	public String subject;
	public String[] from;
	public String[] to;
	public String[] cc;
	public String[] bcc;
	public String[] replyTo;
	public Date sentDate;
	public Date receivedDate;
	public Date fromDate;
	public Date dateCreated;

	public int size;
	public boolean hasAttachments;

	/**
	 * Created eagerly, so fromMessage, fromItem and the row reader write into it without a null
	 * check.
	 */
	public ThreadingHeaders extra = new ThreadingHeaders();
	public String rawHeaders2;

	public boolean pending;
	public boolean deleted;
	public boolean include = true;
	public SyncPolicy cache;

	public String messageId;

	public int localId;

	/**
	 * Only for Exchange messages.
	 */
	public String itemClass;
	public String itemId;

	/**
	 * Starts at 2. fromMessage overwrites it from the priority headers and fromItem from the
	 * Exchange importance.
	 */
	public int importance = 2;

	/**
	 * Every spam verdict starts as Nil rather than null, and OfflineMessageReader fills only
	 * spamLocal.
	 */
	public SpamVerdict spamStatus = SpamVerdict.Nil;
	public SpamVerdict spamOverride = SpamVerdict.Nil;
	public SpamVerdict spamTraining = SpamVerdict.Nil;
	public SpamVerdict spamSource = SpamVerdict.Nil;
	public SpamVerdict spamLocal = SpamVerdict.Nil;
	public SpamVerdict spamRemote = SpamVerdict.Nil;

	public boolean deletedOnPhone, deletePending, movePending;

	public int tag;

	/**
	 * The row id of the message's folder; the store's state columns beside it.
	 */
	public int fid;
	public boolean hidden;
	public boolean moved;
	public boolean pendingSpamTraining;
	public String replUid;
	public String senderIP;

	/**
	 * Null until the first getKey call and reused after that.
	 */
	private String key;

	/**
	 * Every instance registers with InstanceTracker when constructed, including rows read back from
	 * the database by the readers.
	 */
	public OfflineMailboxMessage() {
		InstanceTracker.track(this);
	}

	/**
	 * Builds the message with fromMessage, then passes both the local copy and the source Message
	 * to SpamTraining.classifyMessage, so spam state is set before the caller gets the result.
	 * Calling fromMessage alone skips that step.
	 */
	public static OfflineMailboxMessage load(String folderName, Message message, String uid, long uidNumber) throws MessageRemovedException, MessagingException {

		OfflineMailboxMessage x = fromMessage(folderName, message, uid, uidNumber);
		SpamTraining.classifyMessage(x, message);
		return x;
	}

	/**
	 * Copies envelope data out of a JavaMail message. The uid and uidNumber arguments are
	 * fallbacks: an IMAP message with a folder replaces both, and a POP3 message with a folder
	 * replaces only uid. If the envelope fails to load, subject takes the exception's text and the
	 * header fields not yet read keep their defaults.
	 */
	public static OfflineMailboxMessage fromMessage(String folderName, Message message, String uid, long uidNumber) throws MessageRemovedException, MessagingException {

		OfflineMailboxMessage localMessage = new OfflineMailboxMessage();
		localMessage.folderName = folderName;
		localMessage.uid = uid;
		localMessage.uidNumber = uidNumber;

		// When getFolder returns null, the caller's uid values stay in place.
		if (message instanceof IMAPMessage) {
			IMAPFolder folder = (IMAPFolder) message.getFolder();
			if (folder != null) {
				localMessage.uidNumber = folder.getUID(message);
				localMessage.uid = MessageUid.formatUid(folder, message);
			}
		} else if (message instanceof POP3Message) {
			POP3Folder folder = (POP3Folder) message.getFolder();
			if (folder != null) {
				localMessage.uid = folder.getUID(message);
			}
		}


		try {
			String charset = null;
			// Charset lookup failures are logged through Track.it and swallowed, so a broken
			// Content-Type loses only the charset and not the whole message.
			try {
				if (message instanceof IMAPMessage) {
					IMAPMessage imapMessage = (IMAPMessage) message;
					charset = CharsetExtractor.extractCharset(imapMessage);
				} else if (message instanceof POP3Message) {
					POP3Message pop3Message = (POP3Message) message;
					String v = pop3Message.getContentType();
					// For POP3 the charset is parsed from the Content-Type header value, and a
					// missing parameter leaves charset null.
					charset = new ContentType(v).getParameter("charset");
				}
			} catch (Exception e) {
				Track.it(e);
			}

			// A blank charset is treated as unknown.
			if (CollectionUtils.isBlank(charset)) {
				charset = null;
			}

			// MIME messages decode the subject with the extracted charset, or with null when none
			// was found. Other messages fall back to getSubject.
			if (message instanceof MimeMessage) {
				MimeMessage mimeMessage = (MimeMessage) message;
				localMessage.subject = SubjectValue.of(mimeMessage, charset).displayValue;
			} else {
				localMessage.subject = message.getSubject();
			}
			localMessage.from = MessageAddresses.getFromHeader(message);
			localMessage.to = MessageAddresses.getRecipientHeader(message, Message.RecipientType.TO);
			localMessage.cc = MessageAddresses.getRecipientHeader(message, Message.RecipientType.CC);
			localMessage.bcc = MessageAddresses.getRecipientHeader(message, Message.RecipientType.BCC);
			localMessage.replyTo = MessageAddresses.getReplyToHeader(message);

			localMessage.sentDate = message.getSentDate();
			localMessage.receivedDate = message.getReceivedDate();
			localMessage.fromDate = MailUtils.getReceivedDate(message);
			localMessage.dateCreated = MailUtils.getMessageDate(message);
			localMessage.size = message.getSize();
			// ThreadAssigner writes into the existing extra object and does not replace it.
			ThreadAssigner.fillHeaders(message, localMessage.extra);

			localMessage.importance = MessagePriorityHeaders.getPriority(message);

			// Raw header lines are kept only while raw headers are enabled, and lines starting
			// with "ElmeLia-" are dropped.
			if (AppHelper.allowBackgroundSync) {
				if (message instanceof MimeMessage) {
					MimeMessage msg = (MimeMessage) message;

					StringBuilder sb = new StringBuilder();

					Collection<String> values = AppHelper.getHeaderLines(msg);

					// Example: for the lines ["Subject: Hi", "ElmeLia-Tag: 1", "To: a"] the result
					// is "Subject: Hi\nTo: a". A newline goes only between kept lines, never
					// before the first one.
					for (String v : values) {
						boolean md = v.startsWith("ElmeLia-");
						if (md) {
							continue;
						}

						if (0 != sb.length()) {
							sb.append("\n");
						}

						sb.append(v);
					}

					localMessage.rawHeaders2 = sb.toString();
				}
			}

		} catch (EnvelopeLoadException e) {
			localMessage.subject = e.getMessage();
		}

		// Runs even after an EnvelopeLoadException, so a missing or unread date becomes the
		// current time.
		if (localMessage.dateCreated == null) {
			localMessage.dateCreated = DateUtils2.now();
		}

		FlagUtils.readFlags(localMessage, message);
		// hasAttachments comes from AttachmentUtils, while hasAttachmentFlag and hasInline come
		// from AppHelper.checkMessageSecurity (encrypted, signed). The two results are stored separately and can differ.
		localMessage.hasAttachments = AttachmentUtils.hasAttachments(message);

		// One-element arrays serve as out parameters for checkMessageSecurity.
		boolean[] hasAttachments = new boolean[1];
		boolean[] hasInline = new boolean[1];
		AppHelper.checkMessageSecurity(message, hasAttachments, hasInline);

		localMessage.hasInline = hasInline[0];
		localMessage.hasAttachmentFlag = hasAttachments[0];

		return localMessage;
	}

	/**
	 * Rebuilds a LocalMimeMessage from the subject, addresses, sent and received dates, flags,
	 * size and attachment marker. dateCreated, threading headers and spam state are not carried
	 * over. Raw headers are added under the same allowBackgroundSync check that fromMessage uses
	 * when it collects them.
	 */
	public MimeMessage toMimeMessage() throws MessagingException {
		LocalMimeMessage mimeMessage = new LocalMimeMessage();
		mimeMessage.setSubject(subject);
		MessageAddresses.setFromHeaders(mimeMessage, from);
		MessageAddresses.setRecipientHeaders(mimeMessage, Message.RecipientType.TO, to);
		MessageAddresses.setRecipientHeaders(mimeMessage, Message.RecipientType.CC, cc);
		MessageAddresses.setRecipientHeaders(mimeMessage, Message.RecipientType.BCC, bcc);
		MessageAddresses.setReplyToHeaders(mimeMessage, replyTo);
		mimeMessage.setSentDate(sentDate);
		mimeMessage.setReceivedDate(receivedDate);

		FlagUtils.writeFlags(mimeMessage, this);
		// The attachment result travels as the string "true" or "false" in the
		// offline-hasAttachment header.
		mimeMessage.setHeader("offline-hasAttachment", "" + hasAttachments);

		mimeMessage.setSize(size);

		if (AppHelper.allowBackgroundSync) {
			mimeMessage.setHeader("Raw-Headers", rawHeaders2);
		}

		return mimeMessage;
	}

	/**
	 * Builds a message from an Exchange item, which must be an EmailMessage or the cast throws
	 * ClassCastException. itemId and uid both take the item's unique id, and bcc and sentDate are
	 * left unset.
	 */
	public static OfflineMailboxMessage fromItem(Item item) throws ServiceLocalException {

		IEmailMessage msg = EwsBridge.wrap((EmailMessage) item);

		OfflineMailboxMessage m = new OfflineMailboxMessage();
		m.itemId = ExchangeHelper.getItemUniqueId(msg);
		m.uid = ExchangeHelper.getItemUniqueId(msg);

		m.subject = item.getSubject();
		m.from = ExchangeHelper.getFromAddresses(msg);
		m.to = ExchangeHelper.getToAddresses(msg);
		m.cc = ExchangeHelper.getCcAddresses(msg);
		m.replyTo = ExchangeHelper.getReplyToAddresses(msg);

		m.dateCreated = ExchangeHelper.toLocalTime(item.getDateTimeCreated());
		m.importance = ExchangeHelper.toPriority(item.getImportance());
		m.itemClass = item.getItemClass();
		// When the received date was not loaded with the item, the exception is swallowed and
		// receivedDate stays null.
		try {
			m.receivedDate = ExchangeHelper.toLocalTime(item.getDateTimeReceived());
		} catch (ServiceObjectPropertyException e) {
			// received date is not loaded
		}

		m.hasAttachments = AttachmentUtils.hasExchangeAttachments(msg);
		m.seen = msg.getIsRead();
		m.size = item.getSize();
		// Unlike the top-level messageId field, which stays null here, the Internet message id
		// goes into extra.messageId.
		m.extra.messageId = msg.getInternetMessageId();

		m.extra.inReplyTo = msg.getInReplyTo();
		m.extra.references = msg.getReferences();

		return m;
	}

	/**
	 * Maps SEEN to seen, FLAGGED to flagged2 and ANSWERED to answeredFlag. Any other flag, such as
	 * DELETED, throws a RuntimeException.
	 */
	public boolean getFlag(Flags.Flag flag) {
		if (flag == Flags.Flag.SEEN) {
			return seen;
		} else if (flag == Flags.Flag.FLAGGED) {
			return flagged2;
		} else if (flag == Flags.Flag.ANSWERED) {
			return answeredFlag;
		} else {
			throw new RuntimeException("Unexpected " + flag);
		}
	}

	/**
	 * Uses the same mapping as getFlag, but an unsupported flag is logged and then ignored rather
	 * than thrown, so setFlag(DELETED, true) changes nothing.
	 */
	public void setFlag(Flags.Flag flag, boolean value) {
		Track.me("Flags", "OfflineMailboxMessage.updateFlag(%s, %s), id = %s", flag, value, id);
		if (flag == Flags.Flag.SEEN) {
			seen = value;
		} else if (flag == Flags.Flag.FLAGGED) {
			flagged2 = value;
		} else if (flag == Flags.Flag.ANSWERED) {
			answeredFlag = value;
		}
	}

	/**
	 * Backing fields for getFlag and setFlag. hasAttachmentFlag and hasInline come from
	 * checkMessageSecurity in fromMessage and from the row reader.
	 */
	public boolean seen;
	public boolean flagged2;
	public boolean answeredFlag;
	public boolean hasAttachmentFlag;
	public boolean hasInline;

	/**
	 * Double-checked lazy init: the first read skips the lock once the key exists, and the second
	 * check under the lock means ItemKey.fromMessage runs once even when two threads race. Fields
	 * changed after the first call do not change the cached key.
	 */
	public String getKey() {
		if (key != null) {
			return key;
		}

		synchronized (this) {
			if (null == key) {
				key = ItemKey.fromMessage(this);
			}
			return key;
		}
	}

	/**
	 * Copies this message's tracking state under its key via TrackingOperations.copyTracking and
	 * returns an IdHolder whose value is that key.
	 */
	public IdHolder toCacheEntry() {
		String key = new String(getKey());
		TrackingOperations.copyTracking(key, this);

		IdHolder idHolder = new IdHolder();
		idHolder.value = key;
		return idHolder;
	}
}
