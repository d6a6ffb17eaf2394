/*
 * Turns mail from several sources into MessageInfo: EWS items, in-memory store entries, Dav and
 * WebDAV messages whose bodies travel in headers, offline stored messages, plain javax.mail
 * messages and saved compose states. convertMessage picks a source from a Task and then lays the
 * Task's non-null fields over the result. convertJavaMessage branches on the Message subclass and
 * then fills the header-derived fields that every branch shares. The HTML body is kept in
 * message.subject with its charset in contentType, and the plain text in body with its charset in
 * charset. fixContentIds must run after both the HTML and the attachment list are final.
 */
package com.jalnetor.commons.utils;

import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.ews.base.Ews;
import com.jalnetor.html.HtmlUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MessageInfo;
import com.elmelia.Task;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.exchange.dav.DavMessage;
import com.elmelia.exchange.dav.model.ExchangeItem;
import com.elmelia.exchange.dav.model.PropertyBag;
import com.elmelia.exchange.webdav.SyncMessage;
import com.elmelia.exchange.webdav.model.DavRequest;
import com.elmelia.exchange.webdav.model.ResponseProperties;
import com.elmelia.download.AttachmentFileNamer;
import com.elmelia.helpers.AppHelper;
import com.elmelia.checks.MailUtils;
import com.elmelia.checks.MessagePartParser;
import com.elmelia.checks.MessagePartSet;
import com.elmelia.checks.OutgoingParams;
import com.elmelia.models.Attachment2;
import com.elmelia.models.ComposeState;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageSummary;
import com.elmelia.offline2.OfflineMimeMessage;
import com.elmelia.priority.MessagePriority;
import com.elmelia.second.MemoryMailStore;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.threading.ThreadingHeaders;

import java.io.IOException;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import microsoft.exchange.webservices.data.BodyType;
import microsoft.exchange.webservices.data.ExchangeVersion;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IMessageBody;
import microsoft.exchange.webservices.data.IServiceObjectPropertyException;
import microsoft.exchange.webservices.data.ServiceVersionException;
import microsoft.exchange.webservices.data.attachments.IAttachment;

public class MessageConverter {

	/**
	 * Copies a store entry field by field. When the entry's sender is non-null it becomes the HTML
	 * side; otherwise folderName becomes the plain text side. Only one body and one charset are
	 * set either way.
	 */
	private MessageInfo convertFromRequest(String folderName, MemoryMailStore.MessageEntry item) throws Exception {
		MessageInfo message = new MessageInfo();

		message.toAddresses = item.addresses;
		message.ccAddresses = item.recipients;
		message.bccAddresses = item.ccAddresses;
		message.uid = item.subject;
		message.size = item.size;
		message.date = item.date;

		if (item.sender != null) {
			message.subject = item.sender;
			message.contentType = "utf-8";
		} else {
			message.body = item.folderName;
			message.charset = "utf-8";
		}

		// The entry's list object itself is assigned, so later additions to message.attachments
		// also change the entry.
		message.attachments = item.attachments;

		return message;
	}

	/**
	 * Reads an EWS item. Recipient fields come only from IEmailMessage items, and exactly one body
	 * side is filled, chosen by the body type. Each EWS attachment is converted with the folder
	 * name before content ids are pruned.
	 */
	private MessageInfo convertItem(String folderName, IItem item) throws Exception {
		MessageInfo message = new MessageInfo();

		if (item instanceof IEmailMessage) {
			IEmailMessage m = (IEmailMessage) item;
			message.toAddresses = ExchangeHelper.getFromAddresses(m);
			message.ccAddresses = ExchangeHelper.getToAddresses(m);
			message.bccAddresses = ExchangeHelper.getCcAddresses(m);
		}

		message.accountName = item.getItemClass();
		message.uid = item.getSubject();
		message.size = item.getSize();
		message.date = ExchangeHelper.toLocalTime(item.getDateTimeCreated());

		try {
			IMessageBody messageBody = item.getBody();

			if (messageBody.getBodyType() == BodyType.HTML) {
				message.subject = getFactory().MessageBody_getStringFromMessageBody(messageBody);
				message.contentType = "utf-8";
			} else if (messageBody.getBodyType() == BodyType.Text) {
				message.body = getFactory().MessageBody_getStringFromMessageBody(messageBody);
				message.charset = "utf-8";
			} else {
				throw new RuntimeException("Unexpected type: " + messageBody.getBodyType());
			}
		} catch (Exception e) {
			// Only IServiceObjectPropertyException is swallowed, which leaves both bodies and
			// their charsets null. Any other exception is rethrown here, including the
			// RuntimeException for an unexpected body type.
			if (e instanceof IServiceObjectPropertyException) {
				// some properties might not be set
			} else {
				throw e;
			}
		}

		// Adds to message.attachments, so a new MessageInfo must start with a non-null list.
		for (IAttachment a : Ews.iterate(item.getAttachments())) {
			Attachment2 l = convertAttachment(folderName, item, a);
			message.attachments.add(l);
		}

		// Runs after the loop, so ids are checked against the final attachment list and the HTML
		// set above.
		fixContentIds(message);

		return message;
	}

