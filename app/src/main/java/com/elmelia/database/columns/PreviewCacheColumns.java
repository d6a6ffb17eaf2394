/*
 * Holds eleven column-name constants and COLUMNS, which lists all of them in declaration order.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CollectionUtils;

public interface PreviewCacheColumns {

	String ID = "id";
	/**
	 * The brackets are part of the string and quote the identifier when it is placed into SQLite
	 * text.
	 */
	String TIMESTAMP = "[timestamp]";
	String UID = "uid";
	String EMAIL = "email";
	String PLAIN_CONTENT_ID = "plainContentId";
	String PLAIN_CHARSET = "plainCharset";
	String HTML_CONTENT_ID = "htmlContentId";
	String HTML_CHARSET = "htmlCharset";
	String IS_PREVIEW = "isPreview";
	String INVALID = "invalid";
	String SIZE = "size";

	String[] COLUMNS = CollectionUtils.toArray(ID, TIMESTAMP, UID, EMAIL, PLAIN_CONTENT_ID, PLAIN_CHARSET, HTML_CONTENT_ID,
			HTML_CHARSET, IS_PREVIEW, INVALID, SIZE);
}
