/*
 * Turns an OutgoingParams into a ready-to-send SMTPMessage, with build driving every step. In PGP
 * inline mode it first rewrites the body text and each attachment into PGP-encoded copies. It then
 * splits attachments into embedded ones (with a contentId) and regular ones, assembles the MIME
 * tree, and for PGP/MIME or S/MIME wraps that tree once more. Each wrapping step writes the
 * current part to a file from AppHelper.getCacheDir(), hands the file to PgpUtils and builds a new
 * part around the output. The finished part's headers and data handler are copied onto the message
 * before the addressing and threading headers are set.
 */
package com.elmelia.checks;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.SpannedUtils;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.svc.messages.MSG_PgpSignOutput;
import com.jalnetor.pgp.svc.messages.MSG_SmimeSignOutput;
import com.elmelia.MailHeaders;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.crypto.PgpUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mail.MultipartBuilder;
import com.elmelia.mail.MultipartFactory;
import com.elmelia.mail.PartBuilder;
import com.elmelia.mime.MimeBodyPartFactory;
import com.elmelia.models.Attachment2;
import com.elmelia.priority.MessagePriority;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.List;

import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.JavaMailUtils;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;
import javax.mail.util.ByteArrayDataSource;

import my.javax.activation.DataHandler;
import my.javax.activation.FileDataSource;

public class MessageBuilder {

	private static MSG_PgpSignOutput pgpSign(File source, File target, List<CryptoIdentity> signingIdentities) throws IOException, MessagingException {
		return PgpUtils.pgpSign(source, target, signingIdentities);
	}

	/**
	 * Produces a multipart/signed part. The body part is saved to a file and signed, the output
	 * file becomes the second part, and micalg comes from the signing output. The same
	 * MimeBodyPart object that was saved is added as the first part, so it must not change after
	 * saving or the signature no longer matches its bytes.
	 */
	private static PartBuilder buildPgpSignedMime(PartBuilder dataPart, OutgoingParams params) throws MessagingException, IOException {
		MimeBodyPart mimeBodyPart = dataPart.getPart();

		File contentFile = AppHelper.getCacheDir();
		File bodyPartFile = AppHelper.getCacheDir();

		// Brings the part's content-derived headers up to date before it is saved, so the signed
		// bytes already include them.
		JavaMailUtils.updateHeaders(mimeBodyPart);

		AppHelper.saveBodyPartToFile(mimeBodyPart, bodyPartFile);

		MSG_PgpSignOutput out = pgpSign(bodyPartFile, contentFile, params.signingIdentities);

		Attachment2 signature = new Attachment2();
		signature.contentType = "application/pgp-signature";
		signature.fileName = "signature.asc";
		// Set explicitly because toBodyPart falls back to base64 when transferEncoding is empty.
		signature.transferEncoding = "7bit";
		signature.contentUri = AppHelper.toPathString(contentFile);

		MultipartBuilder multipart = MultipartFactory.signed();
		// protocol and micalg are the two content-type parameters a multipart/signed part carries;
		// micalg names the digest the signing step reports in its output.
		multipart.setContentTypeParameter(MimeParamNames.protocolParam, "application/pgp-signature");
		multipart.setContentTypeParameter(MimeParamNames.micalgParam, out.micalg);
		multipart.addBodyPart(mimeBodyPart);
		multipart.addBodyPart(toBodyPart(signature));

		return toMessagePart(multipart);
	}

	/**
	 * Wraps a multipart in a fresh body part so every branch of build ends with a PartBuilder,
	 * whatever the shape of the tree.
	 */
	private static PartBuilder toMessagePart(MultipartBuilder multipart) throws MessagingException {
		PartBuilder messagePart = PartBuilder.newBodyPart();
		messagePart.setMultipart(multipart);
		return messagePart;
	}

