/*
 * Maps a File to lastModified milliseconds; a missing file yields 0.
 */
package com.elmelia;

import java.io.File;

class FileLastModifiedGetter implements Converter<File, Long> {
	@Override
	public Long convert(File value) {
		return value.lastModified();
	}

}
