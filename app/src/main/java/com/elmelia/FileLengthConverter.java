/*
 * Returns a file's size in bytes, or 0 when it does not exist.
 */
package com.elmelia;

import java.io.File;

class FileLengthConverter implements Converter<File, Long> {
	@Override
	public Long convert(File item) {
		return item.length();
	}
}
