/*
 * One folder entry: its path, plus display and raw names for each level from the top.
 */
package com.elmelia.mbox.folders;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.List;

public class FolderNode {
    public String path;
    public List<String> displayNames = CollectionUtils.newList();
	public List<String> rawNames = CollectionUtils.newList();
}
