/*
 * Turns an OutgoingMessage into an SMTPMessage that has no Session attached. In PGP_INLINE mode,
 * createMessage first encodes the plain text and each attachment file in place on the
 * OutgoingMessage. It then splits attachments by content ID to choose a MIME tree, wraps that tree
 * for PGP/MIME or S/MIME, and finally fills address, subject, date, threading and priority
 * headers. All crypto work goes through CryptoBridge on files obtained from MailUtils.getCacheDir.
 * The OutgoingMessage passed in is changed along the way.
 */
package com.elmelia.mailparse;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.MailConstants;
import com.jalnetor.commons.utils.MessageAddresses;
import com.jalnetor.commons.utils.SpannedUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pgp.entities.PgpIdentity;
import com.jalnetor.pgp.svc.messages.MSG_PgpSignOutput;
import com.jalnetor.pgp.svc.messages.MSG_SmimeSignOutput;
import com.elmelia.MailHeaders;
import com.elmelia.crypto.CryptoBridge;
import com.elmelia.crypto.PgpMode;
import com.elmelia.mime.BodyPartFactory2;
import com.elmelia.mime2.MessageBuilder;
import com.elmelia.mime2.MultipartBuilder;
import com.elmelia.mime2.MultipartFactory;
import com.elmelia.models.Attachment2;
import com.elmelia.parsing.MailUtils;
import com.elmelia.priority.MessagePriorityHeaders;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.util.ByteArrayDataSource;

import my.javax.activation.DataHandler;
import my.javax.activation.FileDataSource;

public class OutgoingMessageBuilder {

