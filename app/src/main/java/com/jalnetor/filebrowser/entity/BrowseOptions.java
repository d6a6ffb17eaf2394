/*
 * Copies the file browser's launch options from an Intent's extras into public fields and uses
 * defaults for extras that are absent. The selection mode is read as a bit set, and the type and
 * extension filters are normalised so that FileListHelper.matchesFilter can test them directly.
 * Any request to open a cloud on start turns clouds back on.
 */
package com.jalnetor.filebrowser.entity;

import android.content.Intent;
import android.widget.TextView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.view.ItemSizes;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.List;

public class BrowseOptions {

	public static final int OPEN_CLOUD_EXTERNAL = -2;

	public String startFolder;
	public boolean disableClouds;
	public boolean multiSelect;
	public boolean singleSelect;
	public boolean folderSelect;
	public int displayMode;
	public String contentTypeFilter;
	public List<String> extensionFilter;
	public TextView hintView;
	public ItemSizes storageState = new ItemSizes();
	public String okButtonText;
	public int openCloudOnStart;
	public String unableCheckOnNoDownloadable;

	public BrowseOptions(Intent intent, TextView infoLabel) {
		disableClouds = intent.getBooleanExtra("com.jalnetor.filebrowser.extra.DISABLE_CLOUDS", false);

		displayMode = intent.getIntExtra("com.jalnetor.filebrowser.extra.DISPLAY_MODE", 3);

		// Bit 1 sets single selection and bit 2 sets folder selection. The default 3 sets both,
		// while 2 gives folderSelect only.
		int selectionMode = intent.getIntExtra("com.jalnetor.filebrowser.extra.SELECTION_MODE", 3);
		singleSelect = (selectionMode & 1) != 0;
		folderSelect = (selectionMode & 2) != 0;

		multiSelect = intent.getBooleanExtra("com.jalnetor.filebrowser.extra.MULTI_SELECT", true);

		// readFilters reads displayMode, so it must run after displayMode is assigned above.
		readFilters(intent);

		startFolder = intent.getStringExtra("com.jalnetor.filebrowser.extra.START_FOLDER");

		hintView = infoLabel;

		openCloudOnStart = intent.getIntExtra("com.jalnetor.filebrowser.extra.OPEN_CLOUD_ON_START",
				OPEN_CLOUD_EXTERNAL);
		// Any value other than the default OPEN_CLOUD_EXTERNAL forces disableClouds to false, even
		// when DISABLE_CLOUDS was passed as true.
		if (this.openCloudOnStart != OPEN_CLOUD_EXTERNAL) {
			disableClouds = false;
		}

		String s = intent.getStringExtra("com.jalnetor.filebrowser.extra.OK_BUTTON_TEXT");
		// okButtonText stays null unless a non-empty text is supplied.
		if (!StringUtils.isNullOrEmpty(s)) {
			okButtonText = s;
		}

		unableCheckOnNoDownloadable = intent.getStringExtra("com.jalnetor.filebrowser.extra._UNABLE_CHECK_ON_NO_DOWNLOADABLE_FILES");
	}

	private void readFilters(Intent intent) {

		// Display mode 2 clears both filters, so matchesFilter then accepts every file.
		if (displayMode == 2) {
			contentTypeFilter = null;
			extensionFilter = null;
			return;
		}

		String contentTypeFilter = intent.getStringExtra("com.jalnetor.filebrowser.extra.FILTER_BY_CONTENT_TYPE");
		if (!StringUtils.isNullOrEmpty(contentTypeFilter)) {
			if ("*/*".equals(contentTypeFilter)) {
				contentTypeFilter = null;
			} else if (contentTypeFilter.endsWith("/*")) {
				// drop only the "*", the trailing slash is kept
				contentTypeFilter = contentTypeFilter.substring(0, contentTypeFilter.length() - 1);
			}
		}
		this.contentTypeFilter = contentTypeFilter;

		List<String> extensionFilter = null;

		/*
		 * Extensions
		 */

		String extensionsText;
		extensionsText = intent.getStringExtra("com.jalnetor.filebrowser.extra.FILTER_BY_EXTENSION");
		if (!StringUtils.isNullOrEmpty(extensionsText)) {

			String[] extensions = StringUtils.split(extensionsText, ",");

			if (extensions.length != 0) {
				List<String> filters = CommonHelpers.newArrayList();
				for (String extension : extensions) {
					// Each entry is trimmed and given a leading dot, so "jpg, png" becomes ".jpg"
					// and ".png", which are later matched against the ends of file names.
					String filter = "." + extension.trim();
					filters.add(filter);
				}
				extensionFilter = filters;
			}
		}

		this.extensionFilter = extensionFilter;
	}
}
