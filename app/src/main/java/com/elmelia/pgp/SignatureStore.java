package com.elmelia.pgp;

import com.elmelia.LoadedMessage;
import com.elmelia.checks.ContentTypes;
import com.elmelia.models.Attachment2;

import java.io.File;

/**
 * Tells from a message's parts (their content types, without reading them) which crypto bar the
 * message view offers, as the PGP pass will treat them: isSigned when the pass has a part to
 * decode (a PGP/MIME or S/MIME envelope, S/MIME signed data, not decoded yet), isEncrypted when
 * it has a signature to verify; whether a part is a detached signature.
 */
public class SignatureStore {

	public static boolean isSignature(Attachment2 attachment) {
		return ContentTypes.isPgpSignature(attachment.contentType) || ContentTypes.isPkcs7Signature(attachment.contentType);
	}

	public static boolean isSigned(LoadedMessage message) {
		for (Attachment2 attachment : message.attachments) {
			if (ContentTypes.isPgpEncrypted(attachment.contentType) && !isDecoded(message, attachment)
					|| ContentTypes.isPkcs7Mime(attachment.contentType) && !attachment.ready) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The pass marks the part it decoded ready (unpackaged); of a PGP/MIME envelope, that is the
	 * ciphertext beside the control part (the same parent).
	 */
	private static boolean isDecoded(LoadedMessage message, Attachment2 control) {
		for (Attachment2 part : message.attachments) {
			if (part.ready && parentOf(part).equals(parentOf(control))) {
				return true;
			}
		}
		return false;
	}

	private static String parentOf(Attachment2 part) {
		return String.valueOf(part.disposition == null ? null : new File(part.disposition).getParent());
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