	/**
	 * Signing or encryption is requested only by a non-empty identity list; with both lists empty,
	 * securityMode has no effect. In PGP_INLINE mode this nulls htmlBody.first, replaces
	 * textBody.first and rewrites every attachment's content ID, URI, name and type.
	 */
	public static SMTPMessage createMessage(OutgoingMessage outgoing) throws AddressException, MessagingException, IOException {
		boolean needSignature = CollectionUtils.hasItems(outgoing.signIdentities);
		boolean needEncryption = CollectionUtils.hasItems(outgoing.encryptIdentities);

		// Only PGP_INLINE is handled here; PGP_MIME and SMIME wrap the finished MIME tree further
		// down.
		if (needEncryption || needSignature) {
			if (outgoing.securityMode == PgpMode.PGP_INLINE) {
				// Inline PGP sends only the processed plain text, taken from the HTML body when
				// there is no text body.
				String plainText = outgoing.textBody.first != null ? outgoing.textBody.first : SpannedUtils.toPlainText(outgoing.htmlBody.first);
				// The HTML body is dropped so that only the encoded text is sent.
				outgoing.htmlBody.first = null;

				outgoing.textBody.first = encryptPgpText(needEncryption, outgoing.encryptIdentities, needSignature,
						outgoing.signIdentities, plainText);

				for (Attachment2 a : outgoing.attachments) {
					// Clearing contentId moves every attachment into the regular list below, so
					// inline PGP messages never get a multipart/related part.
					a.contentId = null;
					// The name is read before contentUriString is replaced, because the URI
					// fallback in getAttachmentFileName would otherwise see the encoded file.
					String fileName = getAttachmentFileName(a);
					File upload = MailUtils.getCacheDir();
					File download = new File(a.contentUriString.replace("file:///", ""));
					FileIoUtils.copyFile(download, upload);
					// Binary-style call: isTempFile and isArmored are false here, whereas the text
					// path passes true for both.
					File encrypted = processPgpFile(needEncryption, outgoing.encryptIdentities, needSignature,
							outgoing.signIdentities, upload, false, false);
					a.contentUriString = MailUtils.toUriString(encrypted);
					// For example, photo.jpg becomes photo.jpg.pgp; the name stays null when none
					// can be resolved.
					a.fileName = fileName != null ? fileName + ".pgp" : null;
					a.contentType = "application/octet-stream";
				}
			}
		}

		MessageBuilder mb;
		List<Attachment2> attachments = CollectionUtils.newList();
		List<Attachment2> inlines = CollectionUtils.newList();
		if (outgoing.hasAttachments()) {
			for (Attachment2 a : outgoing.attachments) {
				// Only the content ID decides the split; the Attachment2.inline flag is not
				// consulted here.
				if (a.contentId != null) {
					inlines.add(a);
				} else {
					attachments.add(a);
				}
			}
		}

		// Inlines are attachments referenced from message body.
		if (inlines.size() != 0) {
			/*
			 * multipart/mixed --+--> multipart/related --+--> multipart/alternative (text and html)
			 *                   |                        *--> attachment
			 *                   *--> attachment
			 */
			MultipartBuilder related = MultipartFactory.createRelated();
			addBodyParts(related, outgoing);
			for (Attachment2 a : inlines) {
				MimeBodyPart p = createBodyPart(a);
				related.addBodyPart(p);
			}

			if (attachments.size() == 0) {
				// With no regular attachments, the related multipart itself becomes the top part.
				mb = wrapParts(related);
			} else {
				MultipartBuilder mixed = MultipartFactory.createMixed();
				mixed.addMultipart(related);
				for (Attachment2 a : attachments) {
					MimeBodyPart p = createBodyPart(a);
					mixed.addBodyPart(p);
				}
				mb = wrapParts(mixed);
			}
		}
		// attachments only
		else if (attachments.size() != 0) {
			/*
			 * multipart/mixed --+--> multipart/alternative (text and html)
			 *                   *--> attachment
			 */
			MultipartBuilder mixed = MultipartFactory.createMixed();
			addBodyParts(mixed, outgoing);
			for (Attachment2 a : attachments) {
				MimeBodyPart p = createBodyPart(a);
				mixed.addBodyPart(p);
			}
			mb = wrapParts(mixed);
		}
		// no attachments
		else {
			/*
			 * multipart/alternative (text and html)
			 */
			mb = MessageBuilder.createPart();
			// Without attachments the body goes straight into one part, and setBodyContent sets
			// empty text when both bodies are null.
			setBodyContent(mb, outgoing);
		}

		if (outgoing.securityMode == PgpMode.PGP_MIME) {
			// A combined request goes through encryptWithPgp alone, which hands signIdentities to
			// the encoder along with the recipients.
			if (needEncryption && needSignature) {
				mb = encryptWithPgp(mb, outgoing);
			} else if (needSignature) {
				mb = signWithPgp(mb, outgoing);
			} else if (needEncryption) {
				mb = encryptWithPgp(mb, outgoing);
			}
		} else if (outgoing.securityMode == PgpMode.SMIME) {
			// For S/MIME the body is signed first, and the signed multipart is then encrypted, so
			// the enveloped data contains the signature.
			if (needSignature) {
				mb = signWithSmime(mb, outgoing);
			}
			if (needEncryption) {
				mb = encryptWithSmime(mb, outgoing);
			}
		}

		// Built without a Session, and only the top part's data handler is taken over from the
		// builder.
		SMTPMessage message = new SMTPMessage((Session) null);
		message.setDataHandler(mb.getPart().getDataHandler());
		// Headers come last, after the body is final; with ignoreInvalidAddresses false, a bad
		// address aborts the build with AddressException.
		fillHeaders(outgoing, message, outgoing.ignoreInvalidAddresses);
		return message;
	}

	/**
	 * Builds a multipart/signed with the body first and a detached signature second, using the
	 * micalg the signer reports.
	 */
	private static MessageBuilder signWithPgp(MessageBuilder mb, OutgoingMessage outgoing) throws MessagingException, IOException {
		/*
		 * multipart/signed --+--> body
		 *                    *--> pgp signature
		 */
		MimeBodyPart inner = (MimeBodyPart) mb.getPart();

		// Sign and save signature to 'out' file.
		File source = MailUtils.getCacheDir();
		File out = MailUtils.getCacheDir();
		// Headers are brought up to date before saving, so the signed bytes include the headers
		// the part will carry.
		inner.updateHeaders();
		MailUtils.saveBodyPart(inner, source);

		MSG_PgpSignOutput output = signPgpFile(source, out, outgoing.signIdentities);

		Attachment2 signature = new Attachment2();
		signature.contentType = "application/pgp-signature";
		signature.fileName = "signature.asc";
		// path is what createBodyPart writes as Content-Transfer-Encoding; here it is 7bit.
		signature.path = "7bit";
		signature.contentUriString = MailUtils.toUriString(out);

		MultipartBuilder mixed = MultipartFactory.createSigned();
		mixed.setContentParameter(XmlParsers.PROTOCOL, "application/pgp-signature");
		mixed.setContentParameter(XmlParsers.MICALG, output.micalg);
		mixed.addBodyPart(inner);
		MimeBodyPart p = createBodyPart(signature);
		mixed.addBodyPart(p);

		return wrapParts(mixed);
	}

