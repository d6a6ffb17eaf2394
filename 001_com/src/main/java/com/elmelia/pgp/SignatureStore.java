package com.elmelia.pgp;

import com.elmelia.LoadedMessage;
import com.elmelia.checks.ContentTypes;
import com.elmelia.models.Attachment2;

/**
 * Tells from a message's parts (their content types, without reading them) which crypto bar the
 * message view offers, as the PGP pass will treat them: isSigned when the pass has a part to
 * decode (a PGP/MIME or S/MIME envelope, S/MIME signed data), isEncrypted when it has a signature
 * to verify; whether a part is a detached signature.
 */
public class SignatureStore {

	public static boolean isSignature(Attachment2 attachment) {
		return ContentTypes.isPgpSignature(attachment.contentType) || ContentTypes.isPkcs7Signature(attachment.contentType);
	}

	public static boolean isSigned(LoadedMessage message) {
		for (Attachment2 attachment : message.attachments) {
			if (ContentTypes.isPgpEncrypted(attachment.contentType) || ContentTypes.isPkcs7Mime(attachment.contentType)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEncrypted(LoadedMessage message) {
		for (Attachment2 attachment : message.attachments) {
			if (isSignature(attachment) || (ContentTypes.isPkcs7Mime(attachment.contentType) && "signed-data".equalsIgnoreCase(attachment.charset))) {
				return true;
			}
		}
		return false;
	}
}
