/*
 * Names the columns of a cached message body: uid and email, plain and HTML content ids with their
 * charsets, and preview, invalid and size fields; COLUMNS lists all eleven in declaration order.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface MessageCacheColumns {
	public static final String ID = "id";
	/**
	 * The square brackets are SQLite identifier quotes, so this string is meant to go into SQL
	 * text; the column itself is named timestamp.
	 */
	public static final String TIMESTAMP = "[timestamp]";
	public static final String UID = "uid";

	public static final String EMAIL = "email";

	public static final String PLAIN_CONTENT_ID = "plainContentId";
	public static final String PLAIN_CHARSET = "plainCharset";
	public static final String HTML_CONTENT_ID = "htmlContentId";
	public static final String HTML_CHARSET = "htmlCharset";
	public static final String IS_PREVIEW = "isPreview";
	public static final String INVALID = "invalid";
	public static final String SIZE = "size"; 
	public static final String[] COLUMNS = CommonHelpers.arrayOf(ID, TIMESTAMP,
			UID,EMAIL,PLAIN_CONTENT_ID, PLAIN_CHARSET,
			HTML_CONTENT_ID, HTML_CHARSET, IS_PREVIEW,INVALID,SIZE);
}
