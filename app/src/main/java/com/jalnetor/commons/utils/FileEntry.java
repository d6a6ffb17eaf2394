package com.jalnetor.commons.utils;

import java.io.File;

/**
 * A file by its name and the source (path or uri) it came from.
 */
public class FileEntry {
	public File fileName;
	public String source;
}
