package com.jalnetor.filebrowser.entity.navigation;

import com.jalnetor.filebrowser.entity.BrowseOptions;
import com.jalnetor.filebrowser.format.FileListHelper;
import com.jalnetor.filebrowser.util.DisplayInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local folder the browser shows, the files of it that the browse options let through, and
 * the scroll position left in each folder. It starts in the options' start folder, else in the
 * internal storage.
 */
public class FileModel {
	private final BrowseOptions options;
	private final Map<String, Integer> positions = new HashMap<String, Integer>();
	private File currentDir;

	public FileModel(BrowseOptions options, Object owner) {
		this.options = options;
		currentDir = getStartDir();
	}

	private File getStartDir() {
		if (options.startFolder != null) {
			File start = new File(options.startFolder);
			if (start.isDirectory())
				return start;
		}
		return DisplayInfo.getInternalStorage();
	}

	public File getCurrentDir() {
		return currentDir;
	}

	public String getTitle() {
		return currentDir.getAbsolutePath();
	}

	public boolean isRootDir() {
		return currentDir.getParentFile() == null;
	}

	/** The files of the current folder the options let through; an unreadable folder has none. */
	public File[] listFiles() {
		File[] all = currentDir.listFiles();
		List<File> shown = new ArrayList<File>();
		if (all != null)
			for (File f : all)
				if (FileListHelper.matchesFilter(options, f.isDirectory(), f.getName()))
					shown.add(f);
		return shown.toArray(new File[shown.size()]);
	}

	/** Keeps the scroll position of the current folder and enters the given one. */
	public void savePosition(File dir, int position) {
		positions.put(currentDir.getAbsolutePath(), position);
		currentDir = dir;
	}

	/** The scroll position left in the current folder; 0 for one not shown before. */
	public int getSavedPosition() {
		Integer position = positions.get(currentDir.getAbsolutePath());
		return position == null ? 0 : position;
	}

	public void navigateTo(File dir) {
		currentDir = dir;
	}

	public void goUp() {
		File parent = currentDir.getParentFile();
		if (parent != null)
			currentDir = parent;
	}

	/** A folder that has gone (an unmounted card) gives way to the start folder. */
	public void restore() {
		if (!currentDir.isDirectory())
			currentDir = getStartDir();
	}
}
