/*
 * Accepts only directories, letting the certificate walk descend into subfolders.
 */
package com.jalnetor.certificates.crypto;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {
	@Override
	public boolean accept(File pathname) {
		return pathname.isDirectory();
	}
}
