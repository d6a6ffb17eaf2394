package com.jalnetor.commons.utils;

import android.net.Uri;

/**
 * What a URI's provider (or the file it names) tells of it: the name, the type and the size. The
 * name and the type stand under each of the names the callers read them by.
 */
public class UriInfo {

	public String name;
	public String fileName;
	public String displayName;

	/**
	 * Null when neither the provider nor the name's extension gives a type.
	 */
	public String mimeType;
	public String contentType;

	/**
	 * -1 when unknown.
	 */
	public long size = -1;

	public static UriInfo parse(Uri uri) {
		return UriUtils.getInfo(uri);
	}

	void setName(String name) {
		this.name = name;
		this.fileName = name;
		this.displayName = name;
	}

	void setType(String type) {
		this.mimeType = type;
		this.contentType = type;
	}
}
