package com.jalnetor.filebrowser.tasks.results.types;

import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.filebrowser.tasks.results.base.TaskResult;

/**
 * A folder listed from the cloud.
 */
public class FolderResult extends TaskResult {
	public CloudItem folder;
}
