/*
 * Maps a bookmark to the email field it belongs to.
 */
package com.elmelia;

import com.elmelia.models.Bookmark;

class BookmarkEmailConverter implements Converter<Bookmark, String> {
	@Override
	public String convert(Bookmark item) {
		return item.email;
	}
}
