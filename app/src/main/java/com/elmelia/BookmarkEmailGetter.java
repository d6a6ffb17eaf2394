/*
 * Maps a Bookmark to its email field, returned as stored.
 */
package com.elmelia;

import com.elmelia.models.Bookmark;

class BookmarkEmailGetter implements Converter<Bookmark, String> {
	@Override
	public String convert(Bookmark value) {
		return value.email;
	}

}