	/**
	 * Maps a Dav entry's property bag onto an Attachment2. The href becomes the referrer and the
	 * folder name the title.
	 */
	private Attachment2 convertEwsAttachment(String folderName, ExchangeItem ei) {
		Attachment2 l = new Attachment2();
		PropertyBag bag = ei.propStat.props;

		l.title = folderName;
		l.contentType = bag.getContentLocation();
		l.fileName = bag.getDisplayFileName();
		l.index = bag.getAttachSize();
		l.referrer = ei.href;
		l.contentId = bag.getContentIdentifier();

		// The value under the key x3713001f is normalized only when it is non-empty; otherwise
		// name stays unset.
		String contentType = bag.getProperty("x3713001f");
		if (CommonHelpers.isNotNullOrEmpty(contentType)) {
			l.name = normalizeContentType(contentType);
		}
		return l;
	}

	/**
	 * The same fields as convertEwsAttachment, from a WebDAV session's attachment entry.
	 */
	private Attachment2 convertDavAttachment(String folderName, DavRequest r) {
		Attachment2 l = new Attachment2();
		ResponseProperties p = r.response.properties;

		l.title = folderName;
		l.contentType = p.getAttachmentMimeTag();
		l.fileName = p.getAttachmentName();
		l.index = p.getMessageSize();
		l.referrer = r.url;
		l.contentId = p.getAttachmentContentId();

		String contentType = p.getProperty("x3713001f");
		if (CommonHelpers.isNotNullOrEmpty(contentType)) {
			l.name = normalizeContentType(contentType);
		}
		return l;
	}

	/**
	 * The size is taken from the attachment only when the item's service requests Exchange2010 or
	 * later. On older versions index keeps its default.
	 */
	private Attachment2 convertAttachment(String folderName, IItem item, IAttachment a) throws Exception {
		Attachment2 l = new Attachment2();
		l.title = folderName;
		l.comment = a.getId();
		l.contentType = a.getContentType();
		l.fileName = a.getName();
		l.contentId = a.getContentId();
		if (supportsVersion(item.getService(), ExchangeVersion.Exchange2010)) {
			l.index = a.getSize();
		}
		return l;
	}

	/**
	 * Sentinel charset string that defaultCharset replaces with utf-8, just as it does a missing
	 * charset.
	 */
	private static final String unknownParameterValue = "UNKNOWN_PARAMETER_VALUE";

	private static IFactory getFactory() {
		return EwsPlugin.factory();
	}

	private boolean isValid(String fileName) {
		return AppHelper.fileExists(fileName);
	}

	private boolean containsText(String text, String query) {
		return AppHelper.containsCidRef(query, text);
	}

	/**
	 * Compares enum ordinals, so it relies on the ExchangeVersion constants being declared oldest
	 * first. A requested Exchange2010, or any constant declared after it, passes the Exchange2010
	 * check.
	 */
	private boolean supportsVersion(IExchangeService ews, ExchangeVersion ver) {
		return ews.getRequestedServerVersion().ordinal() >= ver.ordinal();
	}

	private String[] normalizeArray(String[] addresses) {
		return AddressUtils.parseAddresses(addresses);
	}

	/**
	 * Maps null and UNKNOWN_PARAMETER_VALUE to utf-8 and returns anything else unchanged, so
	 * "iso-8859-1" passes through as is.
	 */
	private String defaultCharset(String s) {
		if (s == null) {
			return "utf-8";
		}

		if (s.equals(unknownParameterValue)) {
			return "utf-8";
		}

		return s;
	}