	/**
	 * The first part carries a fixed version line and the second the encoded body. The encoded
	 * body streams from the output file through a FileDataSource.
	 */
	private static MessageBuilder encryptWithPgp(MessageBuilder mb, OutgoingMessage outgoing) throws MessagingException, IOException {
		/*
		 * multipart/encrypted --+--> version
		 *                       *--> encrypted body
		 */
		MultipartBuilder encrypted = MultipartFactory.createEncrypted();

		{
			// Version section begins with 'Version: ' followed by version number.
			MimeBodyPart version = new MimeBodyPart();
			DataHandler d = new DataHandler(new ByteArrayDataSource("Version: 1", "application/pgp-encrypted"));
			version.setDataHandler(d);
			encrypted.addBodyPart(version);
		}

		File out = MailUtils.getCacheDir();

		{
			// octet-stream section holds the encrypted original body.
			MimeBodyPart inner = (MimeBodyPart) mb.getPart();
			File source = MailUtils.getCacheDir();
			inner.updateHeaders();
			MailUtils.saveBodyPart(inner, source);

			// isMime is true, and signIdentities are passed even for encrypt-only requests, where
			// that list had no items.
			encryptPgpFiles(source, out, outgoing.encryptIdentities, outgoing.signIdentities, true);

			MimeBodyPart p = new MimeBodyPart();
			DataHandler d = new DataHandler(new FileDataSource(out, "application/octet-stream", null));
			p.setDataHandler(d);
			encrypted.addBodyPart(p);
		}

		return wrapParts(encrypted);
	}

	/**
	 * Replaces the whole body with one application/pkcs7-mime part whose content type has
	 * smime-type enveloped-data and name smime.p7m.
	 */
	private static MessageBuilder encryptWithSmime(MessageBuilder mb2, OutgoingMessage outgoing) throws MessagingException, IOException {
		// The whole body becomes a single application/pkcs7-mime part.
		File out = MailUtils.getCacheDir();
		File in = MailUtils.getCacheDir();
		MimeBodyPart inner = (MimeBodyPart) mb2.getPart();
		inner.updateHeaders();
		MailUtils.saveBodyPart(inner, in);

		CryptoBridge.smimeEncode(in, out, outgoing.encryptIdentities);

		ContentType ct = new ContentType("application/pkcs7-mime");
		ct.setParameter(XmlParsers.SMIME_TYPE, "enveloped-data");
		ct.setParameter(XmlParsers.NAME, "smime.p7m");

		Attachment2 attachment = new Attachment2();
		attachment.contentType = ct.toString();
		attachment.fileName = "smime.p7m";
		attachment.path = MailUtils.TRANSFER_ENCODING;
		attachment.contentUriString = MailUtils.toUriString(out);

		// The single part is wrapped directly, whereas wrapParts nests a multipart inside a new
		// part.
		return MessageBuilder.wrap(createBodyPart(attachment));
	}

	/**
	 * Puts a multipart into a fresh part so that callers can get it back with getPart and nest or
	 * sign it.
	 */
	private static MessageBuilder wrapParts(MultipartBuilder mb) throws MessagingException {
		MessageBuilder f = MessageBuilder.createPart();
		f.setContent(mb);
		return f;
	}

	private static MimeBodyPart createBodyPart(Attachment2 a) throws IOException, MessagingException {
		BodyPartFactory2 pf = ServiceLocator.get(BodyPartFactory2.class);
		MimeBodyPart p = null;
		// An inline attachment with no URI gets a placeholder URI and a content-status header of
		// missed; a non-inline one with no URI still goes to createFromUri.
		if (a.inline) {
			if (CollectionUtils.isNullOrEmpty(a.contentUriString)) {
				p = pf.createFromUri(MailConstants.MISSING_ATTACHMENT_URI, a.contentType);
				p.setHeader(MailHeaders.headerContentStatus, "missed");
			}
		}
		if (p == null) {
			p = pf.createFromUri(a.contentUriString, a.contentType);
		}
		String fileName = getAttachmentFileName(a);
		if (fileName != null) {
			p.setFileName(fileName);
		}
		// In JavaMail a null contentId removes the Content-ID header, so plain attachments carry
		// none.
		p.setContentID(a.contentId);
		// path is used as the transfer encoding, and an empty or null one defaults to base64.
		if (CollectionUtils.isNotEmpty(a.path)) {
			p.setHeader("Content-Transfer-Encoding", a.path);
		} else {
			p.setHeader("Content-Transfer-Encoding", "base64");
		}
		return p;
	}

