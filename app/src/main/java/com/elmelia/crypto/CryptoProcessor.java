/*
 * Finds the encrypted and signed parts of a mail message, in CMS (S/MIME) or PGP form, either as
 * MIME parts or as inline armored text, then unwraps and verifies them. processParts repeats a
 * pass in which it sorts the parts by content type, picks one to decode with decodePart, and
 * appends the decoded parts with locators of the form "<parent>/decode/<name>". verifyParts pairs
 * each signature with its data part. Parts are paired when their locators have the same parent
 * directory. verifyParts then calls CryptoBridge through runVerify, and saveResults files the
 * outcomes under uid. configure must run first, because uid, passphrase and date are read
 * throughout. tempFiles must be set through the CleanupList constructor, because every downloaded
 * or temporary file is registered there.
 */
package com.elmelia.crypto;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.MailConstants;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.pgp.UnexpectedException;
import com.jalnetor.pgp.entities.SignatureInfo;
import com.jalnetor.pgp.svc.messages.MSG_Decrypt;
import com.jalnetor.pgp.svc.messages.MSG_VerifyOutput;
import com.elmelia.CleanupList;
import com.elmelia.CountedFile;
import com.elmelia.MessageInfo;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.parsing.MailUtils;
import com.elmelia.checks.ContentTypes;
import com.elmelia.models.Attachment2;
import com.elmelia.models.AttachmentSlots;
import com.elmelia.models.HeaderMode;
import com.elmelia.av.SignatureEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class CryptoProcessor {

	@Deprecated
	public CryptoProcessor() {
	}

	/**
	 * Files added to tempFiles are left for the owner of this list to clean up; this class only
	 * adds to it.
	 */
	public CryptoProcessor(CleanupList tempFiles) {
		this.tempFiles = tempFiles;
	}

	/**
	 * Must run before processParts or verifyParts, because passphrase, date and uid are read on
	 * every decode, verify and signature store.
	 */
	public void configure(String address, String subject, boolean listenForMessagesSigned, String uid,
			Date lastCryptoMessageDate, String passphrase) {
		this.address = address;
		this.subject = subject;
		// The class itself reads strictMode only to pass it on to onDecoded.
		strictMode = listenForMessagesSigned;
		this.uid = uid;
		date = lastCryptoMessageDate;
		this.passphrase = passphrase;
	}

	protected void onSignaturesFound() {
	}

	protected void onEnvelopeFound() {
	}

	protected void onMessageParsed(MessageInfo decodedMessageInfo) {
	}

	protected void onVerifyStart() {
	}

	/**
	 * These are large negative values, so they can never equal any combination of the bit flags
	 * below; all of those lie between 0 and 255. runVerify compares a mode against these two
	 * values and also against PGP_INLINE_CLEAR_TEXT, so all three must stay distinct.
	 */
	private static final int VERIFY_ONLY_MODE = -2147483647;
	private static final int DECRYPT_MODE = -2147483646;

	/**
	 * Turns a bit position into a mask, for example bitFor(5) = 32.
	 */
	private static int bitFor(int b) {
		return 1 << b;
	}

	public static final int CMS_FLAG = bitFor(0);
	public static final int PGP_FLAG = bitFor(1);
	public static final int INLINE_FLAG = bitFor(2);
	public static final int CLEAR_TEXT_FLAG = bitFor(3);
	public static final int DATA_FLAG = bitFor(4);
	public static final int ENVELOPE_FLAG = bitFor(5);
	public static final int SIGNED_FLAG = bitFor(6);
	public static final int ENCRYPTED_FLAG = bitFor(7);

	/**
	 * The combinations are matched by plain equality, never by bit test. Worked values:
	 * CMS_ENVELOPED_DATA = 1|16|32 = 49, CMS_SIGNED_DATA = 81, PGP_ENCRYPTED = 178 and
	 * PGP_ENCRYPTED_AND_SIGNED = 242.
	 */
	public static final int CMS_ENVELOPED_DATA = CMS_FLAG | DATA_FLAG | ENVELOPE_FLAG;
	public static final int CMS_SIGNED_DATA = CMS_FLAG | DATA_FLAG | SIGNED_FLAG;
	public static final int PGP_ENCRYPTED = PGP_FLAG | DATA_FLAG | ENVELOPE_FLAG | ENCRYPTED_FLAG;

	public static final int PGP_ENCRYPTED_AND_SIGNED = PGP_FLAG | DATA_FLAG | ENVELOPE_FLAG | ENCRYPTED_FLAG
			| SIGNED_FLAG;
	/**
	 * Worked values: PGP_INLINE_CLEAR_TEXT = 94, PGP_INLINE = 22 and PGP_INLINE_AND_SIGNED = 86.
	 * describePart treats a partIndex of 0 as not yet classified.
	 */
	public static final int PGP_INLINE_CLEAR_TEXT = PGP_FLAG | DATA_FLAG | INLINE_FLAG | CLEAR_TEXT_FLAG
			| SIGNED_FLAG;
	public static final int PGP_INLINE = PGP_FLAG | DATA_FLAG | INLINE_FLAG;
	public static final int PGP_INLINE_AND_SIGNED = PGP_FLAG | DATA_FLAG | INLINE_FLAG | SIGNED_FLAG;

	private String uid;
	private Date date;
	private String passphrase;
	private CleanupList tempFiles;
	private String address;
	private String subject;
	private boolean strictMode;

	/**
	 * Gives every part a locator by falling back from disposition to name. getParentDir
	 * builds a File from the locator, so a null one would throw there.
	 */
	private void assignFileNames(List<Attachment2> parts) {
		for (Attachment2 att : parts) {
			Attachment2 a2 = att;
			// An existing disposition is kept, so running this again on the same list changes
			// nothing.
			if (a2.disposition == null) {
				a2.disposition = a2.name;
			}
		}
	}

	/**
	 * Returns the original parts followed by every decoded part, in the order they were decoded.
	 * makeFocusOnEncrypted allows envelopes to be decoded. isLhsFocused makes a signature wrapper
	 * take the place of any envelope as the part decoded in a pass.
	 */
	public List<Attachment2> processParts(MessageInfo origMessageInfo, boolean isLhsFocused,
			boolean makeFocusOnEncrypted) throws Exception {
		int attemptsLeft;
		MessageInfo decodedMessageInfo;
		List<Attachment2> decryptedParts;
		assignFileNames(origMessageInfo.attachments);
		List<Attachment2> parts = CollectionUtils.newList();
		parts.addAll(origMessageInfo.attachments);
		// Each pass decrements the counter before running. After 101 passes the next pass throws,
		// even if that pass would have found nothing left to decode.
		attemptsLeft = 101;
		// decoded parts may be encrypted or signed themselves, so repeat until nothing is left to decode
		while (true) {
			if (attemptsLeft <= 0) {
				throw new RuntimeException("Too many iterations");
			}
			attemptsLeft--;
			logParts(parts);
			Attachment2 selectedSignature = null;
			Attachment2 selectedEnvelope = null;
			// Each later match overwrites the earlier one, so the last eligible part in list order
			// is the one picked. Parts marked ready are skipped, which stops the same part from
			// being decoded twice.
			for (Attachment2 part : parts) {
				if (part.ready) {
					continue;
				}
				if (part.hidden) {
					continue;
				}
				String contentType = part.contentType;
				if (ContentTypes.isPkcs7Mime(contentType)) {
					// charset holds the smime-type value, as describePart shows. A pkcs7-mime part
					// with no smime-type is treated as enveloped.
					if (CollectionUtils.areEqual(part.charset, "enveloped-data") || part.charset == null) {
						part.partIndex = CMS_ENVELOPED_DATA;
						selectedEnvelope = part;
					} else if (CollectionUtils.areEqual(part.charset, "signed-data")) {
						part.partIndex = CMS_SIGNED_DATA;
						selectedSignature = part;
					}
				} else if (ContentTypes.isPgpEncrypted(contentType)) {
					// The pgp-encrypted part only marks the structure. The ciphertext is the
					// octet-stream sibling that has the same parent locator. The ready check is
					// needed because the marker part itself is never marked ready.
					Attachment2 attachment2 = findByContentType(findSiblings(parts, part),
							"application/octet-stream");
					if (attachment2 != null && !attachment2.ready) {
						attachment2.partIndex = PGP_ENCRYPTED;
						selectedEnvelope = attachment2;
					}
				} else if (ContentTypes.isPlainText(contentType)) {
					// This may download the part, and the text is trimmed so that leading
					// whitespace does not hide the armor header.
					File localFile = resolveFile(part);
					String string = StringUtils.trim(FileIoUtils.readUtf8File(localFile));
					if (StringUtils.startsWithAny(string, "-----BEGIN PGP SIGNED MESSAGE-----")) {
						part.partIndex = PGP_INLINE_CLEAR_TEXT;
						selectedSignature = part;
					} else if (StringUtils.startsWithAny(string, "-----BEGIN PGP MESSAGE-----")) {
						part.partIndex = PGP_INLINE;
						selectedEnvelope = part;
					}
				}
			}
			if (selectedEnvelope != null) {
				onEnvelopeFound();
				// The hooks run even when the part found will not be decoded.
				if (!makeFocusOnEncrypted) {
					selectedEnvelope = null;
				}
			}
			if (selectedSignature != null) {
				onSignaturesFound();
				if (isLhsFocused) {
					selectedEnvelope = selectedSignature;
				}
			}
			// The loop ends only when a pass selects nothing to decode.
			if (selectedEnvelope == null) {
				break;
			}
			decodedMessageInfo = decodePart(selectedEnvelope, selectedEnvelope.partIndex);
			decryptedParts = decodedMessageInfo.attachments;
			// The partIndex values are read after decodePart, which may have changed PGP_INLINE to
			// PGP_INLINE_AND_SIGNED. Inline results come back as one text part, so its text
			// becomes the decoded body.
			if (selectedEnvelope.partIndex == PGP_INLINE || selectedEnvelope.partIndex == PGP_INLINE_AND_SIGNED
					|| selectedEnvelope.partIndex == PGP_INLINE_CLEAR_TEXT) {
				Attachment2 ttt1 = CollectionUtils.first(decryptedParts);
				File ttt2 = resolveFile(ttt1);
				String decodedBody = FileIoUtils.readUtf8File(ttt2);
				decodedMessageInfo.body = decodedBody;
			}
			selectedEnvelope.ready = true;
			for (Attachment2 att : decryptedParts) {
				// Example: the envelope "1/2" with a decoded part named "1" gives "1/2/decode/1".
				// All children of one envelope then have the parent "1/2/decode" and count as
				// siblings.
				att.disposition = selectedEnvelope.disposition + "/decode/" + att.name;
			}
			parts.addAll(decryptedParts);
			onDecoded(address, subject, uid, strictMode, decodedMessageInfo, selectedEnvelope);
			onMessageParsed(decodedMessageInfo);
		}
		return parts;
	}

	private void onDecoded(String address, String subject, String uid, boolean strictMode,
			MessageInfo decodedMessageInfo, Attachment2 cryptoPart) throws IOException {

	}

	/**
	 * Reads the partIndex values set by processParts, so for PGP messages it must run on that
	 * method's output. Verification itself runs only when development is true. Otherwise only the
	 * onVerifyStart hook fires, and the signatures already stored are logged.
	 */
	public void verifyParts(List<Attachment2> parts, boolean development) throws Exception {
		assignFileNames(parts);
		for (Attachment2 part : parts) {
			Attachment2 data = null;
			Attachment2 signature = null;
			int mode = 0;
			String contentType = part.contentType;
			// A detached PGP signature is checked against its data sibling with verifyPgp.
			if (ContentTypes.isPgpSignature(contentType)) {
				data = findMatchingPart(findSiblings(parts, part), part);
				signature = part;
				mode = VERIFY_ONLY_MODE;
			} else if (ContentTypes.isPkcs7Signature(contentType)) {
				data = findMatchingPart(findSiblings(parts, part), part);
				signature = part;
				mode = DECRYPT_MODE;
			} else if (ContentTypes.isPkcs7Mime(contentType)) {
				if (CollectionUtils.areEqual(part.charset, "signed-data")) {
					mode = DECRYPT_MODE;
					data = null;
					signature = part;
				}
			} else if (part.partIndex == PGP_ENCRYPTED_AND_SIGNED) {
				mode = VERIFY_ONLY_MODE;
				data = null;
				signature = part;
			} else if (part.partIndex == PGP_INLINE_CLEAR_TEXT) {
				mode = PGP_INLINE_CLEAR_TEXT;
				data = null;
				signature = part;
			} else if (part.partIndex == PGP_INLINE_AND_SIGNED) {
				mode = VERIFY_ONLY_MODE;
				data = null;
				signature = part;
			}
			if (signature != null) {
				onVerifyStart();
				if (development) {
					log("---");
					log("Verify:");
					log("  data      = %s", locatorOf(data));
					log("  signature = %s", locatorOf(signature));
					log("");

					// For these parts the signature results come out of decryption itself, so the
					// part is decoded again and decodePart saves those results.
					if (signature.partIndex == PGP_ENCRYPTED_AND_SIGNED
							|| signature.partIndex == PGP_INLINE_AND_SIGNED) {
						decodePart(part, part.partIndex);
					} else {
						Attachment2 signatureHeader = data;
						if (signatureHeader != null) {
							// the signed data is verified together with its MIME headers
							signatureHeader.headerMode = HeaderMode.WITH_HEADERS_IF_PRESENT;
						}
						try {
							verifyModels(mode, data, signature);
						} finally {
							if (signatureHeader != null) {
								// The finally block sets WITHOUT_HEADERS, not the value the part
								// had before.
								signatureHeader.headerMode = HeaderMode.WITHOUT_HEADERS;
							}
						}
					}
				}
			}
		}
		logSignatures(parts);
	}

	/**
	 * A null inputModel resolves to a null file, which selects the signature-only path in
	 * runVerify.
	 */
	private void verifyModels(int mode, Attachment2 inputModel, Attachment2 signatureModel) throws Exception {
		File input = resolveFile(inputModel);
		File signature = resolveFile(signatureModel);

		String signerLocator = locatorOf(signatureModel);

		runVerify(mode, input, signature, signerLocator);
	}

	private void runVerify(int mode, File inputFile, File signatureFile, String signerLocator)
			throws Exception {

		MSG_VerifyOutput result;

		String passphrase2 = passphrase;
		Date date2 = date;
		if (mode == VERIFY_ONLY_MODE) {
			result = CryptoBridge.verifyPgp(inputFile, signatureFile, passphrase2, date2);
		} else if (mode == PGP_INLINE_CLEAR_TEXT) {
			// Only the signature result is kept, and the decoded text in the temporary file is
			// thrown away.
			File tmpFile = AttachmentUtils.createTempFile();
			try {
				result = CryptoBridge.decodePgpInline(signatureFile, tmpFile, date2, passphrase);
			} finally {
				deleteFile(tmpFile);
			}
		} else if (mode == DECRYPT_MODE) {
			File output = null;
			// An output file is created only when there is no separate data file, that is for
			// opaque signed-data. It is deleted once the result has been read.
			if (inputFile == null) {
				// signature-only
				output = AttachmentUtils.createTempFile();
			}
			try {
				result = CryptoBridge.verifySmime(inputFile, signatureFile, passphrase2, date2, output);
			} finally {
				deleteFile(output);
			}
		} else {
			throw new UnexpectedException(mode);
		}
		saveResults(result, signerLocator);
	}

	private void deleteFile(File file) {
		if (file != null) {
			file.delete();
		}
	}

	/**
	 * A null result stores nothing. Each entry is stamped with the signature's locator, so
	 * logSignatures can later find the part again with findByLocator.
	 */
	private void saveResults(MSG_VerifyOutput result, String signerLocator) {
		if (result == null) {
			return;
		}
		List<SignatureEntry> signatureEntries = CryptoBridge.toSignatureInfos(result);
		for (SignatureEntry s : signatureEntries) {
			s.signer = signerLocator;
		}
		MailUtils.putSignatures(uid, signatureEntries);
	}

	private Attachment2 findByContentType(List<Attachment2> parts, String mimeType) {
		for (Attachment2 a : parts) {
			Attachment2 att = a;
			boolean isSame = ContentTypes.isSameType(mimeType, att.contentType);
			if (isSame) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The part passed in is included among its own siblings.
	 */
	private List<Attachment2> findSiblings(List<Attachment2> parts, Attachment2 a) {
		List<Attachment2> siblings = CollectionUtils.newList();
		String parentDir = getParentDir(a);
		for (Attachment2 att : parts) {
			String p = getParentDir(att);
			if (CollectionUtils.areEqual(parentDir, p)) {
				siblings.add(att);
			}
		}
		return siblings;
	}

	/**
	 * Example: "1/2/decode/1" gives "1/2/decode".
	 */
	private String getParentDir(Attachment2 attachment2) {
		String a = attachment2.disposition;
		a = new File(a).getParent();
		return a;
	}

	private void logParts(List<Attachment2> parts) {
		log("---");
		for (Attachment2 att : parts) {
			log("%s", describePart(att));
		}
	}

	/**
	 * Content of any other type, such as a multipart object, is rejected with a
	 * MessagingException.
	 */
	private static void writeContent(MimeMessage m, File file) throws IOException, MessagingException {
		Object content = m.getContent();

		if (content instanceof String) {
			String s = (String) content;
			FileIoUtils.writeUtf8File(s, file);
			return;
		}
		if (content instanceof InputStream) {
			InputStream inputStream = (InputStream) content;
			FileIoUtils.writeStreamToFile(inputStream, file);
			return;
		}
		throw new MessagingException("Unexpected content type: " + content.getClass().getName());
	}

	/**
	 * flags must be one of the named combinations, and anything else throws UnexpectedException.
	 * As a side effect, the PGP branches raise the attachment's partIndex to the signed variant
	 * when the decode returns signature results, and save those results under the attachment's
	 * locator.
	 */
	public MessageInfo decodePart(Attachment2 attachment, int flags) throws Exception {
		MessageInfo messageInfo;
		if (flags == CMS_ENVELOPED_DATA) {
			CountedFile decryptedFile = decryptToFile(DECRYPT_MODE, attachment, passphrase);
			File file = decryptedFile.file;
			messageInfo = parseMessageFile(file);
		} else if (flags == CMS_SIGNED_DATA) {
			File output = AttachmentUtils.createTempFile();
			tempFiles.addFile(output);
			File input = resolveFile(attachment);
			// This copies the content wrapped inside the CMS signed structure into output, which
			// is then parsed as a MIME message.
			CryptoBridge.getCmsData(input, output);
			messageInfo = parseMessageFile(output);
		} else if (flags == PGP_ENCRYPTED || flags == PGP_ENCRYPTED_AND_SIGNED) {
			File tmpFile = AttachmentUtils.createTempFile();
			tempFiles.addFile(tmpFile);
			File originalFile = resolveFile(attachment);

			MSG_Decrypt s = new MSG_Decrypt();
			s.inputPath = originalFile.getPath();
			s.outputPath = tmpFile.getPath();
			s.isSmime = false;
			s.passphrase = passphrase;

			MSG_VerifyOutput signatureInfos = (MSG_VerifyOutput) CryptoBridge.execute(s);
			// A non-null result means the encrypted message was also signed.
			if (signatureInfos != null) {
				attachment.partIndex = PGP_ENCRYPTED_AND_SIGNED;
			}
			if (signatureInfos != null) {
				saveResults(signatureInfos, locatorOf(attachment));
			}

			messageInfo = parseMessageFile(tmpFile);
		} else if (flags == PGP_INLINE || flags == PGP_INLINE_CLEAR_TEXT || flags == PGP_INLINE_AND_SIGNED) {
			File inputFile = resolveFile(attachment);
			File tmpFile = AttachmentUtils.createTempFile();
			MSG_VerifyOutput info = CryptoBridge.decodePgpInline(inputFile, tmpFile, date,
					passphrase);
			// Clear-text inputs are already marked as signed, so only a plain inline part is
			// upgraded.
			if (attachment.partIndex == PGP_INLINE) {
				if (info != null) {
					attachment.partIndex = PGP_INLINE_AND_SIGNED;
				}
			}

			if (info != null) {
				saveResults(info, locatorOf(attachment));
			}
			// The decoded text is wrapped as a single part named "1", so its locator becomes
			// "<parent>/decode/1". processParts reads this part back as the decoded body.
			Attachment2 a = new Attachment2();
			a.contentType = "text/plain";
			a.file = tmpFile;
			a.name = "1";
			a.encrypted = true;
			tempFiles.addFile(tmpFile);
			messageInfo = new MessageInfo();
			messageInfo.attachments = CollectionUtils.listOf(a);
		} else {
			throw new UnexpectedException(flags);
		}
		return messageInfo;
	}

	private MessageInfo parseMessageFile(File input) throws IOException, MessagingException {
		MimeMessage decryptedMessage = MailUtils.loadMimeMessage(input);
		MessageInfo messageInfo = MailUtils.toMessageInfo(decryptedMessage);
		attachMessage(messageInfo, decryptedMessage);
		return messageInfo;
	}

	/**
	 * Links each decoded part to the MIME message it was parsed from.
	 */
	private void attachMessage(MessageInfo messageInfo, MimeMessage decryptedMessage) {
		for (Attachment2 a : messageInfo.attachments) {
			Attachment2 att = a;
			att.message = decryptedMessage;
		}
	}

	/**
	 * The mode only chooses the isSmime flag: DECRYPT_MODE gives true and VERIFY_ONLY_MODE gives
	 * false. The output file is returned with a count of 1 and is not added to tempFiles.
	 */
	private CountedFile decryptToFile(int mode, Attachment2 attachment2, String passphrase)
			throws MessagingException, FileNotFoundException, IOException {
		File localFile = resolveFile(attachment2);
		boolean decrypt;
		if (mode == VERIFY_ONLY_MODE) {
			decrypt = false;
		} else if (mode == DECRYPT_MODE) {
			decrypt = true;
		} else {
			throw new UnexpectedException(mode);
		}
		File file = AttachmentUtils.createTempFile();
		MSG_Decrypt s = new MSG_Decrypt();
		s.inputPath = localFile.getPath();
		s.outputPath = file.getPath();
		s.isSmime = decrypt;
		s.passphrase = passphrase;
		CryptoBridge.execute(s);
		return CountedFile.open(file, 1);
	}

	/**
	 * When there are several other siblings, the first one in list order wins.
	 */
	private Attachment2 findMatchingPart(List<Attachment2> siblings, Attachment2 a) {
		// the signed data is the sibling whose locator differs from the signature's
		for (Attachment2 att : siblings) {
			if (CollectionUtils.notEquals(att.disposition, a.disposition)) {
				return att;
			}
		}
		return null;
	}

	private static String locatorOf(Attachment2 attachment2) {
		if (attachment2 == null) {
			return null;
		}
		return attachment2.disposition;
	}

	public void logSignatures(List<Attachment2> parts) {
		log("---");
		log("Signatures:");
		log("");

		// Lists every entry stored under uid, including entries from earlier calls, and links each
		// one back to its signature part by locator.
		List<SignatureEntry> signatures = MailUtils.getSignatureEntries(uid);
		for (SignatureEntry s : signatures) {
			SignatureInfo info = s.signatureInfo;
			Attachment2 signature = findByLocator(parts, s.signer);
			log("uid = %s, locator = %s, isSignatureValid = %s, isSignerFound = %s, isSignerTrusted = %s",
					uid, s.signer, info.isSignatureValid, info.isSignerFound, info.isSignerTrusted);
			log("signerSubject = '%s', issuer = '%s', subjectKeyIdentifier = %s",
					info.signerSubject, info.issuer, MailUtils.bytesToHex(info.subjectKeyIdentifier));
			log("id = %s, signerIndex = %s, userId = %s, keyID = %s, %s, %s",
					s.id, s.status, info.userId, MailUtils.pgpKeyName(info.keyId),
					info.keyDescription, info.keyDetails);
			log("  ~> signature entity ~> %s (%s)", signature.disposition, signature);
			log("");
		}
	}

	private void log(String format, Object... args) {
		Track.me("Crypto", format, args);
	}

	public static Attachment2 findByLocator(List<Attachment2> parts, String locator) {
		for (Attachment2 a : parts) {
			Attachment2 att = a;
			boolean b = CollectionUtils.areEqual(locator, att.disposition);
			if (b) {
				return a;
			}
		}
		return null;
	}

	public static String stripDecodeSuffix(Attachment2 attachment) {
		if (attachment.disposition != null) {
			// The last "/decode" is used, so nesting goes up one level only. For example,
			// "1/2/decode/1/decode/3" gives "1/2/decode/1". A locator without "/decode" gives
			// null.
			int i = attachment.disposition.lastIndexOf("/decode");
			if (i == -1) {
				return null;
			}
			return attachment.disposition.substring(0, i);
		} else {
			return null;
		}
	}

	/**
	 * Returns the first part whose locator equals the stripped locator, or null when there is
	 * none.
	 */
	public static Attachment2 findParentPart(List<Attachment2> parts, Attachment2 part) {
		// Finds the part that the given decoded part was extracted from.
		if (part.disposition == null) {
			return null;
		}
		String parentLocator = stripDecodeSuffix(part);
		for (Attachment2 p : parts) {
			if (CollectionUtils.areEqual(p.disposition, parentLocator)) {
				return p;
			}
		}
		return null;
	}

	public static boolean hasDecodeSuffix(Attachment2 attachment2) {
		// Matches "/decode/" anywhere in the locator, so parts decoded at any depth count.
		return StringUtils.contains(attachment2.disposition, "/decode/");
	}

	/**
	 * Builds a one-line log label, for example "1/2 (application/pkcs7-mime,
	 * smimeType=enveloped-data, CMS_ENVELOPED_DATA, unpackaged)". Here "unpackaged" means the part
	 * is marked ready.
	 */
	private String describePart(Attachment2 part) {
		if (part == null) {
			return null;
		}
		String a = part.disposition;
		String s = a + " (" + part.contentType;
		if (part.charset != null) {
			s += ", smimeType=" + part.charset;
		}
		if (part.partIndex != 0) {
			if (part.partIndex == PGP_ENCRYPTED) {
				s += ", PGP_ENCRYPTED";
			} else if (part.partIndex == CMS_ENVELOPED_DATA) {
				s += ", CMS_ENVELOPED_DATA";
			} else if (part.partIndex == CMS_SIGNED_DATA) {
				s += ", CMS_SIGNED_DATA";
			} else if (part.partIndex == PGP_ENCRYPTED_AND_SIGNED) {
				s += ", PGP_ENCRYPTED_AND_SIGNED";
			} else if (part.partIndex == PGP_INLINE) {
				s += ", PGP_INLINE";
			} else if (part.partIndex == PGP_INLINE_AND_SIGNED) {
				s += ", PGP_INLINE_AND_SIGNED";
			} else if (part.partIndex == PGP_INLINE_CLEAR_TEXT) {
				s += ", PGP_INLINE_CLEAR_TEXT";
			} else {
				s += ", UNKNOWN(" + part.partIndex + ")";
			}
		}
		if (part.ready) {
			s += ", unpackaged";
		}
		s += ")";
		return s;
	}

	/**
	 * A null part gives null. A part whose file is missing is downloaded once, and the download is
	 * cached in part.file.
	 */
	private File resolveFile(Attachment2 part2) throws FileNotFoundException, IOException, MessagingException {
		if (part2 == null) {
			return null;
		}
		File file = part2.file;
		if (file == null || !file.exists()) {
			// A hidden part is fetched as the whole stored message, using fresh slots.
			if (part2.hidden) {
				part2.wholeMessage = true;
				part2.slots = new AttachmentSlots();
			}

			file = AttachmentUtils.createTempFile();
			AttachmentUtils.download(part2, file, MailConstants.DEFAULT_OPTIONS);
			part2.file = file;
			tempFiles.addFile(file);
		}
		// without headers only the content of the stored message is used
		if (part2.hidden && part2.headerMode == HeaderMode.WITHOUT_HEADERS) {
			File bodyFile = part2.file;
			MimeMessage m = MailUtils.loadMimeMessage(bodyFile);
			file = AttachmentUtils.createTempFile();
			writeContent(m, file);
			tempFiles.addFile(file);
			return file;
		}
		file = part2.file;
		return file;
	}

}