	/**
	 * Splits on slashes, cuts each piece before its first underscore and joins the pieces with
	 * dots: "image_a/png_b" gives "image" and "png", then "image.png". Every piece must contain an
	 * underscore, because indexOf otherwise returns -1 and substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	private String normalizeContentType(String s) {
		String[] items = StringUtils.split(s, "/");
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			int index = item.indexOf("_");
			item = item.substring(0, index);
			items[i] = item;
		}
		return StringUtils.join(items, ".");
	}

	// remove contentId if it is not in the html
	private void fixContentIds(MessageInfo message) {
		// Run only once subject and attachments hold their final values; ids are checked against
		// the current subject.
		for (Attachment2 a : message.attachments) {
			// containsText swaps its arguments, so this asks AppHelper.containsCidRef whether the
			// HTML in subject refers to the attachment's content id. Any id it does not find is
			// cleared.
			if (!containsText(a.contentId, message.subject)) {
				a.contentId = null;
			}
		}
	}

	/**
	 * Parses any javax.mail message into a fresh part set without building a MessageInfo.
	 */
	public MessagePartSet parseMessage(Message message) throws MessagingException, IOException {
		MessagePartSet parts = new MessagePartSet();
		new MessagePartParser(parts).parseMessage(message);
		return parts;
	}

	public MessageInfo fromSettings(Task task) throws Exception {
		return convertMessage(task);
	}

	public MessageInfo convert(Message m) throws MessagingException, IOException {
		return convertJavaMessage(m);
	}

	/**
	 * The source is chosen by priority: exchangeItem first, then the store entry in sortOrder, and
	 * the javax.mail sourceMessage only when both are null. A task holding both an EWS item and a
	 * store entry converts the EWS item.
	 */
	public MessageInfo convertMessage(Task task) throws Exception {
		MessageInfo info;

		if (task.exchangeItem != null) {
			info = convertItem(task.folderName, task.exchangeItem);
		} else if (task.sortOrder != null) {
			info = convertFromRequest(task.folderName, task.sortOrder);
		} else {
			info = convertJavaMessage(task.sourceMessage);
		}

		// Each override below applies only when the task's value is non-null. A null leaves
		// whatever the chosen converter produced.
		if (task.isFlagged != null) {
			info.flagged = task.isFlagged;
		}
		if (task.resultFlag != null) {
			info.deleted = task.resultFlag;
		}
		if (task.count != null) {
			info.priority = task.count;
		}
		if (task.spamScore != null) {
			info.spamVerdicts = task.spamScore;
		}
		// Replaced only when non-null. A replacement discards the ThreadingHeaders that
		// convertJavaMessage filled.
		if (task.stats != null) {
			info.threading = task.stats;
		}
		if (task.options != null) {
			info.folderRef = task.options;
		}

		if (task.hostName != null) {
			info.messageId = task.hostName;
		}
		// Replaces the List-Unsubscribe value that convertJavaMessage stores in threadKey.
		if (task.key != null) {
			info.threadKey = task.key;
		}
		return info;
	}

	/**
	 * When a file exists at the path in state.subtitle, the message is parsed from that file;
	 * otherwise it is built from the compose fields. In both cases the flags, priority and
	 * threading are then taken from the state.
	 */
	public MessageInfo convertStoredMessage(final ComposeState state, String folderId) throws MessagingException, IOException {
		MessageInfo message;

		if (isValid(state.subtitle)) {
			Message m = AppHelper.parseMimeFile(state.subtitle);
			message = convertJavaMessage(m);
		} else {
			message = new MessageInfo();
			message.toAddresses = state.toList;
			message.ccAddresses = state.ccList;
			message.bccAddresses = state.bccList;
			message.uid = state.accountEmail;
			message.size = state.accountId;
			message.date = state.scheduledTime;

			// Only the Sent folder id gets both bodies rendered through OutgoingParams, each pair
			// giving content then charset. Any other id, null included, gets HTML converted from
			// displayName and leaves both charsets null.
			if (LocalFolders.getSentId().equals(folderId)) {
				OutgoingParams m = new OutgoingParams();
				m.applyComposeState(state);

				message.subject = m.htmlPart.first;
				message.contentType = m.htmlPart.second;

				message.body = m.plainPart.first;
				message.charset = m.plainPart.second;
			} else {
				message.subject = HtmlUtils.fromText(state.displayName);
				message.body = state.displayName;
			}

			// Gives resolveFileName state.accountEmail as the default name.
			final AttachmentFileNamer nameResolver = new AttachmentFileNamer() {
				@Override
				public String getDefaultName() {
					return state.accountEmail;
				}
			};

			// Each attachment is copied into a new Attachment2 carrying only the uri, the content
			// type and the resolved file name, so content ids and sizes are not carried over.
			for (Attachment2 a : state.attachments) {
				Attachment2 la = new Attachment2();
				la.contentUri = a.contentUri;
				la.contentType = a.contentType;
				la.fileName = nameResolver.resolveFileName(a.fileName, null, a.contentType);

				message.attachments.add(la);
			}
		}

		message.flagged = state.isFailed;
		message.deleted = state.isCancelled;
		message.priority = state.priority;

		// Replaced in both branches with fresh ThreadingHeaders filled from the compose state.
		message.threading = new ThreadingHeaders();
		message.threading.threadId = state.getIndex();
		message.threading.messageId = state.charset;
		message.threading.inReplyTo = state.contentType;
		message.threading.references = state.boundary;

		return message;
	}

