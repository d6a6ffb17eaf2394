/*
 * Builds MessageInfo models from stored MessageDetails, Exchange Web Services items, pending
 * messages, SyncMessage and LocalMimeMessage objects, and other JavaMail messages parsed part by
 * part. buildMessage works from a details record and fromSettings picks a source from a Task; both
 * then lay attributes, options, priority and thread info over the result. Once body and
 * attachments are read, content IDs that the HTML does not reference are cleared.
 * embedInlineImages and embedLocalInlineImages can later substitute inline content into the HTML,
 * keeping the first HTML in originalHtml.
 */
package com.jalnetor.commons.utils;

import com.elmelia.MessageInfo;
import com.elmelia.Task;
import com.elmelia.exchange.webdav.SyncMessage;
import com.elmelia.exchange.webdav.model.DavRequest;
import com.elmelia.exchange.webdav.model.ResponseProperties;
import com.elmelia.download.AttachmentFileNamer;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.mailparse.FolderMessageCounter;
import com.elmelia.mailparse.MessageDates;
import com.elmelia.mailparse.MessageParser;
import com.elmelia.mailparse.OutgoingMessage;
import com.elmelia.mailstore.LocalMimeMessage;
import com.elmelia.models.Attachment2;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.MessageDetails;
import com.elmelia.models.ModelEntry;
import com.elmelia.partial.MessageData;
import com.elmelia.priority.MessagePriorityHeaders;
import com.elmelia.second.PendingMessage;
import com.elmelia.parsing.MailUtils;

import java.io.IOException;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import microsoft.exchange.webservices.data.BodyType;
import microsoft.exchange.webservices.data.EmailMessage;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.ExchangeVersion;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.MessageBody;
import microsoft.exchange.webservices.data.ServiceObjectPropertyException;
import microsoft.exchange.webservices.data.ServiceVersionException;
import microsoft.exchange.webservices.data.attachments.Attachment;

public class MessageConverter {
	/**
	 * Charset placeholder that orDefaultCharset treats the same as a missing charset.
	 */
	private static final String UNKNOWN_PARAMETER_VALUE = "UNKNOWN_PARAMETER_VALUE";

	public MessageInfo buildMessage(MessageDetails details, String containerType) throws MessagingException, IOException {
		MessageInfo parsed;
		// For IDs MailUtils flags as special, the whole result is rebuilt from the Message that
		// MailUtils.parseMessage returns for that ID; otherwise the stored fields are copied.
		if (isSpecialId(details.messageId)) {
			Message original = MailUtils.parseMessage(details.messageId);

			parsed = fromMessage(original);
		} else {
			parsed = new MessageInfo();
			parsed.from = details.from;
			parsed.to = details.to;
			parsed.cc = details.cc;
			parsed.subject = details.subject;

			parsed.size = details.size;
			parsed.date = details.date;

			// Outbox entries keep separate HTML and text parts with charsets, read through
			// OutgoingMessage. Other folders store only text, so HTML is generated from it and no
			// charset is set here.
			if (FolderFactory.getOutboxName().equals(containerType)) {
				OutgoingMessage outgoing = new OutgoingMessage();
				outgoing.copyFrom(details);

				parsed.html = outgoing.htmlPart.content;
				parsed.htmlCharset = outgoing.htmlPart.charset;
				parsed.text = outgoing.textPart.content;
				parsed.textCharset = outgoing.textPart.charset;
			} else {
				parsed.html = HtmlUtils.textToHtml(details.text);
				parsed.text = details.text;
			}

			AttachmentFileNamer names = new SourceProvider(this, details);

			// Each attachment is copied into a new object with only path, content type and
			// resolved name, so the details' own attachment objects are not altered.
			for (Attachment2 attachment : details.attachments) {
				Attachment2 clone = new Attachment2();
				clone.path = attachment.path;
				clone.contentType = attachment.contentType;
				clone.fileName = names.resolveFileName(attachment.fileName, null, attachment.contentType);
				parsed.attachments.add(clone);
			}
		}

		// Runs on both paths, so these four fields come from details even when the message was
		// parsed from its ID.
		parsed.attributes = details.attributes;
		parsed.options = details.options;
		parsed.priority = details.priority;
		parsed.threadInfo = details.threadInfo;

		return parsed;
	}

