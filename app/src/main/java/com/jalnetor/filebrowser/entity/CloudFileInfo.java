package com.jalnetor.filebrowser.entity;

/**
 * A cloud file's name, MIME type (null when unknown) and length (-1 when unknown), as its uri
 * tells them.
 */
public class CloudFileInfo {
	public String name;
	public String mimeType;
	public long length;
}
