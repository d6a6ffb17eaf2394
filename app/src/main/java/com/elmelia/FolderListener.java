/*
 * Callback receiving a key string together with a JavaMail Folder.
 */
package com.elmelia;

import javax.mail.Folder;

public interface FolderListener {
	public void onFolder(String key, Folder folder);
}
