/*
 * Returns last-modified milliseconds since the epoch, or 0 for a missing file.
 */
package com.elmelia;

import java.io.File;

class FileModifiedConverter implements Converter<File, Long> {
	@Override
	public Long convert(File item) {
		return item.lastModified();
	}
}
