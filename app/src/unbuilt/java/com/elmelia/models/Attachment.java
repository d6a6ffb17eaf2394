package com.elmelia.models;

import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * One attachment of a message: where its content is (uri, or the file at localPath once
 * downloaded), what it is, the message that owns it, and its state in the lists that show it. A
 * fresh instance also supplies the default values of the attachment table's columns.
 */
public class Attachment {
	public int id = -1;
	public int uid;
	public int parentId = -1;
	public int index = -1;
	public int type;
	public int size;
	public int count;
	public int percent;
	public String name;
	public String fileName;
	public String mimeType;
	public String contentType;
	public String contentId;
	public String smimeType;
	public String locator;
	public String path;
	public String filePath;
	public String localPath;
	public String uri;
	public String content;
	public String text;
	public String ownerEmail;
	public String ownerPath;
	public String ownerUid;
	public boolean inline;
	public boolean embedded;
	public boolean isBody;
	public boolean isBodyPart;
	public boolean isHidden;
	public boolean fromBody;
	public boolean isDownloaded;
	public boolean isPending;
	public boolean isUnpackaged;
	public boolean archived;
	public boolean checked;
	public boolean noAutoLoad;
	public boolean unknownTotal;

	public String getUri() {
		return uri;
	}

	public boolean isLoaded() {
		return isDownloaded;
	}

	/**
	 * Drops the content held in memory; the downloaded file stays.
	 */
	public void release() {
		content = null;
		text = null;
	}

	/**
	 * Before the attachments go to another screen: a downloaded attachment with no uri yet is
	 * pointed at its file.
	 */
	public static void prepare(List<Attachment> attachments) {
		for (Attachment a : attachments) {
			if (a.uri == null && a.localPath != null) {
				a.uri = Uri.fromFile(new File(a.localPath)).toString();
			}
		}
	}
}
