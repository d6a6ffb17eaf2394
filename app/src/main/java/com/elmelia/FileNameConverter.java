/*
 * Returns the last name segment of a file's path.
 */
package com.elmelia;

import java.io.File;

class FileNameConverter implements Converter<File, String> {
	@Override
	public String convert(File item) {
		return item.getName();
	}
}
