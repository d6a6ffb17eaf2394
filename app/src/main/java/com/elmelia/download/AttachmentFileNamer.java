/*
 * Produces a display file name for an attachment. A missing name is built from the type, else from
 * the subclass's default name, else from "att", plus an extension derived from the media type.
 * Every name, given or built, is then MIME-decoded.
 */
package com.elmelia.download;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.StringNormalizer;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.MimeUtility;

public abstract class AttachmentFileNamer {
	private static final String DEFAULT_EXTENSION = "txt";

	public String resolveFileName(String fileName, String type,
			String mediaType) {
		if (fileName == null) {
			fileName = buildFileName(getDefaultName(), type, mediaType);
		}

		try {
			// Decodes RFC 2047 encoded words. If the charset is unsupported, the undecoded name is
			// kept.
			fileName = MimeUtility.decodeText(fileName);
		} catch (UnsupportedEncodingException ex) {
			// ignore
		}

		return fileName;
	}

	private String buildFileName(String defaultName, String type,
			String mediaType) {
		String fileName;
		if (type != null) {
			fileName = type;
		} else if (defaultName != null) {
			fileName = defaultName;
		} else {
			fileName = "att";
		}

		if (mediaType != null) {
			String extension = extensionFor(mediaType);
			if (extension != null) {
				fileName += ".";
				fileName += extension;
			}
		}

		return fileName;
	}

	private String extensionFor(String mediaType) {
		String mime = StringUtils.normalize(mediaType);

		// Delivery status reports and header-only parts get the txt extension instead of the
		// normalizer's mapping.
		if (CollectionUtils.areEqual(mime, "message/delivery-status")) {
			return DEFAULT_EXTENSION;
		}

		if (CollectionUtils.areEqual(mime, "text/rfc822-headers")) {
			return DEFAULT_EXTENSION;
		}

		String extension = ServiceLocator.get(StringNormalizer.class)
				.normalizeString(mime);

		return extension;
	}

	public abstract String getDefaultName();
}