	/**
	 * Crypto is requested only by non-empty identity lists; with both lists null or empty no
	 * crypto step runs, whatever cryptoMode says. In PGP inline mode params and its attachments
	 * are changed in place.
	 */
	public static SMTPMessage build(OutgoingParams params) throws AddressException, MessagingException, IOException {
		boolean signingRequested = CommonHelpers.isNotEmptyList(params.signingIdentities);
		boolean encryptionRequested = CommonHelpers.isNotEmptyList(params.encryptionIdentities);

		if (encryptionRequested || signingRequested) {
			if (params.cryptoMode == CryptoMode.PGP_INLINE) {
				// No HTML part; its text is sent when there is no plain text part.
				String plainText = params.plainPart.first != null ? params.plainPart.first : SpannedUtils.toPlainText(params.htmlPart.first);
				// The text for the inline block is taken before the HTML is dropped; with
				// plainPart.first null and htmlPart.first set, the HTML is turned into plain text
				// by SpannedUtils.toPlainText.
				params.htmlPart.first = null;
				params.plainPart.first = encryptToString(encryptionRequested, params.encryptionIdentities, signingRequested, params.signingIdentities, plainText);

				for (Attachment2 attachment : params.attachments) {
					// Clearing contentId sends every attachment to the regular list below, so none
					// is embedded in a related multipart once the HTML is gone.
					attachment.contentId = null;
					// Taken before contentUri is replaced, because getAttachmentName falls back to
					// the URI's file name and would otherwise see the cache file.
					String name = getAttachmentName(attachment);

					File dataFile = AppHelper.getCacheDir();

					String contentUri = attachment.contentUri.replace("file:///", "");
					// The source is copied to a cache file first, and that copy is what gets
					// encoded.
					IoUtils.copyFile(new File(contentUri), dataFile);

					File contentFile = encryptToFile(encryptionRequested, params.encryptionIdentities, signingRequested, params.signingIdentities, dataFile, false, false);
					attachment.contentUri = AppHelper.toPathString(contentFile);

					// For example "report.pdf" is sent as "report.pdf.pgp"; an attachment with no
					// name keeps a null fileName.
					attachment.fileName = name != null ? name + ".pgp" : null;
					attachment.contentType = "application/octet-stream";
				}
			}
		}

		// Attachments with a contentId are embedded next to the body; the rest are ordinary
		// attachments.
		List<Attachment2> regularAttachments = CommonHelpers.newArrayList();
		List<Attachment2> embeddedAttachments = CommonHelpers.newArrayList();

		if (params.hasAttachments()) {
			for (Attachment2 attachment : params.attachments) {
				if (attachment.contentId != null)
					embeddedAttachments.add(attachment);
				else
					regularAttachments.add(attachment);
			}
		}

		PartBuilder messagePart;

		// Three shapes follow. With embedded parts, the body and those parts share a related
		// multipart, nested inside an outer multipart from MultipartFactory.empty() when regular
		// attachments exist as well. With only regular attachments, the body and attachments share
		// one multipart. With none, the body is a single part. For example HTML text, one inline
		// image and one PDF give outer{related{alternative{plain, html}, image}, pdf}.
		if (embeddedAttachments.size() != 0) {
			// With embedded objects
			MultipartBuilder related = MultipartFactory.related();

			// Message body
			applyIdentities(related, params);

			// Embedded attachment
			for (Attachment2 attachment : embeddedAttachments)
				related.addBodyPart(toBodyPart(attachment));

			// Regular attachments
			if (regularAttachments.size() != 0) {
				// The related part is added first, so the body and its embedded parts come before
				// the regular attachments.
				MultipartBuilder mixed = MultipartFactory.empty();
				mixed.addNested(related);
				for (Attachment2 attachment : regularAttachments)
					mixed.addBodyPart(toBodyPart(attachment));

				messagePart = toMessagePart(mixed);
			} else {
				messagePart = toMessagePart(related);
			}
		} else if (regularAttachments.size() != 0) {
			// With attachments only
			MultipartBuilder multipart;

			// replyToFolder only matters in this branch: a non-null value builds the multipart
			// through MultipartFactory.report, while the embedded branch above ignores it.
			if (params.replyToFolder != null) {
				multipart = MultipartFactory.report(params.replyToFolder);
			} else {
				multipart = MultipartFactory.empty();
			}

			// Message body
			applyIdentities(multipart, params);

			// Regular attachments
			for (Attachment2 attachment : regularAttachments) {
				multipart.addBodyPart(toBodyPart(attachment));
			}

			messagePart = toMessagePart(multipart);
		} else {
			// No attachments
			messagePart = PartBuilder.newBodyPart();

			// Message body
			applyIdentitiesTo(messagePart, params);
		}

		// PGP inline needs nothing more here, since its encoding was done above. For PGP/MIME,
		// sign-and-encrypt and encrypt-only both go through pgpEncryptMime, which also hands the
		// signing identities to PgpUtils.pgpEncode; only signing alone builds multipart/signed.
		if (params.cryptoMode == CryptoMode.PGP_MIME) {
			if (encryptionRequested && signingRequested) {
				messagePart = pgpEncryptMime(messagePart, params);
			} else if (signingRequested) {
				messagePart = buildPgpSignedMime(messagePart, params);
			} else if (encryptionRequested) {
				messagePart = pgpEncryptMime(messagePart, params);
			}
		} else if (params.cryptoMode == CryptoMode.SMIME) {
			// S/MIME signs first and then encrypts, so the multipart/signed part becomes the
			// encrypted payload and the enveloped part is outermost.
			if (signingRequested) {
				messagePart = smimeSign(messagePart, params);
			}

			if (encryptionRequested) {
				messagePart = smimeEncrypt(messagePart, params);
			}
		}

		// No Session is attached. The built tree is a body part, so its top-level headers are
		// copied onto the message one by one and its data handler is reused, which gives the
		// message the same Content-Type and body.
		SMTPMessage message = new SMTPMessage((Session) null);
		MimePart part = messagePart.getPart();

		Enumeration headers = part.getAllHeaders();
		while (headers.hasMoreElements()) {
			Header header = (Header) headers.nextElement();
			message.setHeader(header.getName(), header.getValue());
		}

		message.setDataHandler(part.getDataHandler());

		// includeHeaders is passed as isDraft, so when it is true, addresses that fail validation
		// are dropped instead of failing the build.
		addHeaders(params, message, params.includeHeaders);

		return message;
	}

