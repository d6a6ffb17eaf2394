/*
 * Maps a File to its path as it was given when the File was built, which may be relative.
 */
package com.jalnetor.commons.utils;

import com.elmelia.Converter;

import java.io.File;

class PathFunction implements Converter<File, String> {
	@Override
	public String convert(File value) {
		return value.getPath();
	}
}
