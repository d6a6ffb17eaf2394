/*
 * Maps a File to its absolute path string, resolving relative paths against the working directory.
 */
package com.elmelia;

import java.io.File;

class AbsolutePathConverter implements Converter<File, String> {
	@Override
	public String convert(File item) {
		return item.getAbsolutePath();
	}
}