	private boolean isSpecialId(String messageId) {
		return MailUtils.isSpecialId(messageId);
	}

	public FolderMessageCounter readMessageInfo(Message message) throws MessagingException, IOException {
		FolderMessageCounter folderMessageCounter = new FolderMessageCounter();

		MessageParser p = new MessageParser(folderMessageCounter);
		p.parse(message);

		return folderMessageCounter;
	}

	private MessageInfo fromExchangeItem(String folderType, Item item) throws Exception {
		MessageInfo i = new MessageInfo();

		// Only EmailMessage items supply sender and recipients; other item kinds leave them unset.
		if (item instanceof EmailMessage) {
			EmailMessage email = (EmailMessage) item;
			i.from = ExchangeHelper.getFrom(email);
			i.to = ExchangeHelper.getTo(email);
			i.cc = ExchangeHelper.getCc(email);
		}
		i.itemClass = item.getItemClass();
		i.subject = item.getSubject();
		i.size = item.getSize();
		i.date = ExchangeHelper.convertDate(item.getDateTimeCreated());

		try {
			// Only HTML and Text body types are accepted; any other type raises a RuntimeException
			// that the catch below does not absorb.
			MessageBody body = item.getBody();
			if (body.getBodyType() == BodyType.HTML) {
				i.html = MessageBody.getStringFromMessageBody(body);
				i.htmlCharset = "utf-8";
			} else if (body.getBodyType() == BodyType.Text) {
				i.text = MessageBody.getStringFromMessageBody(body);
				i.textCharset = "utf-8";
			} else {
				throw new RuntimeException("Unexpected type: " + body.getBodyType());
			}
		} catch (ServiceObjectPropertyException e) {
			// Body was not loaded; keep the message without it
		}

		for (Attachment exchangeAttachment : item.getAttachments()) {
			Attachment2 attachment = fromAttachment(folderType, item, exchangeAttachment);

			i.attachments.add(attachment);
		}

		clearUnmatchedContentIds(i);

		return i;
	}

	/**
	 * HTML takes precedence when present, so only one of html and text is set. The attachment list
	 * is the pending message's own list, not a copy, and its content IDs are not cleared.
	 */
	private MessageInfo fromBundle(String folderType, PendingMessage item) throws Exception {
		MessageInfo m = new MessageInfo();

		m.from = item.from;
		m.to = item.to;
		m.cc = item.cc;
		m.subject = item.subject;
		m.size = item.size;
		m.date = item.date;
		if (item.html != null) {
			m.html = item.html;
			m.htmlCharset = "utf-8";
		} else {
			m.text = item.text;
			m.textCharset = "utf-8";
		}
		m.attachments = item.attachments;

		return m;
	}

	/**
	 * Nulls the content ID of each attachment that MailUtils.referencesContentId does not find in
	 * the HTML, so only attachments used inline keep one.
	 */
	private void clearUnmatchedContentIds(MessageInfo m) {
		for (Attachment2 attachment : m.attachments) {
			if (!isSameContent(attachment.contentId, m.html)) {
				attachment.contentId = null;
			}
		}
	}

	private boolean isSameContent(String contentId, String text) {
		return MailUtils.referencesContentId(text, contentId);
	}

