/*
 * Holds one mail message's metadata for offline storage. It is built either from a JavaMail IMAP
 * or POP3 message (createFromMessage, with create then adding spam classification from the
 * headers) or from an Exchange item (fromItem). Fields are public and filled step by step, so a
 * failure partway leaves the earlier fields set and the later ones at their defaults.
 * toMimeMessage goes the other way and rebuilds an in-memory OfflineMimeMessage from the stored
 * fields. Flag access covers only seen, flagged and answered, and getCacheKey computes its key
 * once and reuses it for toEntry.
 */
package com.elmelia.offline2;

import javax.mail.internet.SubjectValue;
import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.dao.base.SimpleRecord;
import com.elmelia.FlagsTracing;
import com.elmelia.IdHolder;
import com.elmelia.MessageCharsets;
import com.elmelia.PrefixedUid;
import com.elmelia.SyncPolicy;
import com.elmelia.checks.MailUtils;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.helpers.AppHelper;
import com.elmelia.helpers.ContentTypeUtils;
import com.elmelia.priority.MessagePriority;
import com.elmelia.receipts.MessageIdHolder;
import com.elmelia.rules.MessageAdapters;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.sync.MessageFlags;
import com.elmelia.sync.MessageUids;
import com.elmelia.threading.ThreadInfo;
import com.elmelia.threading.ThreadingHelper;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.pop3.POP3Folder;
import com.sun.mail.pop3.POP3Message;

import java.util.Date;

import javax.mail.EnvelopeLoadException;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;

import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IServiceObjectPropertyException;
import microsoft.exchange.webservices.data.ServiceLocalException;

public class MessageInfo extends SimpleRecord {

    public long uid;
    public String itemId;
    public String accountName;
    public String folderName;
    public int folderIndex = -1;
    public int index;
    public boolean enabled = true;
    public String subject;
    public String tagLine;
    public String[] fromAddresses;
    public String[] toAddresses;
    public String[] ccAddresses;
    public String[] bccAddresses;
    public String[] replyToAddresses;
    public Date sentDate;
    public Date receivedDate;
    public Date internalDate;
    public Date localDate;
    public boolean seen;
    /**
     * Set as the inverse of seen by updateUnread at the end of each factory; setFlag does not
     * update it.
     */
    public boolean unread;
    public boolean flagged;
    public boolean answered;
    public boolean hasAttachments;
    public boolean hasAttachment;
    public ThreadInfo messageIds = new ThreadInfo();
    /**
     * Default used until a factory overwrites it from the message priority or the item importance.
     */
    public int importance = 2;
    public String ruleResult;
    public String itemClass;
	public Date expires;
    public boolean readReceipt;
    public boolean deliveryReceipt;
	public boolean isReply;
	public String threadId;
	/**
	 * All spam verdict fields start as Nil; createFromMessage leaves them unset, and create passes
	 * the record on to SpamClassifier.updateFromHeaders.
	 */
	public SpamVerdict spamDecision = SpamVerdict.Nil;
	public SpamVerdict spamReason = SpamVerdict.Nil;
	public SpamVerdict spamPrevious = SpamVerdict.Nil;
	public SpamVerdict spamNext = SpamVerdict.Nil;
    public MessageIdHolder spamInfo;
	public String keywords;
    public String digestUrl;
	public String rawHeaders;
	public String description;
	public String signedBy;
    public boolean signed;
    public boolean encrypted;
    public Date lastModified;
    public String ruleName;
	public boolean hidden;
    public SpamVerdict spamRuleOutcome = SpamVerdict.Nil;
    public SpamVerdict spamLearnedAs = SpamVerdict.Nil;
	public boolean important;
    public int size;
    public int sequence;
    public SyncPolicy account;
    public int priority;
    public int status;
    public String body;
    public String secondaryText;
    public String selectedText;

    public MessageInfo() {
		InstanceTracker.track(this);
	}

