package com.jalnetor.filebrowser.tasks.results.types;

import com.jalnetor.clouds.model2.FolderItem;
import com.jalnetor.filebrowser.tasks.results.base.TaskResult;

/**
 * An action done in a folder; the folder is to be shown again.
 */
public class ActionResult extends TaskResult {
	public FolderItem folder;
}
