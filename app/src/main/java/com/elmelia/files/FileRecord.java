/*
 * Mutable holder pairing a File with a separate name string; both fields start null.
 */
package com.elmelia.files;

import java.io.File;

public class FileRecord {
	public File file;
	public String name;
}