	/**
	 * Spam classification runs only after every header-derived field is filled, so callers that
	 * need spam data must use this rather than createFromMessage.
	 */
	public static MessageInfo create(String _accountName, Message _mail, String _folderName, long _uid) throws MessageRemovedException, MessagingException {
	    MessageInfo info = createFromMessage(_accountName, _mail, _folderName, _uid);
	    SpamClassifier.updateFromHeaders(info, _mail);
	    return info;
	}

	/**
	 * Casts _item to IEmailMessage, so a non-mail item fails with ClassCastException. itemId and
	 * folderName both receive the item's unique id, while uid and accountName stay at their
	 * defaults.
	 */
	public static MessageInfo fromItem(IItem _item) throws ServiceLocalException {
		IEmailMessage item = (IEmailMessage) _item;
		MessageInfo info = new MessageInfo();
		info.itemId = ExchangeHelper.getItemUniqueId(_item);
		info.folderName = ExchangeHelper.getItemUniqueId(_item);
		info.subject = _item.getSubject();
		info.fromAddresses = ExchangeHelper.getFromAddresses(item);
		info.toAddresses = ExchangeHelper.getToAddresses(item);
		info.ccAddresses = ExchangeHelper.getCcAddresses(item);
		info.replyToAddresses = ExchangeHelper.getReplyToAddresses(item);
		info.localDate = ExchangeHelper.toLocalTime(_item.getDateTimeCreated());
		info.importance = ExchangeHelper.toPriority(_item.getImportance());
		info.itemClass = _item.getItemClass();
		// Only the property-missing form of ServiceLocalException is swallowed, which leaves
		// receivedDate null; any other ServiceLocalException propagates.
		try {
			info.receivedDate = ExchangeHelper.toLocalTime(_item.getDateTimeReceived());
		} catch (ServiceLocalException e) {
			if(e instanceof IServiceObjectPropertyException) {
				// skip
			} else {
				throw e;
			}
		}
		info.hasAttachment = AttachmentDirs.hasAttachments(item);
		info.seen = item.getIsRead();
		info.size = _item.getSize();
		info.messageIds.messageId = item.getInternetMessageId();
		info.messageIds.inReplyTo = item.getInReplyTo();
		info.messageIds.references = item.getReferences();
		updateUnread(info);
		return info;
	}

	/**
	 * Must run after seen is set, since unread is derived from it: seen true gives unread false,
	 * and otherwise unread is true.
	 */
	private static void updateUnread(MessageInfo _info) {
        _info.unread = true;
        if (_info.seen)
            _info.unread = false;
    }

