/*
 * Renders a folder record's id with String.valueOf.
 */
package com.elmelia;

import com.elmelia.offline2.FolderRecord;

class FolderIdConverter implements Converter<FolderRecord, String> {
	@Override
	public String convert(FolderRecord item) {
		return String.valueOf(item.id);
	}
}
