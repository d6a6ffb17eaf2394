package com.elmelia.second;

/**
 * The full path and display name FolderRemapper gives a stored folder entry; null from mapFolder
 * means "leave this entry unchanged".
 */
class RemappedFolder {
	String path;
	String name;
}
