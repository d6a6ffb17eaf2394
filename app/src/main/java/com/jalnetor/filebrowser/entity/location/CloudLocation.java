package com.jalnetor.filebrowser.entity.location;

import android.net.Uri;

/**
 * Where a cloud uri points: its query part as a host uri, the item's name and path, and the file
 * name asked for inside that folder (null for the item itself).
 */
public class CloudLocation {
	public Uri uri;
	public String name;
	public String path;
	public String fileName;
}
