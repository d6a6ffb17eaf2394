/*
 * Maps a File to its length in bytes, boxed; a missing file gives 0.
 */
package com.jalnetor.commons.utils;

import com.elmelia.Converter;

import java.io.File;

class FileLengthFunction implements Converter<File, Long> {
	@Override
	public Long convert(File value) {
		return value.length();
	}
}