	/**
	 * Prefers the explicit name and otherwise asks UriUtils for the name behind the URI. A
	 * RuntimeException that Exceptions.isStub accepts yields null, and any other is rethrown.
	 */
	private static String getAttachmentFileName(Attachment2 a) {
		String fileName;
		if (a.fileName != null) {
			fileName = a.fileName;
		} else {
			try {
				Uri uri = Uri.parse(a.contentUriString);
				fileName = UriUtils.getFileInfo(uri).fileName;
			} catch (RuntimeException e) {
				if (!Exceptions.isStub(e)) {
					throw e;
				}
				fileName = null;
			}
		}
		return fileName;
	}

	private static void fillHeaders(OutgoingMessage outgoing, MimeMessage message, boolean ignoreInvalidAddresses) throws MessagingException, AddressException, UnsupportedEncodingException {
		// From is wrapped in a one-element array so it passes through the same validation as the
		// recipient lists; only the first surviving entry is used.
		String[] froms = validateAddresses(CollectionUtils.arrayOf(new String[] { outgoing.from }), ignoreInvalidAddresses);
		String[] tos = validateAddresses(outgoing.to, ignoreInvalidAddresses);
		String[] ccs = validateAddresses(outgoing.cc, ignoreInvalidAddresses);
		String[] bccs = validateAddresses(outgoing.bcc, ignoreInvalidAddresses);
		String[] replyTo = validateAddresses(outgoing.replyTo, ignoreInvalidAddresses);

		MessageAddresses.setFromHeaders(message, CollectionUtils.first(froms));
		addRecipients(message, Message.RecipientType.TO, tos);
		addRecipients(message, Message.RecipientType.CC, ccs);
		addRecipients(message, Message.RecipientType.BCC, bccs);
		MessageAddresses.setReplyToHeaders(message, replyTo);
		message.setSubject(outgoing.subject);
		message.setSentDate(outgoing.sentDate);
		setHeader(message, "In-Reply-To", outgoing.inReplyTo);
		setHeader(message, "References", outgoing.references);
		MessagePriorityHeaders.setPriorityHeaders(message, outgoing);
	}

	private static void addRecipients(MimeMessage message, Message.RecipientType type, String[] people) throws AddressException, UnsupportedEncodingException, MessagingException {
		MessageAddresses.setRecipientHeaders(message, type, people);
	}

	/**
	 * Parses the raw strings and validates each address. An invalid one is either skipped with a
	 * logged warning or rethrown as the first AddressException. The survivors are returned in
	 * their formatted form, so three inputs with one invalid give two when ignoring is on.
	 */
	private static String[] validateAddresses(String[] people, boolean ignoreInvalidAddresses) throws AddressException, UnsupportedEncodingException {
		List<String> r = CollectionUtils.newList();

		InternetAddress[] items = MessageAddresses.parseAddressHeaders(people);
		for (InternetAddress a : items) {
			try {
				a.validate();
			} catch (AddressException e) {
				if (!ignoreInvalidAddresses) {
					throw e;
				}
				Track.me("Warning", e.toString());
				continue;
			}
			r.add(MessageAddresses.formatAddress(a));
		}

		return CollectionUtils.toArray(r, String.class);
	}

	/**
	 * Text and HTML together become a multipart/alternative inside the container, and a single
	 * body is added alone. With neither body nothing is added, unlike setBodyContent.
	 */
	private static void addBodyParts(MultipartBuilder mixed, OutgoingMessage outgoing) throws MessagingException {
		if (outgoing.textBody.first != null && outgoing.htmlBody.first != null) {
			MultipartBuilder alternative = MultipartFactory.createAlternative().addPlainText(outgoing.textBody).addHtml(outgoing.htmlBody);
			mixed.addMultipart(alternative);
		} else {
			if (outgoing.textBody.first != null) {
				mixed.addPlainText(outgoing.textBody);
			} else if (outgoing.htmlBody.first != null) {
				mixed.addHtml(outgoing.htmlBody);
			}
		}
	}