	/**
	 * Rewrites the HTML once for each attachment that has a uri, through AppHelper.buildQueryKey
	 * with that attachment's content id. It does nothing when there is no HTML or
	 * getSpecialFolders is empty, and then hasAttachments is left untouched.
	 */
	public void applyInlineImages(MessageInfo message) throws IOException, MessagingException {
		if (message.subject == null)
			return;

		List<Attachment2> attachments = message.getSpecialFolders();
		if (attachments.size() == 0)
			return;

		// The pre-rewrite HTML is saved only while encoding is null, so a second call keeps the
		// original text rather than the once-rewritten one.
		if (message.encoding == null)
			message.encoding = message.subject;

		for (Attachment2 a : attachments) {
			String uri = a.getUri();
			if (uri != null) {
				message.subject = AppHelper.buildQueryKey(message.subject, a.contentId, uri);
			}
		}

		message.hasAttachments = true;
	}

	/**
	 * Fills the bodies and attachments by Message subclass. It then applies charset defaults and
	 * sets the address, date, size and threading fields that all branches share.
	 */
	public MessageInfo convertJavaMessage(Message m) throws MessagingException, IOException {
		MessageInfo message = new MessageInfo();
		// The Dav bodies travel in headers (the WebDAV session's SyncMessage too), and only the
		// first value of each is used.
		if (m instanceof DavMessage || m instanceof SyncMessage) {
			String[] textdescription = m.getHeader("textdescription");
			if (textdescription != null) {
				message.body = textdescription[0];
				message.charset = "utf-8";
			}

			String[] htmldescription = m.getHeader("htmldescription");
			if (htmldescription != null) {
				message.subject = htmldescription[0];
				message.contentType = "utf-8";
			}

			// SyncMessage attachments take replId as their title, while DavMessage attachments
			// take the message href.
			if (m instanceof SyncMessage) {
				for (DavRequest r : ((SyncMessage) m).entries) {
					message.attachments.add(convertDavAttachment(((SyncMessage) m).replId, r));
				}
			} else {
				DavMessage m2 = (DavMessage) m;

				for (ExchangeItem ei : m2.entries) {
					Attachment2 a = convertEwsAttachment(m2.href, ei);
					message.attachments.add(a);
				}
			}

			fixContentIds(message);
		} else if (m instanceof OfflineMimeMessage) {
			OfflineMimeMessage offlineMimeMessage = (OfflineMimeMessage) m;
			StoredMessage sm = offlineMimeMessage.folder;
			List<MessageSummary> labels = offlineMimeMessage.recipients;
			message.accountName = offlineMimeMessage.subject;

			// When the stored message is null, only accountName is set here; both bodies stay null
			// and both charsets later default to utf-8.
			if (sm != null) {
				message.seen = sm.isFlagged;
				message.subject = sm.getHtml();
				message.contentType = sm.htmlBody.encoding;

				message.body = sm.getText();
				message.charset = sm.textBody.encoding;

				message.attachments = sm.attachments;
				message.labels = labels;

				fixContentIds(message);
			}
		} else if (m instanceof com.elmelia.mailstore.LocalMimeMessage) {
			// The offline session's stored message: its bodies and attachments come from its data.
			com.elmelia.partial.MessageData data = ((com.elmelia.mailstore.LocalMimeMessage) m).account;
			if (data != null) {
				// Bodies are loaded before any body getter or charset field below is read.
				data.loadBodies();
				message.seen = data.isFlagged;
				message.subject = data.getHtml();
				message.contentType = data.html.charset;
				message.body = data.getText();
				message.charset = data.text.charset;
				message.attachments = data.attachments;
				message.labels = (List) ((com.elmelia.mailstore.LocalMimeMessage) m).recipients;
				fixContentIds(message);
			}
		} else {
			// Any other Message is parsed into parts. The secondary content becomes the HTML side
			// and the primary content the plain side. Only this branch sets priority and the two
			// callbacks.
			MessagePartSet parts = new MessagePartSet();
			new MessagePartParser(parts).parseMessage(m);

			message.subject = parts.getSecondaryContent();
			message.contentType = parts.getSecondaryContentType();

			message.body = parts.getPrimaryContent();
			message.charset = parts.getPrimaryContentType();

			message.attachments = parts.getEntries();
			message.fileRecord = parts.getStoreCallback();
			message.filePair = parts.getFolderCallback();
			message.priority = MessagePriority.getPriority(m);

			fixContentIds(message);
		}

		// Applied after all branches, so no branch has to supply a charset. A Dav message without
		// an htmldescription header ends with a null HTML body but a utf-8 contentType.
		message.contentType = defaultCharset(message.contentType);
		message.charset = defaultCharset(message.charset);

		message.uid = m.getSubject();
		message.threadKey = AppHelper.getListUnsubscribe(m);

		// The javax.mail types are stored one field over: TO goes to ccAddresses, CC to
		// bccAddresses, BCC to replyToAddresses, Reply-To to fromAddresses and From to
		// toAddresses.
		message.ccAddresses = AddressUtils.getRecipients(m, Message.RecipientType.TO);
		message.bccAddresses = AddressUtils.getRecipients(m, Message.RecipientType.CC);
		message.replyToAddresses = AddressUtils.getRecipients(m, Message.RecipientType.BCC);
		message.fromAddresses = AddressUtils.getReplyTo(m);
		message.date = MailUtils.getMessageDate(m);
		// javax.mail returns -1 here when the size cannot be determined.
		message.size = m.getSize();

		message.toAddresses = AddressUtils.getFrom(m);

		// All five address fields go through AddressUtils.parseAddresses.
		message.ccAddresses = normalizeArray(message.ccAddresses);
		message.bccAddresses = normalizeArray(message.bccAddresses);
		message.replyToAddresses = normalizeArray(message.replyToAddresses);
		message.toAddresses = normalizeArray(message.toAddresses);
		message.fromAddresses = normalizeArray(message.fromAddresses);

		message.mimeMessage = m;

		if (m instanceof MimeMessage) {
			// threading must be non-null on a new MessageInfo.
			message.threading.messageId = ((MimeMessage) m).getMessageID();
		}

		return message;
	}

