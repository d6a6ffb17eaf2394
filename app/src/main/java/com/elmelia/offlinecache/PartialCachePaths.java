/*
 * Builds partial-cache paths such as "partial_cache/inbox/42" for folder "inbox" and content "42",
 * then resolves them through StoragePaths.getFilesV2Path.
 */
package com.elmelia.offlinecache;

import com.google.inject.Inject;
import com.elmelia.StoragePaths;

public class PartialCachePaths {
	@Inject
	public PartialCachePaths() {
	}

	public String contentPath(String folder, String contentId) {
		return buildPath("partial_cache/%s/%s", folder, contentId);
	}

	public String rootPath() {
		return buildPath("partial_cache");
	}

	public String folderPath(String folder) {
		return buildPath("partial_cache/%s", folder);
	}

	/**
	 * Arguments are inserted by String.format with %s, so a null folder becomes the text "null".
	 */
	private String buildPath(String format, Object... args) {
		return StoragePaths.getFilesV2Path(String.format(format, args));
	}
}