	/**
	 * _uid and _folderName are fallbacks. For an IMAP message with a folder, uid is replaced by
	 * the folder's UID and folderName by the string MessageUids builds; for POP3, only folderName
	 * is replaced. A ParseException anywhere in the main block is logged and the partly filled
	 * record is still returned, while other MessagingExceptions reach the caller.
	 */
	public static MessageInfo createFromMessage(String _accountName, Message _mail, String _folderName, long _uid) throws MessageRemovedException, MessagingException {
		MessageInfo info = new MessageInfo();
		try {
			info.accountName = _accountName;
			info.folderName = _folderName;
			info.uid = _uid;

			if(_mail instanceof IMAPMessage) {
				IMAPFolder folder = (IMAPFolder) _mail.getFolder();
				if(folder != null) {
					info.uid = folder.getUID(_mail);
                    info.folderName = MessageUids.getImapUid(folder, _mail);
				}
			} else if(_mail instanceof POP3Message) {
				POP3Folder folder = (POP3Folder) _mail.getFolder();
				if(folder != null) {
				    info.folderName = MessageUids.getPop3Uid(folder, _mail);
				}
			}

			// The envelope fields sit in their own try, so an EnvelopeLoadException stops only
			// this block; the subject then holds the exception message, and the steps after the
			// block still run.
			try {
				String charset = null;
				// Charset detection is best effort: any exception is logged, and the subject is
				// then decoded with a null charset.
				try {
					if(_mail instanceof IMAPMessage) {
						charset = MessageCharsets.detectCharset((IMAPMessage) _mail);
					} else if(_mail instanceof POP3Message) {
						charset = ContentTypeUtils.charsetOf(ContentTypeUtils.parseContentType(_mail.getContentType()));
					}
				} catch (Exception e) {
					Track.it(e);
				}
				// Null and empty both end as null, so SubjectValue never receives an empty charset
				// name.
				if(CoreUtils.isNullOrEmptyString(charset)) {
					charset = null;
				}
				if(_mail instanceof MimeMessage) {
					info.subject = SubjectValue.of((MimeMessage) _mail, charset).displayValue;
				} else {
					info.subject = _mail.getSubject();
				}
				info.fromAddresses = AddressUtils.getFrom(_mail);
				info.toAddresses = AddressUtils.getRecipients(_mail, Message.RecipientType.TO);
				info.ccAddresses = AddressUtils.getRecipients(_mail, Message.RecipientType.CC);
				info.bccAddresses = AddressUtils.getRecipients(_mail, Message.RecipientType.BCC);
				info.replyToAddresses = AddressUtils.getReplyTo(_mail);
				info.sentDate = _mail.getSentDate();
				info.receivedDate = _mail.getReceivedDate();
				info.internalDate = MailUtils.getLatestReceivedDate(_mail);
				info.localDate = MailUtils.getMessageDate(_mail);
                info.size = _mail.getSize();

				ThreadingHelper.extractThreadHeaders(_mail, info.messageIds);

				info.importance = MessagePriority.getPriority(_mail);
				info.ruleResult = MessageAdapters.javaMailMessages.getBody(_mail);
				info.keywords = AppHelper.getListUnsubscribe(_mail);
				// Raw headers are kept only with background sync on; lines starting with
				// "ElmeLia-" are dropped and the rest joined by newlines.
				if(AppHelper.allowBackgroundSync) {
					if(_mail instanceof MimeMessage) {
						StringBuilder sb = new StringBuilder();
						for(String h : AppHelper.getHeaderLines((MimeMessage)_mail)) {
							if(h.startsWith("ElmeLia-")) {
								continue;
							}
							if(sb.length()!=0) {
								sb.append("\n");
							}
							sb.append(h);
						}
						info.rawHeaders = sb.toString();
					}
				}
			} catch (EnvelopeLoadException e) {
				info.subject = e.getMessage();
			}

            // From here on localDate is never null, because a missing message date falls back to
            // the current time.
            if (info.localDate == null) {
                info.localDate = DateUtils.now();
            }

			MessageFlags.readFlags(info, _mail);

			info.hasAttachment = AttachmentDirs.hasAttachments(_mail);
			// Single-element arrays act as output parameters for checkMessageSecurity.
			boolean readReceipt[] = new boolean[1];
			boolean deliveryReceipt[] = new boolean[1];
			AppHelper.checkMessageSecurity(_mail, readReceipt, deliveryReceipt);
			info.deliveryReceipt = deliveryReceipt[0];
			info.readReceipt = readReceipt[0];

            String s1 = MailUtils.getFirstHeader(_mail, "Disposition-Notification-To");
            String s2 = MailUtils.getFirstHeader(_mail, "Return-Receipt-To");
            String s3 = MailUtils.getFirstHeader(_mail, "X-Confirm-Reading-To");
            // The first non-empty value of the three receipt headers wins: with no
            // Disposition-Notification-To but a Return-Receipt-To present, s is the
            // Return-Receipt-To value; if all three are empty, s keeps the third header's null or
            // empty value.
            String s = s1;
            if (CoreUtils.isNullOrEmptyString(s))
                s = s2;
            if (CoreUtils.isNullOrEmptyString(s))
                s = s3;
            info.spamInfo = AppHelper.createWrapperOrNull(s);

            info.digestUrl = MailUtils.getFirstHeader(_mail, "X-SaneBox-Digest-URL");

            // Runs after readFlags so that unread reflects seen as it stands at the end of this
            // method.
            updateUnread(info);
		} catch (ParseException e) {
			Track.it(e);
		}
		Track.me("MessageIds", "createWithoutSpamProperties { messageId = %s, inReplyTo = %s, references = %s }", info.messageIds.messageId, info.messageIds.inReplyTo, info.messageIds.references);
		return info;
	}

