/*
 * Mutable holder pairing a source File and a target File as unchecked public fields.
 */
package com.elmelia.files2;

import java.io.File;

public class FilePair {
	public File source;
	public File target;
}
