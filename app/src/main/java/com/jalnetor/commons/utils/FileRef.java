package com.jalnetor.commons.utils;

/**
 * A reference to a file by its path.
 */
public class FileRef {
	public String path;
}