	/**
	 * Builds an OfflineMimeMessage with no Session. Received date and size go through its own
	 * setters, because a plain MimeMessage keeps no settable received date or size. hasAttachment
	 * travels as the header text "true" or "false", and Raw-Headers is added only under the same
	 * background-sync setting that captured rawHeaders.
	 */
	public MimeMessage toMimeMessage() throws MessagingException {
		OfflineMimeMessage mm = new OfflineMimeMessage();
		mm.setSubject(subject);
		AddressUtils.addFrom(mm, fromAddresses);
		AddressUtils.setRecipients(mm, Message.RecipientType.TO, toAddresses);
		AddressUtils.setRecipients(mm, Message.RecipientType.CC, ccAddresses);
		AddressUtils.setRecipients(mm, Message.RecipientType.BCC, bccAddresses);
		AddressUtils.setReplyTo(mm, replyToAddresses);
		mm.setSentDate(sentDate);
		mm.setReceivedDate(receivedDate);
		MessageFlags.applyFlags(mm, this);
		mm.setHeader("offline-hasAttachment", hasAttachment+"");
		mm.setSize(size);
		if(AppHelper.allowBackgroundSync) {
			mm.setHeader("Raw-Headers", rawHeaders);
		}
		return mm;
	}

    /**
     * Only SEEN, FLAGGED and ANSWERED are stored; any other flag is ignored without error, and
     * unread is not recomputed. The trace indent is restored in finally, so it stays balanced even
     * if an exception occurs.
     */
    public void setFlag(Flags.Flag _flag, boolean _value) {
		FlagsTracing.log("Message (%s). updateFlag. %s = %s, id = %s", AppHelper.hashToString(this), AppHelper.flagToString(_flag), _value, id);
		FlagsTracing.decreaseIndent();
		try {
	        if (_flag == Flags.Flag.SEEN) {
	            this.seen = _value;
	        } else if (_flag == Flags.Flag.FLAGGED) {
	            this.flagged = _value;
	        } else if (_flag == Flags.Flag.ANSWERED) {
	            this.answered = _value;
	        }
		} finally {
			FlagsTracing.increaseIndent();
		}
    }

	/**
	 * Unlike setFlag, an unsupported flag here throws a RuntimeException that names the flag.
	 */
	public boolean getFlag(Flags.Flag _flag) {
		if (_flag == Flags.Flag.SEEN) {
			return seen;
		} else if (_flag == Flags.Flag.FLAGGED) {
			return flagged;
		} else if (_flag == Flags.Flag.ANSWERED) {
			return answered;
		} else {
			throw new RuntimeException("Unexpected " + _flag);
		}
	}
	
	/**
	 * Computed lazily from PrefixedUid.keyOf and never recomputed, so later changes to the fields
	 * it was built from do not change the key.
	 */
	private String cacheKey;

    public String getCacheKey() {
    	// Fast path without locking; the synchronized block checks again, so concurrent first
    	// calls compute the key only once.
    	if(cacheKey != null) {
    		return cacheKey;
    	}
    	synchronized (this) {
        	if(cacheKey == null) {
        		cacheKey = PrefixedUid.keyOf(this);
            }
        	return cacheKey;
		}
    }

	/**
	 * Traces the key and then wraps a new String copy of it in an IdHolder.
	 */
	public IdHolder toEntry() {
		String key = new String(getCacheKey());
        TrackingOperations.trace(key, this);
		IdHolder e = new IdHolder();
		e.value = key;
		return e;
	}

}
