/*
 * One group of selected folder nodes, keyed by an account id, or by null for the other-folders
 * group.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.mbox.folders.FolderNode;

import java.util.List;

public class ExportFolder {

	public List<FolderNode> items;
	public String path;

	public ExportFolder(String path) {
		this.items = CollectionUtils.newList();
		this.path = path;
	}

}