	public MessageInfo fromMessage(Message message) throws MessagingException, IOException {
		MessageInfo i = new MessageInfo();

		// Sync messages carry their bodies in the textdescription and htmldescription headers;
		// only the first value of each is used.
		if (message instanceof SyncMessage) {
			String[] textdescriptions = message.getHeader("textdescription");
			if (textdescriptions != null) {
				i.text = textdescriptions[0];
				i.textCharset = "utf-8";
			}

			String[] htmldescriptions = message.getHeader("htmldescription");
			if (htmldescriptions != null) {
				i.html = htmldescriptions[0];
				i.htmlCharset = "utf-8";
			}

			SyncMessage sm = (SyncMessage) message;
			// Each DavRequest becomes one attachment, tagged with the message's folder type and
			// keeping its href for later download.
			for (DavRequest r : sm.requests) {
				Attachment2 a = fromExchangeAttachment(sm.folderType, r);
				i.attachments.add(a);
			}

			clearUnmatchedContentIds(i);
		} else if (message instanceof LocalMimeMessage) {
			MessageData data = ((LocalMimeMessage) message).account;
			List<ModelEntry> recipients = ((LocalMimeMessage) message).recipients;
			// Without account data, body, attachments and recipient entries stay unset and content
			// IDs are not cleared.
			if (data != null) {
				i.partialState = data.partialState;
				i.html = data.getHtml();
				i.htmlCharset = data.html.charset;
				i.text = data.getText();
				i.textCharset = data.text.charset;
				i.attachments = data.attachments;
				i.recipientEntries = recipients;

				clearUnmatchedContentIds(i);
			}
		} else {
			// Other messages are walked by MessageParser, which fills the counter with bodies,
			// attachments and primary and secondary parts; only this branch reads priority from
			// headers.
			FolderMessageCounter c = new FolderMessageCounter();

			MessageParser p = new MessageParser(c);
			p.parse(message);

			i.html = c.getHtml();
			i.htmlCharset = c.getHtmlCharset();
			i.text = c.getText();
			i.textCharset = c.getTextCharset();
			i.attachments = c.getAttachments();
			i.primaryPart = c.getPrimaryPart();
			i.secondaryPart = c.getSecondaryPart();
			i.priority = MessagePriorityHeaders.getPriority(message);

			clearUnmatchedContentIds(i);
		}

		// Common to all branches: missing or UNKNOWN_PARAMETER_VALUE charsets become utf-8, then
		// subject, addresses, date, size and sender come from the message and address arrays are
		// normalized.
		i.htmlCharset = orDefaultCharset(i.htmlCharset);
		i.textCharset = orDefaultCharset(i.textCharset);
		i.subject = message.getSubject();
		i.to = MessageAddresses.getRecipients(message, Message.RecipientType.TO);
		i.cc = MessageAddresses.getRecipients(message, Message.RecipientType.CC);
		i.bcc = MessageAddresses.getRecipients(message, Message.RecipientType.BCC);
		i.replyTo = MessageAddresses.getReplyTo(message);
		i.date = MessageDates.getDate(message);
		i.size = message.getSize();
		i.from = MessageAddresses.getFrom(message);

		i.to = normalizeArray(i.to);
		i.cc = normalizeArray(i.cc);
		i.bcc = normalizeArray(i.bcc);
		i.from = normalizeArray(i.from);
		i.replyTo = normalizeArray(i.replyTo);

		i.message = message;

		// Only MIME messages provide a Message-ID for thread info.
		if (message instanceof MimeMessage) {
			i.threadInfo.messageId = ((MimeMessage) message).getMessageID();
		}

		return i;
	}

	/**
	 * Extracts attachments only, through MessageParser in attachments-only mode; SyncMessage and
	 * LocalMimeMessage inputs throw RuntimeException.
	 */
	public MessageInfo readPlainMessage(Message message) throws MessagingException, IOException {
		MessageInfo i = new MessageInfo();

		if (message instanceof SyncMessage) {
			throw new RuntimeException("Unexpected " + message.getClass());
		} else if (message instanceof LocalMimeMessage) {
			throw new RuntimeException("Unexpected " + message.getClass());
		} else {
			FolderMessageCounter c = new FolderMessageCounter();

			MessageParser p = new MessageParser(c);
			p.setAttachmentsOnly(true);
			p.parse(message);

			i.attachments = c.getAttachments();
		}

		return i;
	}

