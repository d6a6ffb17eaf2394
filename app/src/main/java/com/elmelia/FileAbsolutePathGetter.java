/*
 * Maps a File to getAbsolutePath, resolving relative paths against the working directory.
 */
package com.elmelia;

import java.io.File;

class FileAbsolutePathGetter implements Converter<File, String> {
	@Override
	public String convert(File value) {
		return value.getAbsolutePath();
	}

}