	/**
	 * Passes both identity lists and the two options to PgpUtils.pgpEncodeWithOption, and returns
	 * the file from AppHelper.getCacheDir() that the output was written to.
	 */
	private static File encryptToFile(boolean encryptionRequested, List<CryptoIdentity> encryptionIdentities, boolean signingRequested, List<CryptoIdentity> signingIdentities, File dataFile, boolean inlinePragma, boolean tearLine) throws IOException, MessagingException {
		File contentFile = AppHelper.getCacheDir();
		PgpUtils.pgpEncodeWithOption(dataFile, contentFile, encryptionIdentities, signingIdentities, inlinePragma, tearLine);
		return contentFile;
	}

	private static String encryptToString(boolean encryptionRequested, List<CryptoIdentity> encryptionIdentities, boolean signingRequested, List<CryptoIdentity> signingIdentities, String data) throws IOException, MessagingException {
		File dataFile = AppHelper.getCacheDir();
		IoUtils.writeStringToFileDefaultCharset(data, dataFile);

		File contentFile = encryptToFile(encryptionRequested, encryptionIdentities, signingRequested, signingIdentities, dataFile, true, true);

		return IoUtils.readFileText(contentFile);
	}

	/**
	 * Content comes from the attachment's URI. An attachment marked loaded but without a URI gets
	 * the placeholder from UiDefaults.missingAttachmentUri instead, keeps its content type and is
	 * tagged with the contentStatus header set to "missed".
	 */
	private static MimeBodyPart toBodyPart(Attachment2 attachment) throws IOException, MessagingException {
		MimeBodyPartFactory mimeBodyPartFactory = ServiceLocator.get(MimeBodyPartFactory.class);

		MimeBodyPart mimeBodyPart = null;

		if (attachment.loaded && CommonHelpers.isNullOrEmptyString(attachment.contentUri)) {
			mimeBodyPart = mimeBodyPartFactory.createFromUri(UiDefaults.missingAttachmentUri, attachment.contentType);
			mimeBodyPart.setHeader(MailHeaders.contentStatus, "missed");
		}

		// Also taken if the placeholder call returned null.
		if (mimeBodyPart == null) {
			mimeBodyPart = mimeBodyPartFactory.createFromUri(attachment.contentUri, attachment.contentType);
		}

		String attachmentName = getAttachmentName(attachment);
		if (attachmentName != null)
			mimeBodyPart.setFileName(attachmentName);

		// Called even for a null contentId, for which JavaMail removes any Content-ID header.
		mimeBodyPart.setContentID(attachment.contentId);
		// A null or empty transferEncoding means base64.
		if (CommonHelpers.isNotNullOrEmpty(attachment.transferEncoding))
			mimeBodyPart.setHeader("Content-Transfer-Encoding", attachment.transferEncoding);
		else
			mimeBodyPart.setHeader("Content-Transfer-Encoding", "base64");

		return mimeBodyPart;
	}

