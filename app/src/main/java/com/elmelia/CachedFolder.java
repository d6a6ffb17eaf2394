/*
 * One FolderStore cache entry: its name key, when it was cached, and the javax.mail folder.
 */
package com.elmelia;

import java.util.Date;

import javax.mail.Folder;

class CachedFolder {
    public String name;
    public Date lastUsed;
    public Folder folder;
}
