package com.jalnetor.filebrowser.entity.navigation;

import android.widget.ListView;

import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.filebrowser.adapter.CloudBrowserAdapter;
import com.jalnetor.filebrowser.entity.BrowseOptions;
import com.jalnetor.filebrowser.format.FileListHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud folder navigation of a browser page: the items of a folder the browse options let
 * through, and the scroll position left in each folder, restored when the folder is shown again.
 */
public class CloudFileListener {
	private final BrowseOptions options;
	private final CloudBrowserAdapter adapter;
	private final ListView listView;
	private final Map<String, Integer> positions = new HashMap<String, Integer>();

	public CloudFileListener(BrowseOptions options, CloudBrowserAdapter adapter, ListView listView) {
		this.options = options;
		this.adapter = adapter;
		this.listView = listView;
	}

	public List<CloudItem> loadContents(FolderItem folder) {
		List<CloudItem> shown = new ArrayList<CloudItem>();
		for (CloudItem item : folder.contents)
			if (FileListHelper.matchesFilter(options, item instanceof FolderItem, item.getName()))
				shown.add(item);
		return shown;
	}

	/** Keeps the scroll position of the folder shown now and opens the given one. */
	public void saveScrollPosition(FolderItem folder, int position) {
		Object current = adapter.getCurrent();
		if (current != null)
			positions.put(((FolderItem) current).path, position);
		adapter.openFolder(folder);
	}

	/** Scrolls to the position left in the folder; 0 for one not shown before. */
	public void onFolderShown(FolderItem folder) {
		Integer position = positions.get(folder.path);
		listView.setSelection(position == null ? 0 : position);
	}

	public boolean isRootLoaded(FolderItem folder) {
		return folder == null || folder.parent == null;
	}

	public void clear() {
		positions.clear();
	}
}