	/**
	 * Each address list is validated first, and From takes the first valid address, or null when
	 * none survives. X-Mailer and User-Agent both get the same value from AppHelper.getUserAgent.
	 */
	private static void addHeaders(OutgoingParams params, MimeMessage message, boolean isDraft) throws MessagingException, AddressException, UnsupportedEncodingException {
		String[] fromAddresses = validAddresses(CommonHelpers.arrayOf(params.from), isDraft);
		String[] toAddresses = validAddresses(params.to, isDraft);
		String[] ccAddresses = validAddresses(params.cc, isDraft);
		String[] bccAddresses = validAddresses(params.bcc, isDraft);

		String[] replyToAddresses = validAddresses(params.replyTo, isDraft);

		AddressUtils.setFrom(message, CommonHelpers.firstOrNullArray(fromAddresses));
		setRecipients(message, Message.RecipientType.TO, toAddresses);
		setRecipients(message, Message.RecipientType.CC, ccAddresses);
		setRecipients(message, Message.RecipientType.BCC, bccAddresses);

		AddressUtils.setReplyTo(message, replyToAddresses);

		message.setSubject(params.subject);

		message.setSentDate(params.sentDate);

		setHeader(message, "In-Reply-To", params.inReplyTo);
		setHeader(message, "References", params.references);

		MessagePriority.setPriority(message, params);

		String userAgent = AppHelper.getUserAgent();
		setHeader(message, "X-Mailer", userAgent);
		setHeader(message, "User-Agent", userAgent);
		setHeader(message, "Auto-Submitted", params.autoSubmitted);
	}

	/**
	 * Adds the body to a multipart. With both texts it adds a nested alternative part holding
	 * plain then HTML, so readers that prefer the last alternative show the HTML; otherwise it
	 * adds whichever text exists. With neither, nothing is added, unlike applyIdentitiesTo.
	 */
	private static void applyIdentities(MultipartBuilder multipart, OutgoingParams params) throws MessagingException {
		if (params.plainPart.first != null && params.htmlPart.first != null) {
			multipart.addNested(MultipartFactory.alternative().addPlainText(params.plainPart).addHtml(params.htmlPart));
		} else if (params.plainPart.first != null) {
			multipart.addPlainText(params.plainPart);
		} else if (params.htmlPart.first != null) {
			multipart.addHtml(params.htmlPart);
		}
	}

