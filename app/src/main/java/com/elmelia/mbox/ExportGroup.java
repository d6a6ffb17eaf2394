/*
 * One folder and its selected mbox items; filterSelected sets folder to null for the local group.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.mbox.files.MboxItem;

import java.util.List;

public class ExportGroup {
	public List<MboxItem> items;
	public String folder;

	public ExportGroup(String folder) {
		this.items = CollectionUtils.newList();
		this.folder = folder;
	}
}