	private static void setBodyContent(MessageBuilder builder, OutgoingMessage outgoing) throws MessagingException {
		if (outgoing.textBody.first != null && outgoing.htmlBody.first != null) {
			MultipartBuilder alternative = MultipartFactory.createAlternative().addPlainText(outgoing.textBody).addHtml(outgoing.htmlBody);
			builder.setContent(alternative);
		} else {
			if (outgoing.textBody.first != null) {
				builder.setPlainText(outgoing.textBody);
			} else if (outgoing.htmlBody.first != null) {
				builder.setHtml(outgoing.htmlBody);
			} else {
				// Gives the part some content when both bodies are null.
				builder.setText("");
			}
		}
	}

	private static void setHeader(Message message, String headerName, String headerValue) throws MessagingException {
		HeaderUtils.setOrRemoveHeader(message, headerName, headerValue);
	}

	private static MSG_PgpSignOutput signPgpFile(File source, File out, List<PgpIdentity> ids) throws IOException, MessagingException {
		return CryptoBridge.pgpSign(source, out, ids);
	}

	private static void encryptPgpFiles(File source, File out, List<PgpIdentity> toIdentities,
			List<PgpIdentity> signIdentities, boolean isMime) throws IOException, MessagingException {
		CryptoBridge.pgpEncodeSimple(source, out, toIdentities, signIdentities, isMime);
	}

	/**
	 * Writes the text to a cache file and encodes it with isTempFile and isArmored both true. It
	 * then reads the result back as UTF-8 and returns that as the new body text.
	 */
	private static String encryptPgpText(boolean needEncryption, List<PgpIdentity> encryptIdentities, boolean needSignature, List<PgpIdentity> signIdentities,
			String plainText) throws IOException, MessagingException {
		File source = MailUtils.getCacheDir();
		FileIoUtils.writeStringToFile(plainText, source);
		source = processPgpFile(needEncryption, encryptIdentities, needSignature, signIdentities, source, true, true);
		plainText = FileIoUtils.readUtf8File(source);
		return plainText;
	}

	/**
	 * Always encodes into a fresh cache file and returns that file; the source file is left to the
	 * caller.
	 */
	private static File processPgpFile(boolean needEncryption, List<PgpIdentity> encryptIdentities, boolean needSignature, List<PgpIdentity> signIdentities,
			File source, boolean isTempFile, boolean isArmored) throws IOException, MessagingException {
		File dest = MailUtils.getCacheDir();
		CryptoBridge.pgpEncode(source, dest, encryptIdentities, signIdentities, isTempFile, isArmored);
		return dest;
	}

	private static MessageBuilder signWithSmime(MessageBuilder mb2, OutgoingMessage outgoing) throws MessagingException, IOException {
		/*
		 * multipart/signed --+--> body
		 *                    *--> smime signature
		 */
		MimeBodyPart inner = (MimeBodyPart) mb2.getPart();

		// Sign and save signature to 'out' file.
		File source = MailUtils.getCacheDir();
		inner.updateHeaders();
		MailUtils.saveBodyPart(inner, source);

		File out = MailUtils.getCacheDir();
		// S/MIME signing is called with isMime false, and the micalg from its output goes onto the
		// multipart/signed.
		boolean isMime = false;

		MSG_SmimeSignOutput output = CryptoBridge.smimeSign(source, out, outgoing.signIdentities, isMime);

		MultipartBuilder signed = MultipartFactory.createSigned();
		signed.setContentParameter(XmlParsers.PROTOCOL, "application/pkcs7-signature");
		signed.setContentParameter(XmlParsers.MICALG, output.micalg);
		MimeBodyPart oldBodyPart = (MimeBodyPart) mb2.getPart();
		signed.addBodyPart(oldBodyPart);


		{
			Attachment2 a = new Attachment2();
			a.contentType = "application/pkcs7-signature";
			a.fileName = "smime.p7s";
			// The TRANSFER_ENCODING constant goes into path, so createBodyPart writes it as
			// Content-Transfer-Encoding.
			a.path = MailUtils.TRANSFER_ENCODING;
			a.contentUriString = MailUtils.toUriString(out);

			MimeBodyPart b = createBodyPart(a);
			signed.addBodyPart(b);
		}

		return wrapParts(signed);
	}

}
