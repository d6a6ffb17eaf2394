/*
 * Exportable bookmark for a folder path under an account email; id -1 marks an unsaved bookmark,
 * and each new instance registers with InstanceTracker.
 */
package com.elmelia.models;

import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.annotations.Marker;
import com.elmelia.folders.FolderPaths;
import com.elmelia.importexport.Exportable;

public class Bookmark implements Exportable {
	@Marker
	public int id;
	public String email;
	public String name;
	public String path;
	public long ordering;

	public Bookmark() {
		id = -1;
		InstanceTracker.track(this);
	}

	/**
	 * Prefers a non-empty name, then the folder name for local or system paths, otherwise the raw
	 * path.
	 */
	public String displayName() {
		if (!StringUtils.isNullOrEmpty(name)) {
			return name;
		}
		if (FolderPaths.isLocalOrSystemFolder(path)) {
			return FolderNames.getFolderNameByPath(path);
		}
		return path;
	}
}