	/**
	 * Replaces each inline attachment's content-ID reference in the HTML with its inline content.
	 * originalHtml is saved only once, so repeated calls keep the first HTML. Attachments with
	 * null content stay referenced, and the flag is set whenever any inline attachment exists,
	 * even if nothing was replaced.
	 */
	public void embedInlineImages(MessageInfo m) throws IOException, MessagingException {
		if (m.html != null) {
			List<Attachment2> inlineResources = m.getInlineAttachments();

			if (inlineResources.size() != 0) {
				if (m.originalHtml == null) {
					m.originalHtml = m.html;
				}

				for (Attachment2 a : inlineResources) {
					String content = a.getInlineContent();
					if (content != null) {
						m.html = MailUtils.replaceContentId(m.html, a.contentId, content);
					}
				}

				m.inlineImagesEmbedded = true;
			}
		}
	}

	/**
	 * Same steps as embedInlineImages but uses each attachment's local inline content; the two
	 * share originalHtml, so it holds the HTML from before the first substitution.
	 */
	public void embedLocalInlineImages(MessageInfo m) throws IOException, MessagingException {
		if (m.html != null) {
			List<Attachment2> inlineResources = m.getInlineAttachments();

			if (inlineResources.size() != 0) {
				if (m.originalHtml == null) {
					m.originalHtml = m.html;
				}

				for (Attachment2 a : inlineResources) {
					String content = a.getLocalInlineContent();
					if (content != null) {
						m.html = MailUtils.replaceContentId(m.html, a.contentId, content);
					}
				}

				m.inlineImagesEmbedded = true;
			}
		}
	}

	private String orDefaultCharset(String charset) {
		if (charset == null)
			return "utf-8";

		if (charset.equals(UNKNOWN_PARAMETER_VALUE))
			return "utf-8";

		return charset;
	}

	private String[] normalizeArray(String[] a) {
		return MessageAddresses.normalize(a);
	}

	private Attachment2 fromExchangeAttachment(String folderType, DavRequest r) {
		Attachment2 a = new Attachment2();

		ResponseProperties p = r.response.properties;
		a.folderType = folderType;
		a.contentType = p.getContentType();
		a.fileName = p.getFileName();
		a.size = p.getSize();
		a.davHref = r.href;
		a.contentId = p.getContentId();

		return a;
	}

	private Attachment2 fromAttachment(String folderType, Item message, Attachment v) throws ServiceVersionException {
		Attachment2 a = new Attachment2();

		a.folderType = folderType;
		a.attachmentId = v.getId();
		a.contentType = v.getContentType();
		a.fileName = v.getName();
		a.contentId = v.getContentId();
		// Size is read only when the requested server version is Exchange2010 or later; for older
		// versions size stays unset.
		if (supportsVersion(message.getService(), ExchangeVersion.Exchange2010)) {
			a.size = v.getSize();
		}

		return a;
	}

	private boolean supportsVersion(ExchangeService service, ExchangeVersion version) {
		// Ordinal comparison treats later-declared ExchangeVersion constants as newer versions.
		return service.getRequestedServerVersion().ordinal() >= version.ordinal();
	}

	public MessageInfo fromSettings(Task task) throws Exception {
		MessageInfo m;

		// Source precedence: an Exchange item first, then a pending message, then the plain
		// Message.
		if (task.exchangeItem != null) {
			m = fromExchangeItem(task.folderType, task.exchangeItem);
		} else if (task.pendingMessage != null) {
			m = fromBundle(task.folderType, task.pendingMessage);
		} else {
			m = fromMessage(task.message);
		}

		// Task values override the parsed ones only when non-null, but threadInfo is always
		// replaced, even with null.
		if (task.attributes != null)
			m.attributes = task.attributes;
		if (task.options != null)
			m.options = task.options;
		if (task.priority != null)
			m.priority = task.priority;
		if (task.extras != null)
			m.extras = task.extras;
		m.threadInfo = task.threadInfo;

		return m;
	}
}
