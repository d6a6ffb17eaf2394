/*
 * Maps a File to its length in bytes; a missing file yields 0.
 */
package com.elmelia;

import java.io.File;

class FileLengthGetter implements Converter<File, Long> {
	@Override
	public Long convert(File value) {
		return value.length();
	}

}
