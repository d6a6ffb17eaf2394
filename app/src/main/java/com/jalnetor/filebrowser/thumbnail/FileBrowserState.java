/*
 * Process-wide static state: mutable external storage settings and one shared FileItem that is
 * created once and never replaced.
 */
package com.jalnetor.filebrowser.thumbnail;

import com.jalnetor.filebrowser.model.ExternalStorageSettings;
import com.jalnetor.filebrowser.view.FileItem;

public class FileBrowserState {
	public static ExternalStorageSettings settings;

	public static final FileItem eventHub = new FileItem();
}
