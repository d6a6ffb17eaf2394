package com.jalnetor.filebrowser.view.storage;

import com.jalnetor.activity.MyActivity;

import java.io.File;
import java.util.Set;

/**
 * Stops the browser at a folder on one of the external storages that it may not write to yet; the
 * user is asked to grant that storage first.
 */
public class FolderFilter {

	public boolean matches(Set<String> storagePaths, String path, MyActivity host) {
		for (String storage : storagePaths)
			if (path.equals(storage) || path.startsWith(storage + File.separator)) {
				if (new File(path).canWrite())
					return false;
				new StoragePermissionRequester().request(host, null);
				return true;
			}
		return false;
	}
}
