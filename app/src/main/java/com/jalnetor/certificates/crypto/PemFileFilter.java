/*
 * Accepts files whose name ends in .pem or .crt; the check is case-sensitive, so a name ending in
 * .PEM is rejected.
 */
package com.jalnetor.certificates.crypto;

import java.io.File;
import java.io.FileFilter;

class PemFileFilter implements FileFilter {
	@Override
	public boolean accept(File pathname) {
		String fileName = pathname.getName();
		return fileName.endsWith(".pem") || fileName.endsWith(".crt");
	}
}
