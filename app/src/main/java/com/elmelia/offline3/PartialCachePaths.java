/*
 * Builds paths under the partial_cache directory of the files storage, and checks that paths to
 * content parts stay inside that directory.
 */
package com.elmelia.offline3;

import com.google.inject.Inject;
import com.elmelia.StoragePaths;
import com.elmelia.exceptions.InvalidArgumentException;

import java.io.File;
import java.io.IOException;

public class PartialCachePaths {

	@Inject
	public PartialCachePaths() {
	}

	private String buildPath(String format, Object... args) {
		return StoragePaths.getFilesV2Path(String.format(format, args));
	}

	public String root() {
		return buildPath("partial_cache");
	}

	public String forContent(String file) {
		return buildPath("partial_cache/%s", file);
	}

	public String forContentPart(String file, String partId) {
		String path = buildPath("partial_cache/%s/%s", file, partId);
		checkInsideRoot(path);
		return path;
	}

	private void checkInsideRoot(String path) {
		String base;
		String target;
		try {
			base = new File(root()).getCanonicalPath();
			target = new File(path).getCanonicalPath();
		} catch (IOException e) {
			throw new InvalidArgumentException("Invalid content part path.");
		}
		// Both paths are canonical, so ".." segments and symbolic links are resolved first. A part
		// id like "../x" that resolves outside the root fails, and so does a path equal to the
		// root itself, because of the added separator.
		if (!target.startsWith(base + File.separator)) {
			throw new InvalidArgumentException("Invalid content part path.");
		}
	}

}
