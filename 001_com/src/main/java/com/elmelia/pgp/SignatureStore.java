package com.elmelia.pgp;

import com.elmelia.LoadedMessage;
import com.elmelia.checks.ContentTypes;
import com.elmelia.models.Attachment2;

/**
 * Tells from a message's parts whether it is signed or encrypted (PGP/MIME or S/MIME), and
 * whether a part is a detached signature.
 */
public class SignatureStore {

	public static boolean isSignature(Attachment2 attachment) {
		return ContentTypes.isPgpSignature(attachment.contentType) || ContentTypes.isPkcs7Signature(attachment.contentType);
	}

	public static boolean isSigned(LoadedMessage message) {
		for (Attachment2 attachment : message.attachments) {
			if (isSignature(attachment)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEncrypted(LoadedMessage message) {
		for (Attachment2 attachment : message.attachments) {
			if (ContentTypes.isPgpEncrypted(attachment.contentType) || ContentTypes.isPkcs7Mime(attachment.contentType)) {
				return true;
			}
		}
		return false;
	}
}
