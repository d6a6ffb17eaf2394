package com.jalnetor.clouds.utils;

import com.jalnetor.clouds.model.entries.CloudEntry;
import com.jalnetor.clouds.model.entries.CloudFile;
import com.jalnetor.clouds.model.entries.CloudFolder;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Converter;

import java.util.List;

public class ItemFinder {

	private static Converter<CloudEntry, String> nameKeyExtractor = new ItemNameKey();

	/**
	 * Lookup ignores case: the name is lower-cased to match the lower-cased keys from ItemNameKey.
	 * Returns null when nothing matches or when the match is not a file.
	 */
	public static CloudFile findFile(List<CloudEntry> files, String name) {
		name = name != null ? name.toLowerCase() : name;

		Object i = CollectionUtils.find(files, name, nameKeyExtractor);
		if (i == null) {
			return null;
		}

		if (!(i instanceof CloudFile)) {
			return null;
		}

		return (CloudFile) i;
	}

	/**
	 * Same lookup as findFile, but returns null unless the match is a folder.
	 */
	public static CloudFolder findFolder(List<CloudEntry> subFolders,
			String folderName) {
		folderName = folderName != null ? folderName.toLowerCase() : folderName;

		Object i = CollectionUtils.find(subFolders, folderName, nameKeyExtractor);
		if (i == null) {
			return null;
		}

		if (!(i instanceof CloudFolder)) {
			return null;
		}
		return (CloudFolder) i;
	}

	/**
	 * subPath is compared as given, without lower-casing, against lower-cased entry names. Any
	 * entry type is returned.
	 */
	public static CloudEntry find(List<CloudEntry> subFolders, String subPath) {
		Object i = CollectionUtils.find(subFolders, subPath, nameKeyExtractor);
		if (i == null) {
			return null;
		}
		return (CloudEntry) i;
	}

}
