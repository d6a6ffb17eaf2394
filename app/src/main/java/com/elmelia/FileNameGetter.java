/*
 * Maps a File to getName, the last path segment without parent directories.
 */
package com.elmelia;

import java.io.File;

class FileNameGetter implements Converter<File, String> {
	@Override
	public String convert(File value) {
		return value.getName();
	}

}
