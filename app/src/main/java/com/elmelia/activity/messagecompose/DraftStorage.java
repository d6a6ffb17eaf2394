/*
 * Allocates a fresh attachment-directory key and bundles it with the directory and name that
 * AttachmentDirs derives from that same key.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.download.AttachmentDirs;

import java.io.File;

public class DraftStorage {
	public static Paths create() {
		Paths r = new Paths();
		r.key = AttachmentDirs.newKey();
		r.dir = AttachmentDirs.getDir(r.key);
		r.name = AttachmentDirs.getName(r.key);
		return r;
	}

	public static class Paths {
		public String key;
		public String name;
		public File dir;
	}

}
