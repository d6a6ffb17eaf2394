/*
 * Mutable holder pairing a source File with a target File; both fields start null.
 */
package com.elmelia.files;

import java.io.File;

public class FilePair {
	public File source;
	public File target;
}
