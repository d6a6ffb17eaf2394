package com.jalnetor.filebrowser.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import com.jalnetor.commons.utils.CommonHelpers;

/**
 * The file browser's settings (its own preferences file).
 */
public class FileBrowserPreferences {
	private static FileBrowserPreferences instance;

	public static FileBrowserPreferences getInstance() {
		if (instance == null)
			instance = new FileBrowserPreferences();
		return instance;
	}

	private SharedPreferences getPrefs() {
		return CommonHelpers.getAppContext().getSharedPreferences("fbrowse", Context.MODE_PRIVATE);
	}

	/**
	 * The size of the list's text, in pixels.
	 */
	public float getTextSize() {
		return getPrefs().getFloat("text_size", 16f * CommonHelpers.getAppContext().getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * The external storage paths found before, or null when none are stored.
	 */
	public Set<String> getStoragePaths() {
		Set<String> paths = getPrefs().getStringSet("storage_paths", null);
		return paths == null ? null : new HashSet<String>(paths);
	}

	public void setStoragePaths(Set<String> paths) {
		getPrefs().edit().putStringSet("storage_paths", paths).commit();
	}

	/**
	 * The document tree granted for the external storage, or null.
	 */
	public String getTreeUri() {
		return getPrefs().getString("tree_uri", null);
	}

	public void setTreeUri(String uri) {
		getPrefs().edit().putString("tree_uri", uri).commit();
	}

	/** Text sizes of an item's name and of its details, in sp. */
	public float getNameTextSize() {
		return getPrefs().getFloat("name_text_size", 16f);
	}

	public float getDetailTextSize() {
		return getPrefs().getFloat("detail_text_size", 12f);
	}

	public boolean isSortEnabled() {
		return getPrefs().getBoolean("sort", true);
	}

	public boolean isShowThumbnails() {
		return getPrefs().getBoolean("show_thumbnails", true);
	}

	/** The folder the local page showed last, or null. */
	public String getSavedPath() {
		return getPrefs().getString("last_path", null);
	}

	public void saveLastPath(String path) {
		getPrefs().edit().putString("last_path", path).commit();
	}
}
