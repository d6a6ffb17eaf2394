/*
 * Plain holder pairing a source file with a destination file.
 */
package com.elmelia.files;

import java.io.File;

public class FilePair {
	public File source;
	public File destination;
}
