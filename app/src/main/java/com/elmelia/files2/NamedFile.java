/*
 * Mutable holder pairing a string name with a File as unchecked public fields.
 */
package com.elmelia.files2;

import java.io.File;

public class NamedFile {
	public String name;
	public File file;
}
