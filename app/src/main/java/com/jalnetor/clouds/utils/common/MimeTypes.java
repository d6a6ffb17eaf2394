/*
 * Maps file extensions to MIME types from a fixed table. getInstance builds the one instance on
 * first call, the constructor fills the map from extension/type pairs, and getMimeType looks up
 * the lower-cased extension.
 */
package com.jalnetor.clouds.utils.common;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The MIME types of common file extensions, for the ones the system's table does not know.
 */
public class MimeTypes {
	private static MimeTypes instance;

	private final Map<String, String> types = new HashMap<String, String>();

	public static MimeTypes getInstance() {
		if (instance == null)
			instance = new MimeTypes();
		return instance;
	}

	private MimeTypes() {
		String[] pairs = { "txt", "text/plain", "htm", "text/html", "html", "text/html", "csv", "text/csv",
				"xml", "text/xml", "pdf", "application/pdf", "zip", "application/zip", "json", "application/json",
				"doc", "application/msword", "xls", "application/vnd.ms-excel", "ppt", "application/vnd.ms-powerpoint",
				"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
				"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
				"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
				"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif", "bmp", "image/bmp",
				"tif", "image/tiff", "tiff", "image/tiff", "mp3", "audio/mpeg", "mp4", "video/mp4", "eml", "message/rfc822",
				"ics", "text/calendar", "vcf", "text/x-vcard" };
		// Each even index is an extension and the next index is its type, so the array needs an
		// even length.
		for (int i = 0; i < pairs.length; i += 2)
			types.put(pairs[i], pairs[i + 1]);
	}

	public String getMimeType(String extension) {
		// Null for an unknown extension; "JPG" becomes "jpg" and maps to image/jpeg.
		return types.get(extension.toLowerCase(Locale.ENGLISH));
	}
}