	/**
	 * Same as applyInlineImages, except that each attachment's getEmbeddedUri is used instead of
	 * getUri.
	 */
	public void applyInlineParts(MessageInfo message) throws IOException, MessagingException {
		if (message.subject == null)
			return;

		List<Attachment2> attachments = message.getSpecialFolders();
		if (attachments.size() == 0)
			return;

		if (message.encoding == null)
			message.encoding = message.subject;

		for (Attachment2 a : attachments) {
			String uri = a.getEmbeddedUri();
			if (uri != null) {
				message.subject = AppHelper.buildQueryKey(message.subject, a.contentId, uri);
			}
		}

		message.hasAttachments = true;
	}

	/**
	 * Collects only the attachment list. DavMessage and OfflineMimeMessage are refused with a
	 * RuntimeException, and every other subclass, SyncMessage and LocalMimeMessage included, goes
	 * through the MIME part parser.
	 */
	public MessageInfo extractAttachments(Message m) throws MessagingException, IOException {
		MessageInfo message = new MessageInfo();
		if (m instanceof DavMessage) {
			throw new RuntimeException("Unexpected " + m.getClass());
		} else if (m instanceof OfflineMimeMessage) {
			throw new RuntimeException("Unexpected " + m.getClass());
		} else {
			MessagePartSet parts = new MessagePartSet();
			new MessagePartParser(parts).parseMessage(m);
			message.attachments = parts.getEntries();

		}

		return message;
	}
}
