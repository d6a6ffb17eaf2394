/*
 * Holds one folder found in a tree walk: its path plus parallel lists of display names and
 * directory keys, one entry per level.
 */
package com.elmelia.mbox.folders;

import com.jalnetor.commons.utils.CoreUtils;

import java.util.List;

public class FolderNode {
	public String path;
	public List<String> names = CoreUtils.newArrayList();
	public List<String> keys = CoreUtils.newArrayList();
}