	private static void encrypt(File file1, File file2, List<CryptoIdentity> encryptionIds, List<CryptoIdentity> signIds, boolean tearLine) throws IOException, MessagingException {
		PgpUtils.pgpEncode(file1, file2, encryptionIds, signIds, tearLine);
	}

	private static void setHeader(Message message, String name, String value) throws MessagingException {
		MailUtils.setOrRemoveHeader(message, name, value);
	}

	private static void setRecipients(MimeMessage message, Message.RecipientType type, String[] addresses) throws AddressException, UnsupportedEncodingException, MessagingException {
		AddressUtils.setRecipients(message, type, addresses);
	}

	/**
	 * Parses the list, then validates each address. For drafts a failing address is logged and
	 * skipped; otherwise the first failure is thrown and no array is returned. Exceptions from
	 * parseAddressList itself are not caught here, so they escape for drafts too. Valid addresses
	 * are turned back into strings by AddressUtils.formatAddress.
	 */
	private static String[] validAddresses(String[] addresses, boolean isDraft) throws AddressException, UnsupportedEncodingException {
		List<String> r = CommonHelpers.newArrayList();

		for (InternetAddress internetAddress : AddressUtils.parseAddressList(addresses)) {
			try {
				internetAddress.validate();
			} catch (AddressException e) {
				if (isDraft) {
					Track.me("Warning", "%s", e.toString());
					continue;
				}

				throw e;
			}

			String address = AddressUtils.formatAddress(internetAddress);
			r.add(address);
		}

		return CommonHelpers.toArray(r, String.class);
	}

	/**
	 * Makes the same choices as applyIdentities, but sets them on one part; with no text at all an
	 * empty plain text body is set, so the part still has content.
	 */
	private static void applyIdentitiesTo(PartBuilder dstPart, OutgoingParams params) throws MessagingException {
		if (params.plainPart.first != null && params.htmlPart.first != null) {
			MultipartBuilder multipart = MultipartFactory.alternative().addPlainText(params.plainPart).addHtml(params.htmlPart);
			dstPart.setMultipart(multipart);
		} else if (params.plainPart.first != null) {
			dstPart.setPlainText(params.plainPart);
		} else if (params.htmlPart.first != null) {
			dstPart.setHtml(params.htmlPart);
		} else {
			dstPart.setPlainText("");
		}
	}

	/**
	 * Builds multipart/encrypted in two parts: a control part whose body is "Version: 1", then the
	 * encoded message as application/octet-stream. The current part is brought up to date, saved
	 * to a cache file and encoded with a tear line, with the signing identities passed as well.
	 */
	private static PartBuilder pgpEncryptMime(PartBuilder messagePart, OutgoingParams params) throws MessagingException, IOException {
		MultipartBuilder multipart = MultipartFactory.encrypted();

		MimeBodyPart payloadVersion = new MimeBodyPart();
		payloadVersion.setDataHandler(new DataHandler(new ByteArrayDataSource("Version: 1", "application/pgp-encrypted")));
		multipart.addBodyPart(payloadVersion);

		File octetstreamFile = AppHelper.getCacheDir();

		MimeBodyPart mimeBodyPart = messagePart.getPart();
		File contentFile = AppHelper.getCacheDir();

		JavaMailUtils.updateHeaders(mimeBodyPart);

		AppHelper.saveBodyPartToFile(mimeBodyPart, contentFile);

		encrypt(contentFile, octetstreamFile, params.encryptionIdentities, params.signingIdentities, true);

		MimeBodyPart octetstreamPart = new MimeBodyPart();
		// The served FileDataSource takes no content type: the header is set after the handler.
		octetstreamPart.setDataHandler(new DataHandler(new FileDataSource(octetstreamFile)));
		octetstreamPart.setHeader("Content-Type", "application/octet-stream");
		multipart.addBodyPart(octetstreamPart);

		return toMessagePart(multipart);
	}

