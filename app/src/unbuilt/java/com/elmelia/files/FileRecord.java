/*
 * Plain holder pairing a file with a name string.
 */
package com.elmelia.files;

import java.io.File;

public class FileRecord {
	public File file;
	public String name;
}
