/*
 * Persisted record of a recently used folder, keyed by account email and folder path, with an
 * optional name and a timestamp.
 */
package com.elmelia.recent;

import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.database.dao.SimpleEntity;
import com.elmelia.mailparse.SpecialFolders;
import com.elmelia.models.FolderNames;

import java.util.Date;

public class RecentFolder extends SimpleEntity {
	public String email;
	public String path;
	public String name;

	public Date timestamp;

	/**
	 * Falls back from a non-empty name to the FolderNames label for local or special paths, and
	 * then to the raw path.
	 */
	public String getDisplayName() {
		if (!StringUtils.isNullOrEmpty(name)) {
			return name;
		}

		if (SpecialFolders.isLocalOrSpecial(path)) {
			return FolderNames.getFolderName(path);
		}

		return path;
	}
}