	/**
	 * Prefers fileName and otherwise derives a name from contentUri; a null or empty URI gives
	 * null. Runtime failures while parsing are rethrown unless ExceptionUtils2.isRetryable accepts
	 * them, in which case the name is null.
	 */
	private static String getAttachmentName(Attachment2 attachment) {
		String result = null;
		if (attachment.fileName != null)
			result = attachment.fileName;
		else {
			try {
				if (CommonHelpers.isNullOrEmptyString(attachment.contentUri))
					result = null;
				else
					result = UriInfo.parse(Uri.parse(attachment.contentUri)).fileName;
			} catch (RuntimeException e) {
				if (!ExceptionUtils2.isRetryable(e))
					throw e;
				result = null;
			}
		}
		return result;
	}

	/**
	 * Encodes the saved part for the encryption identities with params.contentEncryption, and
	 * returns a single application/pkcs7-mime part, smime-type enveloped-data, named smime.p7m,
	 * rather than a multipart.
	 */
	private static PartBuilder smimeEncrypt(PartBuilder dataPart, OutgoingParams params) throws MessagingException, IOException {
		File contentFile = AppHelper.getCacheDir();

		MimeBodyPart mimeBodyPart = dataPart.getPart();
		File bodyPartFile = AppHelper.getCacheDir();
		JavaMailUtils.updateHeaders(mimeBodyPart);

		AppHelper.saveBodyPartToFile(mimeBodyPart, bodyPartFile);

		PgpUtils.smimeEncode(bodyPartFile, contentFile, params.encryptionIdentities, params.contentEncryption);

		ContentType msgContentType = new ContentType("application/pkcs7-mime");
		msgContentType.setParameter(MimeParamNames.smimeTypeParam, "enveloped-data");
		msgContentType.setParameter(MimeParamNames.nameParam, "smime.p7m");

		Attachment2 attachment = new Attachment2();
		attachment.contentType = msgContentType.toString();
		attachment.fileName = "smime.p7m";
		attachment.transferEncoding = AppHelper.DEFAULT_ENCODING;
		attachment.contentUri = AppHelper.toPathString(contentFile);

		return PartBuilder.wrap(toBodyPart(attachment));
	}

	/**
	 * Builds multipart/signed with protocol application/pkcs7-signature: the saved body part
	 * first, then the smime.p7s part made from the signing output, with micalg taken from that
	 * output. As with PGP signing, the body part must not change after it is saved.
	 */
	private static PartBuilder smimeSign(PartBuilder dataPart, OutgoingParams params) throws MessagingException, IOException {
		MimeBodyPart mimeBodyPart = dataPart.getPart();
		File bodyPartFile = AppHelper.getCacheDir();

		JavaMailUtils.updateHeaders(mimeBodyPart);

		AppHelper.saveBodyPartToFile(mimeBodyPart, bodyPartFile);

		File contentFile = AppHelper.getCacheDir();
		MSG_SmimeSignOutput out = PgpUtils.smimeSign(bodyPartFile, contentFile, params.signingIdentities, false);

		MultipartBuilder multipart = MultipartFactory.signed();
		multipart.setContentTypeParameter(MimeParamNames.protocolParam, "application/pkcs7-signature");
		multipart.setContentTypeParameter(MimeParamNames.micalgParam, out.micalg);
		multipart.addBodyPart(dataPart.getPart());

		Attachment2 attachment = new Attachment2();
		attachment.contentType = "application/pkcs7-signature";
		attachment.fileName = "smime.p7s";
		attachment.transferEncoding = AppHelper.DEFAULT_ENCODING;
		attachment.contentUri = AppHelper.toPathString(contentFile);

		multipart.addBodyPart(toBodyPart(attachment));

		return toMessagePart(multipart);
	}
}
