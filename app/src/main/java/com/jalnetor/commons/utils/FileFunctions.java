/*
 * Shared Converter instances that extract a path, absolute path, name, length or last-modified
 * time from a File; each holds no state, so one instance serves every caller.
 */
package com.jalnetor.commons.utils;

import com.elmelia.Converter;

import java.io.File;

public class FileFunctions {
	public final static Converter<File, String> ABSOLUTE_PATH = new AbsolutePathFunction();
	public final static Converter<File, String> PATH = new PathFunction();
	public final static Converter<File, String> NAME = new FileNameFunction();
	public final static Converter<File, Long> LENGTH = new FileLengthFunction();
	public final static Converter<File, Long> LAST_MODIFIED = new FileLastModifiedFunction();
}
